// Stand-in for AMap search SDK (geo web service): reverse geocoding through Android's Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.DeviceGeocoder;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers the listener set by then: rCode 1000 with the address, or 1900 and no result when the geocoder failed. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        DeviceGeocoder.ask(context, null, p.getLatitude(), p.getLongitude(), list -> {
            if (listener == null) return;
            if (list == null) listener.onRegeocodeSearched(null, DeviceGeocoder.FAILED);
            else listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(list.isEmpty() ? null : list.get(0))), DeviceGeocoder.OK);
        });
    }
}
