// Stand-in for AMap search SDK (geo web service): the address found for a point, empty parts as "".
package com.amap.api.services.geocoder;

import android.location.Address;

import static com.amap.api.services.core.DeviceGeocoder.line;
import static com.amap.api.services.core.DeviceGeocoder.text;

public class RegeocodeAddress {
    private final String formatAddress, province, city, district, township;

    /** From the geocoder's first address; null (no address at the point) leaves every part "". */
    public RegeocodeAddress(Address a) {
        formatAddress = a == null ? "" : line(a);
        province = a == null ? "" : text(a.getAdminArea());
        city = a == null ? "" : text(a.getLocality());
        district = a == null ? "" : text(a.getSubLocality());
        township = a == null ? "" : text(a.getThoroughfare());
    }

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getTownship() { return township; }
}
