/*
 * Lets the user pick a place by moving the map so that its centre sits on the spot, or by tapping
 * a search suggestion. Typing in the search box asks AMap for input tips limited to the saved
 * city, and the results are listed in the RecyclerView. Tapping a tip moves the camera there.
 * Every camera move clears the shown address and hides the list, and when the move ends the centre
 * is reverse geocoded into title and content. Save returns lat, lng, title and content with
 * RESULT_OK, and only once all four are non-empty.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.List;

public class MapChoseActivity extends BaseActivity implements AMap.OnCameraChangeListener, Inputtips.InputtipsListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.searchContent)
    EditText search;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mapView)
    MapView mapView;

    private AMap aMap;
    private Inputtips inputtips;
    private LatLng myLocation;

    /**
     * Read from the saved "city" preference. If it stays empty, searchPoi refuses to search.
     */
    String locationCity = "";
    /**
     * Updated at the end of each camera move, as the string form of the centre coordinates. Save
     * returns these values.
     */
    String resultLat = "";
    String resultLng = "";
    String resultTitle = "";
    String resultContent = "";
    /**
     * Mirrors whether the tip list is visible, so the code can hide it only when it is shown.
     */
    boolean recyclerIsShow = false;//外层展示栏是否被展示;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_chose);
        ButterKnife.bind(this);
        // MapView needs its lifecycle forwarded, here onCreate and later onDestroy, before getMap
        // is used.
        mapView.onCreate(savedInstanceState);
        initView();
        getUserLocation();
    }

    private void initView() {
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text hides both the clear button and the tip list. A search runs in
                // afterTextChanged only when text remains.
                if (s.length() == 0) {
                    close.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerIsShow = false;
                } else {
                    close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    searchPoi(s.toString(), locationCity);
                }
            }
        });

    }

    private void searchPoi(String content, String cityCode) {
        // Without a saved city no query is sent, because queries are restricted to that city.
        if ("".equals(cityCode)) {
            ToastUtils.showShort(this, "定位城市失败");
        } else {
            InputtipsQuery inputtipsQuery = new InputtipsQuery(content, cityCode);
            inputtipsQuery.setCityLimit(true);//限制在当前城市
            inputtips = new Inputtips(this, inputtipsQuery);
            inputtips.setInputtipsListener(this);
            inputtips.requestInputtipsAsyn();
        }
    }

    public void getUserLocation() {
        locationCity = (String) SPUtils.get(this, "city", "");
        String latStr = (String) SPUtils.get(this, "lat", "");
        String lngStr = (String) SPUtils.get(this, "lng", "");
        //还没有保存过位置时地图留在原处
        if (StringUtils.isEmpty(latStr) || StringUtils.isEmpty(lngStr)) {
            return;
        }
        // The saved lat and lng strings are parsed and the camera is animated to zoom 18. This in
        // turn fires the camera listeners and a reverse geocode of that spot.
        myLocation = new LatLng(Double.parseDouble(latStr), Double.parseDouble(lngStr));
        moveMapToMyLocation();
    }

    //将地图移到我的位置
    private void moveMapToMyLocation() {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 18));
    }

    private void searchLatLng(double lat, double lng) {
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                //1000为成功
                if (i != 1000) {
                    title.setText("查询地址失败");
                    return;
                }
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                String startStr = "";
                // When city equals province the prefix is the city alone, otherwise province plus
                // city. The prefix and the district plus township are then cut from the formatted
                // address. For example, with province "P", city "C", district "D", township "T"
                // and formatted address "PCDT Road 5", content becomes " Road 5" and title becomes
                // "DT".
                if (regeocodeAddress.getCity().equals(regeocodeAddress.getProvince())) {
                    startStr = regeocodeAddress.getCity();
                } else {
                    startStr = regeocodeAddress.getProvince() + regeocodeAddress.getCity();
                }
                String centerStr = regeocodeAddress.getDistrict() + regeocodeAddress.getTownship();
                String formatAddress = regeocodeAddress.getFormatAddress();
                content.setText(formatAddress.replace(startStr + centerStr, ""));
                title.setText(centerStr);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // An empty result hides the list and shows a toast. Otherwise a new adapter replaces the
        // previous results.
        if (list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            recyclerIsShow = false;
            ToastUtils.showShort(this, "没有数据");
        } else {
            if (!recyclerIsShow) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerIsShow = true;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new TipAdapter(list));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Called while the camera moves. The address is cleared and only refilled by a successful
        // reverse geocode, so save is refused while a lookup is pending or after it fails.
        title.setText("正在查询地址...");
        content.setText("");
        if (recyclerIsShow) {
            recyclerView.setVisibility(View.GONE);
            recyclerIsShow = false;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The lookup starts before the coordinates are stored. Both use the final camera target.
        searchLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        resultLat = String.valueOf(cameraPosition.target.latitude);
        resultLng = String.valueOf(cameraPosition.target.longitude);
    }

    @OnClick({R.id.back, R.id.close, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.close:
                // Emptying the text also triggers onTextChanged, which hides the list as well.
                search.setText("");
                if (recyclerIsShow) {
                    recyclerView.setVisibility(View.GONE);
                    recyclerIsShow = false;
                }
                break;
            case R.id.save:
                // Title and content are read from the screen at the time of the tap, so they match
                // the last finished lookup.
                resultTitle = title.getText().toString();
                resultContent = content.getText().toString();
                if (StringUtils.isEmpty(resultLat) || StringUtils.isEmpty(resultLng)
                        || StringUtils.isEmpty(resultTitle) || StringUtils.isEmpty(resultContent)) {
                    ToastUtils.showShort(this, "选择地点有误， 请移动地图重新选择");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("lat", resultLat);
                    intent.putExtra("lng", resultLng);
                    intent.putExtra("title", resultTitle);
                    intent.putExtra("content", resultContent);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    private class TipAdapter extends RecyclerView.Adapter<TipAdapter.ViewHolder> {
        private List<Tip> tipList;

        public TipAdapter(List<Tip> tipList) {
            this.tipList = tipList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows the tip's name and district. A tap moves the camera to the tip's
            // point at zoom 18, which hides the list and reverse geocodes the new centre.
            final Tip tip = tipList.get(position);
            holder.title.setText(tip.getName());
            holder.content.setText(tip.getDistrict());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatLonPoint point = tip.getPoint();
                    //分类、公交线路等提示没有坐标
                    if (point == null) {
                        return;
                    }
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 18));
                }
            });

        }

        @Override
        public int getItemCount() {
            return tipList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            TextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
            }
        }
    }
}
