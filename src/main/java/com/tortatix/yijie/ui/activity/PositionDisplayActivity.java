/*
 * Shows one point as a shop marker on a map centred on it; the point arrives as "lat" and "lng"
 * string extras. The MapView gets its onCreate before the map object is fetched. The lifecycle
 * overrides forward resume, pause, save and destroy to the MapView. A one-shot location lookup
 * that adds a my-position marker is also defined; it keeps its builder in a field so onDestroy can
 * release it.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tortatix.yijie.R;
import com.tortatix.yijie.amap.AmapLocationService;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.utils.StatusBarUtil;

public class PositionDisplayActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.mapView)
    MapView mapView;
    
    private AMap aMap;
    private MarkerOptions markerOption;
    /**
     * Stays null unless location() runs, which is why onDestroy checks it before releasing it.
     */
    private AmapLocationService.Builder builder;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_position);
        ButterKnife.bind(this);
        // This must run before getMap in initView, because the MapView needs its own onCreate with
        // the saved state.
        mapView.onCreate(savedInstanceState);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        initView();
        initData();
    }
    private void initView() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }
    private void initData() {
        Intent intent = getIntent();
        // Both extras must be present and numeric. If either is missing or not a number,
        // parseDouble throws and the screen fails to open.
        String lat = intent.getStringExtra("lat");
        String lng = intent.getStringExtra("lng");
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        addMarkersShopMap(latLng);
    }

    private void addMarkersShopMap(LatLng position) {
        markerOption = new MarkerOptions();
        markerOption.position(position);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.shop);
        markerOption.icon(bitmapDescriptor);
        // Anchor (0.5, 1) puts the bottom centre of the icon on the point, so a pin-shaped icon
        // points at the location.
        markerOption.anchor(0.5f, 1);
        // Zoom 12 is applied in one step, with no animation, before the marker is added.
        aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                        position, 12));
        aMap.addMarker(markerOption);
    }
    private void addMarkersMyPosition(LatLng position) {
        // Uses the default anchor, unlike the shop marker.
        markerOption = new MarkerOptions();
        markerOption.position(position);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.my_location);
        markerOption.icon(bitmapDescriptor);
        aMap.addMarker(markerOption);
    }
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }


    private void location() {
        builder = new AmapLocationService.Builder(this);
        // Sets up a one-shot, high-accuracy lookup; each result it delivers adds a my-position
        // marker at the reported coordinates.
        builder.setIsOnceLocation(true)
                .setLocationMode(AmapLocationService.Hight_Accuracy)
                .setLatLongListener(new AmapLocationService.Builder.LatLongCallBackListener() {
                    @Override
                    public void onLocationCallBack(AMapLocation aMapLocation) {
                        addMarkersMyPosition(new LatLng(
                                aMapLocation.getLatitude(),
                                aMapLocation.getLongitude()
                        ));
                    }
                });
        builder.startLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mapView!=null){
            // Forwards onDestroy so the map releases its resources; the null check covers a view
            // that was never bound.
            mapView.onDestroy();
        }
        // The builder is set only once location() has run.
        if (builder!=null){
            builder.destroyLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
}
