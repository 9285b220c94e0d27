// Stand-in for AMap's geo web service: hands each query to Android's Geocoder and answers on the main thread.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the location, geocode and input-tip stand-ins. They all ask one Geocoder per
 * application, so a Robolectric host sets its answers on {@link #get(Context)}.
 */
public final class DeviceGeocoder {
    public static final int OK = 1000, FAILED = 1900;
    private static final int MAX = 10;
    private static Geocoder geocoder;
    private static Context owner;

    /** Receives the addresses, or null when the geocoder failed. */
    public interface Answer {
        void onAnswer(List<Address> addresses);
    }

    public static synchronized Geocoder get(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || owner != app) {
            owner = app;
            geocoder = new Geocoder(app);
        }
        return geocoder;
    }

    /** Reverse geocodes (lat, lng) when name is null, else looks name up. */
    public static void ask(Context context, final String name, final double lat, final double lng, final Answer answer) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Geocoder g = get(context);
        if (Build.VERSION.SDK_INT >= 33) {
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> list) {
                    final List<Address> copy = new ArrayList<>(list);
                    main.post(() -> answer.onAnswer(copy));
                }

                @Override
                public void onError(String message) {
                    main.post(() -> answer.onAnswer(null));
                }
            };
            if (name == null) g.getFromLocation(lat, lng, MAX, listener);
            else g.getFromLocationName(name, MAX, listener);
            return;
        }
        new Thread(() -> {
            List<Address> list = null;
            try {
                list = name == null ? g.getFromLocation(lat, lng, MAX) : g.getFromLocationName(name, MAX);
            } catch (IOException ignored) {
            }
            final List<Address> result = list;
            main.post(() -> answer.onAnswer(result));
        }).start();
    }

    public static String text(String s) {
        return s == null ? "" : s;
    }

    /** The address's first line, or its parts joined when the geocoder gave no lines. */
    public static String line(Address a) {
        return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
                : text(a.getAdminArea()) + text(a.getLocality()) + text(a.getSubLocality()) + text(a.getThoroughfare()) + text(a.getFeatureName());
    }
}
