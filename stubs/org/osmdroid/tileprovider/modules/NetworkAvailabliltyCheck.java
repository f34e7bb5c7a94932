// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck): asks Android's ConnectivityManager whether
// a network is connected.
package org.osmdroid.tileprovider.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkAvailabliltyCheck implements INetworkAvailablityCheck {

    private final ConnectivityManager mConnectionManager;

    public NetworkAvailabliltyCheck(final Context aContext) {
        mConnectionManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean getNetworkAvailable() {
        final NetworkInfo networkInfo = mConnectionManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
