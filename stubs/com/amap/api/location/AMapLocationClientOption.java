// Stand-in for AMap location SDK (device location service): request options.
package com.amap.api.location;

/** Every caller asks for one high-accuracy fix, the only kind the stand-in client gives. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    /**
     * Drops the mode; AMap's option stores it.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
