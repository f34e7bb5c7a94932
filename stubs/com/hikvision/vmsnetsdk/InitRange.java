/* Stand-in for the surveillance platform's client SDK: no vendor code; answers come from VMSNetSDK and its data file platform-data.json. */
package com.hikvision.vmsnetsdk;

/** Initial map extent in degrees: x = longitude, y = latitude. */
public class InitRange {
    double xMin;
    double yMin;
    double xMax;
    double yMax;

    public double getxMin() { return xMin; }
    public double getyMin() { return yMin; }
    public double getxMax() { return xMax; }
    public double getyMax() { return yMax; }
}
