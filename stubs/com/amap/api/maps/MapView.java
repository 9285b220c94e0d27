// Stand-in for AMap map SDK (map renderer): a plain view that owns one AMap; no tiles are drawn, so
// the lifecycle calls have nothing to load, save or pause.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle state) {
    }

    public void onSaveInstanceState(Bundle out) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The map stops telling the destroyed screen about camera moves. */
    public void onDestroy() {
        map.setOnCameraChangeListener(null);
    }
}
