// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.util.StreamUtils):
// stream copying and quiet closing.
package org.osmdroid.tileprovider.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    public static final int IO_BUFFER_SIZE = 8 * 1024;

    private StreamUtils() {
    }

    /** Copies everything from in to out; returns the number of bytes copied. */
    public static long copy(final InputStream in, final OutputStream out) throws IOException {
        long length = 0;
        final byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
            length += read;
        }
        return length;
    }

    public static void closeStream(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException e) {
                // nothing more can be done with it
            }
        }
    }
}
