// Stand-in for AMap map SDK (map renderer): map control switches; no controls are drawn.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
