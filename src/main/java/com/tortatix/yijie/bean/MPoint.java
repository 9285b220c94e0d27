/*
 * Coordinates in latitude-then-longitude order, as the constructor takes them; there are no
 * setters, so a point never changes after it is built.
 */
package com.tortatix.yijie.bean;

/** A map point (polygon vertex) for StringUtils.IsInside. */
public class MPoint {
    private double lat;
    private double lng;

    public MPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() { return lat; }
    public double getLng() { return lng; }
}
