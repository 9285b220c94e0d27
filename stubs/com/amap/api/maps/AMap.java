// Stand-in for AMap map SDK (map renderer): keeps the camera and the markers of one MapView and
// tells the camera listener about every move.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnCameraChangeListener cameraListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The camera moves at once; the listener hears of it on the next main-loop turn. */
    public void moveCamera(CameraUpdate update) {
        final CameraPosition now = camera = update.position;
        // Both callbacks fire once per move, at the final position. A real AMap move reports
        // onCameraChange repeatedly while the camera travels.
        main.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(now);
                cameraListener.onCameraChangeFinish(now);
            }
        });
    }

    /** Nothing is drawn, so there is no animation to run: the move is the same as moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** Every marker on the map (the view shows no tiles, so all count as on screen). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }
}
