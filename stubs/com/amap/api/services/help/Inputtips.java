// Stand-in for AMap search SDK (geo web service): input tips looked up by name with Android's Geocoder.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.DeviceGeocoder;

import java.util.ArrayList;
import java.util.List;

import static com.amap.api.services.core.DeviceGeocoder.text;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up "city keyword" (just the keyword when it already names the city). With the city
     * limit, only addresses whose province or city contains the city (without a trailing 市) stay.
     * rCode is 1000, or 1900 with no tips when the geocoder failed.
     */
    public void requestInputtipsAsyn() {
        String keyword = query.getKeyword(), city = text(query.getCity());
        final String place = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        String name = keyword.contains(place) ? keyword : city + " " + keyword;
        DeviceGeocoder.ask(context, name, 0, 0, list -> {
            List<Tip> tips = new ArrayList<>();
            if (list != null) {
                for (Address a : list) {
                    if (!query.getCityLimit() || (text(a.getAdminArea()) + text(a.getLocality())).contains(place)) tips.add(new Tip(a));
                }
            }
            if (listener != null) listener.onGetInputtips(tips, list == null ? DeviceGeocoder.FAILED : DeviceGeocoder.OK);
        });
    }
}
