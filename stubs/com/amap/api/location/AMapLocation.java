// Stand-in for AMap location SDK (device location service): a fix with its address, or an error code.
package com.amap.api.location;

import android.location.Location;

/** Error code 0 means a fix; 12 means no location permission, 13 no usable provider. */
public class AMapLocation extends Location {
    private String province = "", city = "", district = "", address = "", errorInfo = "success";
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
}
