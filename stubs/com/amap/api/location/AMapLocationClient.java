// Stand-in for AMap location SDK (device location service): reads Android's LocationManager and
// fills the address from Android's Geocoder.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.DeviceGeocoder;

/**
 * startLocation answers once: with the last known fix of the GPS or network provider when there is
 * one, else with the next fix of an enabled one. The answer reaches the listener on the main thread.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener updates = this::report;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The option is ignored, so every startLocation answers at most once. AMap's client keeps
     * reporting at its interval unless the option asks for a single fix.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(12);
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!lm.getAllProviders().contains(p)) continue;
            Location fix = lm.getLastKnownLocation(p);
            if (fix != null) {
                report(fix);
                return;
            }
            if (provider == null && lm.isProviderEnabled(p)) provider = p;
        }
        if (provider == null) fail(13);
        else lm.requestSingleUpdate(provider, updates, Looper.getMainLooper());
    }

    public void stopLocation() {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(final Location fix) {
        DeviceGeocoder.ask(context, null, fix.getLatitude(), fix.getLongitude(), list -> {
            AMapLocation location = new AMapLocation(fix);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                location.province = DeviceGeocoder.text(a.getAdminArea());
                location.city = DeviceGeocoder.text(a.getLocality());
                location.district = DeviceGeocoder.text(a.getSubLocality());
            }
            deliver(location);
        });
    }

    private void fail(int code) {
        final AMapLocation location = new AMapLocation(new Location("lbs"));
        location.errorCode = code;
        new Handler(Looper.getMainLooper()).post(() -> deliver(location));
    }

    private void deliver(AMapLocation location) {
        if (!started || listener == null) return;
        started = false;
        listener.onLocationChanged(location);
    }
}
