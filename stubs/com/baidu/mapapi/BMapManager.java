// Stand-in for the map/location SDK (no registry serves it): the map engine manager. It accepts
// any key and reports permission state 0 (granted) to its listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    /** Permission state reported for an accepted key. */
    public static final int PERMISSION_OK = 0;

    private MKGeneralListener listener;

    public BMapManager(Context context) {
        // nothing to load: the stand-in map needs no engine
    }

    public void init(String key, MKGeneralListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onGetPermissionState(PERMISSION_OK);
        }
    }

    public void destroy() {
        listener = null;
    }
}
