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
 * startLocation answers with the last known fix when there is one, else waits for the next fix of
 * the mode's provider. Every answer reaches the listener on the main thread.
 */
public class AMapLocationClient {
    private static final long INTERVAL = 2000;
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener updates = this::report;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(12, "缺少定位权限");
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        String[] wanted = mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors ? new String[]{LocationManager.GPS_PROVIDER}
                : mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving ? new String[]{LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        Location fix = null;
        String provider = null;
        for (String p : wanted) {
            if (!lm.getAllProviders().contains(p)) continue;
            if (fix == null) fix = lm.getLastKnownLocation(p);
            if (provider == null && lm.isProviderEnabled(p)) provider = p;
        }
        if (fix == null && lm.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER)) {
            fix = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        if (fix != null) report(fix);
        if (fix != null && option.isOnceLocation()) return;
        if (provider == null) {
            if (fix == null) fail(13, "定位失败，没有可用的定位方式");
        } else if (option.isOnceLocation()) {
            lm.requestSingleUpdate(provider, updates, Looper.getMainLooper());
        } else {
            lm.requestLocationUpdates(provider, INTERVAL, 0, updates, Looper.getMainLooper());
        }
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
                location.setProvince(DeviceGeocoder.text(a.getAdminArea()));
                location.setCity(DeviceGeocoder.text(a.getLocality()));
                location.setDistrict(DeviceGeocoder.text(a.getSubLocality()));
                location.setAddress(DeviceGeocoder.line(a));
            }
            deliver(location);
        });
    }

    private void fail(int code, String info) {
        final AMapLocation location = new AMapLocation(new Location("lbs"));
        location.setErrorCode(code);
        location.setErrorInfo(info);
        new Handler(Looper.getMainLooper()).post(() -> deliver(location));
    }

    private void deliver(AMapLocation location) {
        if (!started || listener == null) return;
        if (option.isOnceLocation()) started = false;
        listener.onLocationChanged(location);
    }
}
