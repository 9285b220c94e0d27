/*
 * The Builder is itself the client's location listener, so every fix comes into its
 * onLocationChanged and goes on to whatever LatLongCallBackListener is set at that moment. Options
 * gather in one AMapLocationClientOption and reach the client only in startLocation, so setters
 * called after starting take effect only when startLocation runs again. destroyLocation stops
 * updates and then calls the client's onDestroy.
 */
package com.tortatix.yijie.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Wraps an AMap location client: configure through the Builder, then startLocation; each fix goes
 * to the LatLongCallBackListener.
 */
public class AmapLocationService {
    /**
     * Alias of the AMap high-accuracy mode, so callers can pass it to setLocationMode without
     * naming the option class.
     */
    public static final AMapLocationClientOption.AMapLocationMode Hight_Accuracy =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;

    public static class Builder implements AMapLocationListener {
        private final AMapLocationClient client;
        private final AMapLocationClientOption option = new AMapLocationClientOption();
        private LatLongCallBackListener listener;

        public Builder(Context context) {
            // Takes the application context, so the client does not keep a reference to an
            // activity that was passed in.
            client = new AMapLocationClient(context.getApplicationContext());
            client.setLocationListener(this);
        }

        public Builder setIsOnceLocation(boolean once) {
            option.setOnceLocation(once);
            return this;
        }

        public Builder setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {
            option.setLocationMode(mode);
            return this;
        }

        public Builder setLatLongListener(LatLongCallBackListener listener) {
            this.listener = listener;
            return this;
        }

        public void startLocation() {
            client.setLocationOption(option);
            client.startLocation();
        }

        public void destroyLocation() {
            client.stopLocation();
            client.onDestroy();
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Fixes that arrive before a listener is set are dropped.
            if (listener != null) {
                listener.onLocationCallBack(aMapLocation);
            }
        }

        public interface LatLongCallBackListener {
            void onLocationCallBack(AMapLocation aMapLocation);
        }
    }
}
