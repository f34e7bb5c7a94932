/*
 * Stand-in for the callback interfaces of the maker's native stream player (see Player).
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {
	/** Called for every decoded frame: the picture as YV12, its size and time (ms played). */
	public interface PlayerDecodeCB {
		void onDecode(int port, byte[] frame, int frameLength, int width, int height,
				int timeStamp, int frameType, int reserved);
	}

	/** Called for every frame shown. */
	public interface PlayerDisplayCB {
		void onDisplay(int port, byte[] frame, int frameLength, int width, int height,
				int timeStamp, int frameType, int reserved);
	}
}
