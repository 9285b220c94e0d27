/*
 * Shows a delivery on an AMap map: a shop marker placed from the lat/lng extras, a marker for the
 * device's own location, and a courier marker that is refreshed every few seconds. initView starts
 * a background loop that calls getPSPosition, whose success callback replaces the single courier
 * marker and pans the camera to it. The MapView's lifecycle calls are forwarded from the
 * activity's own, and onDestroy interrupts the loop and releases the location builder.
 */
package com.tortatix.yijie.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tortatix.yijie.R;
import com.tortatix.yijie.amap.AmapLocationService;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.ExpressLocationBean;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.StatusBarUtil;

import java.util.List;

public class AmapPositionActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.mapView)
    MapView mMapView;

    private String lng;
    private String lat;
    private String peisongId;
    private AMap aMap;
    private MarkerOptions markerOption;
    private AmapLocationService.Builder builder;
    /**
     * Seconds between polls; the loop sleeps time*1000 ms, so 5 gives a 5000 ms pause after each
     * request is sent.
     */
    private  int time=5;     //时间间隔
    /**
     * Kept in a field so onDestroy can interrupt the polling loop.
     */
    private Thread pollThread;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_position);
        ButterKnife.bind(this);
        // MapView needs the activity's lifecycle calls forwarded; onCreate comes first, before
        // initView reads the map from it.
        mMapView.onCreate(savedInstanceState);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        initView();
        // Location starts after initView, so aMap is already set when the location callback adds
        // its marker.
        location();
    }

    private void initView() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        if (getIntent() != null) {
            lng = getIntent().getStringExtra("lng");
            lat = getIntent().getStringExtra("lat");
            // Both extras must be decimal strings, since Double.parseDouble throws on null or
            // non-numeric text; LatLng takes latitude first, then longitude.
            LatLng shopLoc = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            addMarkersShopMap(shopLoc);
            peisongId = getIntent().getStringExtra("id");
            // The polling thread sends a request, then sleeps, until onDestroy interrupts it.
            pollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Ends only through the InterruptedException below. If the interrupt arrives
                    // while getPSPosition is running, the thread's interrupt flag stays set and
                    // the next sleep throws at once, so the loop still ends.
                    while (true){
                        getPSPosition();
                        try {
                            Thread.sleep(time*1000);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            });
            pollThread.start();
        }
    }

    private void getPSPosition() {
        // Request id 1 tags this call in the callback. A failure does nothing here; the next pass
        // of the polling loop asks again.
        RequestApi.getExpressLocation(1, peisongId, new MyCallBack() {
            @Override
            public void onSuccess(int id, Object obj) {
                ExpressLocationBean.DataBean bean = (ExpressLocationBean.DataBean) obj;
                // The server sends coordinates as strings; they must parse as decimal numbers.
                LatLng latLng = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
                addMarkersPSPosition(latLng);
            }

            @Override
            public void onSuccessList(int id, List objList) {

            }

            @Override
            public void onFail(int id, String errMsg) {

            }
        });
    }

    /**
     * 地图上添加marker
     */
    private void addMarkersShopMap(LatLng location) {
        markerOption = new MarkerOptions();

        markerOption.position(location);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.shop);
        markerOption.icon(bitmap);
        // Anchor (0.5, 1.0) puts the bottom-centre of the icon on the point, so the icon's lower
        // tip marks the shop.
        markerOption.anchor(0.5f, 1.0f);

        //调整到合适的视角，显示marker
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12.0f));

        aMap.addMarker(markerOption);
    }

    /**
     * 添加自己位置
     */
    private void addMarkersMyPosition(LatLng location) {
        // Uses the default anchor and leaves the camera where it is; the returned Marker is not
        // kept, so nothing here removes this marker later.
        markerOption = new MarkerOptions();

        markerOption.position(location);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.my_location);
        markerOption.icon(bitmap);

        aMap.addMarker(markerOption);

    }

    /**
     * 添加配送员位置
     */
    private Marker markerPS;

    private void addMarkersPSPosition(LatLng location) {

        // Removing the previous marker leaves only one courier marker on the map after each poll.
        if (markerPS != null) {
            markerPS.remove();
        }

        markerOption = new MarkerOptions();

        markerOption.position(location);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.express);
        markerOption.icon(bitmap);
        markerOption.anchor(0.5f, 1.0f);

        //调整到合适的视角，显示marker
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 12.0f));

        // Stored so the next update can remove it.
        markerPS = aMap.addMarker(markerOption);

    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    private void location() {
        builder = new AmapLocationService.Builder(this);
        // setIsOnceLocation(true) asks for a single fix; each callback turns the reported position
        // into a my_location marker.
        builder.setIsOnceLocation(true)
                .setLocationMode(AmapLocationService.Hight_Accuracy)
                .setLatLongListener(new AmapLocationService.Builder.LatLongCallBackListener() {
                    @Override
                    public void onLocationCallBack(AMapLocation aMapLocation) {
                        LatLng location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        addMarkersMyPosition(location);
                    }
                });
        builder.startLocation();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollThread != null) {
            // Ends the polling loop so it stops sending requests once the screen is gone.
            pollThread.interrupt();
        }
        mMapView.onDestroy();
        // Releases the location client created in location().
        builder.destroyLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
