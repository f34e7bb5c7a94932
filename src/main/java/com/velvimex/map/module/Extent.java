package com.velvimex.map.module;

/**
 * 范围: a rectangle of the map (the service's full extent).
 */
public class Extent {

    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;

    public double getXmax() {
        return xmax;
    }

    public double getYmin() {
        return ymin;
    }
}
