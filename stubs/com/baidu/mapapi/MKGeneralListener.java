// Stand-in for the map/location SDK (no registry serves it): the engine's state listener.
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
