// Stand-in: replacement for the maker's modified osmdroid (org.osmdroid.tileprovider.IRegisterReceiver):
// what a tile provider is handed to register broadcast receivers with (passed along only).
package org.osmdroid.tileprovider;

public interface IRegisterReceiver {
}
