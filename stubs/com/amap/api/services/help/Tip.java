// Stand-in for AMap search SDK (geo web service): one input tip, made from a geocoder address.
package com.amap.api.services.help;

import android.location.Address;

import com.amap.api.services.core.LatLonPoint;

import static com.amap.api.services.core.DeviceGeocoder.line;
import static com.amap.api.services.core.DeviceGeocoder.text;

public class Tip {
    private final String name, district;
    private final LatLonPoint point;

    /** Named by the address's feature (else its line); the point is null when the address has none. */
    public Tip(Address a) {
        name = text(a.getFeatureName()).isEmpty() ? line(a) : a.getFeatureName();
        district = text(a.getAdminArea()) + text(a.getLocality()) + text(a.getSubLocality());
        point = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
    }

    public String getName() { return name; }
    public String getDistrict() { return district; }
    public LatLonPoint getPoint() { return point; }
}
