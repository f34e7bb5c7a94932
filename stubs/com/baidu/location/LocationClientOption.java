// Stand-in for the map/location SDK (no registry serves it): options of a LocationClient. They are
// kept; the stand-in client always reads Android's last known location (GPS, then network).
package com.baidu.location;

public class LocationClientOption {
    private String coorType = "gcj02";
    private boolean cacheDisabled = false;
    private int priority = 0;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
