// Stand-in: replacement for the maker's modified osmdroid
// (org.osmdroid.tileprovider.modules.INetworkAvailablityCheck): whether a download may be tried now.
package org.osmdroid.tileprovider.modules;

public interface INetworkAvailablityCheck {

    boolean getNetworkAvailable();
}
