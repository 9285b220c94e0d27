// Stand-in for AMap location SDK (device location service): a fix with its address, or an error code.
package com.amap.api.location;

import android.location.Location;

/** Error code 0 means a fix; 12 means no location permission, 13 no usable provider. */
public class AMapLocation extends Location {
    String province = "", city = "", district = "";
    int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public int getErrorCode() { return errorCode; }
}
