/*
 * Lets the user pick a city and then a place within it, and saves that place's region before
 * closing. On start the city list is loaded from the server and the current city is read from
 * saved preferences. Typing in the search box sends an AMap input-tips query limited to thisCity,
 * and the results replace the search list. Tapping a city row, or finishing a fresh location fix,
 * makes that the current city and searches for its name. Tapping a search result saves its
 * coordinates, reverse-geocodes them, stores province, city and district, sets the change flag and
 * finishes.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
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
import com.tortatix.yijie.amap.AmapLocationService;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.CityBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.SystemUtils;
import com.tortatix.yijie.utils.ToastUtils;
import com.tortatix.yijie.widget.QuickIndexView;

import java.util.ArrayList;
import java.util.List;

public class ChoseCityActivity extends BaseActivity implements
        Inputtips.InputtipsListener, GeocodeSearch.OnGeocodeSearchListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.refresh)
    ImageView refresh;
    @BindView(R.id.editSearch)
    EditText editSearch;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.recyclerCity)
    RecyclerView recyclerCity;
    @BindView(R.id.quickIndexView)
    QuickIndexView quickIndexView;
    @BindView(R.id.centerText)
    TextView centerText;
    @BindView(R.id.recyclerSearch)
    RecyclerView recyclerSearch;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.noData)
    RelativeLayout noData;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.cityLayout)
    LinearLayout cityLayout;
    /**
     * Holds the most recently started tips request; searchPoi compares against it to drop answers
     * from earlier requests.
     */
    private Inputtips inputtips;
    /**
     * Shared with the quick index listener and replaced by setCityData; until the server answers
     * it is empty, so touching an index letter only shows the letter.
     */
    List<CityBean.DataBean> list = new ArrayList<>();
    /**
     * City that every keyword search is limited to; set from preferences in initView and replaced
     * whenever setTitleCity runs.
     */
    private String thisCity = "";
    private GeocodeSearch geocodeSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_city);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        geocodeSearch = new GeocodeSearch(this);
        recyclerCity.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerSearch.setLayoutManager(layoutManager);
        // Any scroll state change on the results closes the soft keyboard, but only when it is
        // currently shown.
        recyclerSearch.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (SystemUtils.isSHowKeyboard(ChoseCityActivity.this, editSearch)) {
                    SystemUtils.closeInput(ChoseCityActivity.this);
                }
            }
        });
        // A city saved under "Chose_City" takes priority; otherwise the "city" value is used,
        // which onRegeocodeSearched also writes.
        String choseCity = (String) SPUtils.get(this, "Chose_City", "");
        String locationCity = (String) SPUtils.get(this, "city", "");
        if (StringUtils.isEmpty(choseCity)) {
            city.setText(locationCity);
            thisCity = locationCity;
        } else {
            city.setText(choseCity);
            thisCity = choseCity;
        }

        quickIndexView.setOnIndexChangeListener(new QuickIndexView.OnIndexChangeListener() {
            @Override
            public void onIndexChange(String words) {
                centerText.setText(words);
                centerText.setVisibility(View.VISIBLE);
                // Stored capitals are compared in lower case, so the letter "B" matches capital
                // "b". The first matching row is scrolled to the top with no offset; if no row
                // matches, the list does not move.
                for (int i = 0; i < list.size(); i++) {
                    CityBean.DataBean dataBean = list.get(i);
                    if (dataBean.getCapital().equals(words.toLowerCase())) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerCity.getLayoutManager();
                        manager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        quickIndexView.setOnIndexTouchUpListener(new QuickIndexView.OnIndexTouchUpListener() {
            @Override
            public void OnIndexTouchUp() {
                centerText.setVisibility(View.GONE);
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button is shown once, on the first non-empty text; clearIsShow stays
                // true until the clear button is tapped, so deleting text by hand leaves the
                // button visible.
                if (s.length() != 0 && !clearIsShow) {
                    clear.setVisibility(View.VISIBLE);
                    clearIsShow = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves text starts a new search with the whole text. Empty text
                // hides the search panel instead, and setTitleCity relies on that when it blanks
                // the box.
                if (s.length() != 0) {
                    searchLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    searchPoi(s.toString(), thisCity);
                } else {
                    recyclerSearch.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    noData.setVisibility(View.GONE);
                }
            }
        });
        getCityData();
    }

    @OnClick({R.id.back, R.id.editSearch, R.id.clear, R.id.refresh, R.id.cityLayout, R.id.searchMask})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:             //返回
                finish();
                break;
            case R.id.refresh:          //定位
                // The spinner and the placeholder text stay until setUserLocation runs. The fix is
                // requested 2000 ms later by a Handler on the main thread.
                Animation refreshAnim = AnimationUtils.loadAnimation(this, R.anim.rortate_loading_1000);
                refreshAnim.setInterpolator(new LinearInterpolator());
                refresh.startAnimation(refreshAnim);
                city.setText("定位中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserLocation();
                    }
                }, 2000);
                break;
            case R.id.editSearch:       //搜索
                // Focus is enabled again here because tapping the city list turns it off.
                editSearch.setFocusable(true);
                editSearch.setFocusableInTouchMode(true);
                editSearch.requestFocus();
                if (!SystemUtils.isSHowKeyboard(this, editSearch)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    // With HIDE_NOT_ALWAYS this toggle opens the keyboard, and it is reached only
                    // when the keyboard is not already shown.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.clear:        //清除搜索内容
                // Blanking the text runs afterTextChanged, which hides the search panel and result
                // views.
                editSearch.setText("");
                clear.setVisibility(View.GONE);
                clearIsShow = false;
                break;
            case R.id.cityLayout:   //城市列表
                recyclerSearch.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                // Removing focus from the search box returns the screen to plain city browsing
                // until the box is tapped again.
                editSearch.setFocusable(false);
                editSearch.setFocusableInTouchMode(false);
                editSearch.clearFocus();
                break;
        }
    }


    private void setTitleCity(String cityText) {
        // This comes first because blanking the box hides the search panel through the text
        // watcher. The panel is shown again at the end, after the search starts.
        editSearch.setText("");
        city.setText(cityText);
        thisCity = cityText;
        editSearch.setFocusable(true);
        editSearch.setFocusableInTouchMode(true);
        editSearch.requestFocus();
        if (!SystemUtils.isSHowKeyboard(this, editSearch)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The city name is both the keyword and the city limit, so tapping a city lists places
        // matching that name inside it.
        searchPoi(cityText, cityText);
        searchLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 关键字查询
     */
    private void searchPoi(String keyword, String cityName) {
        InputtipsQuery inputtipsQuery = new InputtipsQuery(keyword, cityName);
        // Tips are limited to cityName, so results from other cities are left out.
        inputtipsQuery.setCityLimit(true);
        // A new Inputtips is built per call. Only the response to the latest one comes back to
        // this activity and replaces the result adapter, so an older late answer is dropped.
        final Inputtips request = inputtips = new Inputtips(this, inputtipsQuery);
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                if (request == inputtips) {
                    ChoseCityActivity.this.onGetInputtips(list, i);
                }
            }
        });
        inputtips.requestInputtipsAsyn();
    }

    /**
     * 搜索结果数据
     */
    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // An empty tip list (also what a failed request gives) shows the no-data view.
        if (list.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            recyclerSearch.setVisibility(View.VISIBLE);
            // Each answer builds a new adapter, and that adapter drops tips without coordinates
            // from the list.
            recyclerSearch.setAdapter(new TipAdapter(list));
        }
    }

    private void getCityData() {
        showProgressWhiteDialog("正在载入");
        // Requests page 1 only. The progress dialog is closed on both the list and the failure
        // callback; the single-object onSuccess is left empty.
        RequestApi.getCityList(1, new MyCallBack() {
            @Override
            public void onSuccess(int code, Object result) {

            }

            @Override
            public void onSuccessList(int code, List result) {
                dismissProgressDialog();
                setCityData(result);
            }

            @Override
            public void onFail(int code, String result) {
                dismissProgressDialog();
                ToastUtils.showShort(ChoseCityActivity.this, result);
            }
        });
    }

    /**
     * 设置城市列表数据
     */
    private void setCityData(List<CityBean.DataBean> list) {
        this.list = list;
        // Kept in a field as well as set on the RecyclerView; the index listener works from list,
        // not from this adapter.
        cityAdapter = new CityAdapter(list);
        recyclerCity.setAdapter(cityAdapter);
    }

    private AmapLocationService.Builder builder;

    /**
     * 获取定位信息
     */
    public void getUserLocation() {
        builder = new AmapLocationService.Builder(this);
        // Asks for one high-accuracy fix. The callback passes its city to setTitleCity, which
        // updates thisCity and runs a search for that city.
        builder.setIsOnceLocation(true).
                setLocationMode(AmapLocationService.Hight_Accuracy).
                setLatLongListener(new AmapLocationService.Builder.LatLongCallBackListener() {
                    @Override
                    public void onLocationCallBack(AMapLocation latLong) {
                        setUserLocation(latLong);
                    }
                });
        builder.startLocation();
    }

    /**
     * 逆地理编码获取详细地址
     */
    private void searchLatLng(double lat, double lng) {
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // The search radius is 1000 around the point with AMap coordinates. The answer arrives in
        // onRegeocodeSearched, because this activity is registered as the listener.
        query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private RegeocodeQuery query;

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // 1000 is success; on failure the region is not saved and the screen stays open.
        if (i != 1000) {
            showProgressError("保存失败");
            return;
        }
        // Province, city and district overwrite the saved region; the saved "city" becomes the
        // default city the next time this screen opens, unless "Chose_City" is set.
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        String province = regeocodeAddress.getProvince();
        String city = regeocodeAddress.getCity();
        String area = regeocodeAddress.getDistrict();
        SPUtils.put(this, "province", province);
        SPUtils.put(this, "city", city);
        SPUtils.put(this, "area", area);
        // Raises a shared flag in Constants that marks the region as changed.
        Constants.ISCHANGECITY = true;
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 设置定位数据
     */
    private void setUserLocation(AMapLocation latLong) {
        setTitleCity(latLong.getCity());
        // Stops the refresh spinner started in onViewClicked once the location answer has been
        // handled.
        refresh.clearAnimation();
    }


    boolean clearIsShow = false;//是否显示清除按钮
    CityAdapter cityAdapter;

    /**
     * 搜索列表适配器
     */
    private class TipAdapter extends RecyclerView.Adapter<TipAdapter.ViewHolder> {
        private List<Tip> tipList;

        public TipAdapter(List<Tip> tipList) {
            // Removes tips without a point from the caller's own list, stepping i back after each
            // removal so the next item is not skipped. For example, with points [null, null, P]
            // both nulls are removed and P remains at index 0.
            for (int i = 0; i < tipList.size(); i++) {
                if (tipList.get(i).getPoint() == null) {
                    tipList.remove(i);
                    i--;
                }
            }
            this.tipList = tipList;
        }

        @Override
        public TipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
            return new TipAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TipAdapter.ViewHolder holder, int position) {
            final Tip tip = tipList.get(position);
            holder.title.setText(tip.getName());
            holder.content.setText(tip.getDistrict());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Latitude and longitude are stored as strings before the reverse geocode, so
                    // they are kept even if that lookup fails and the screen stays open.
                    SPUtils.put(ChoseCityActivity.this, "lat", "" + tip.getPoint().getLatitude());
                    SPUtils.put(ChoseCityActivity.this, "lng", "" + tip.getPoint().getLongitude());
                    showProgressWhiteDialog("正在保存");
                    double latitude = tip.getPoint().getLatitude();
                    double longitude = tip.getPoint().getLongitude();
                    searchLatLng(latitude, longitude);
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


    /**
     * 城市选择列表数据的适配器
     */
    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
        List<CityBean.DataBean> list;

        public CityAdapter(List<CityBean.DataBean> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final CityBean.DataBean dataBean = list.get(position);
            //第一个元素直接显示
            if (position == 0) {
                holder.word.setText(dataBean.getCapital().toUpperCase());
                holder.word.setVisibility(View.VISIBLE);
            } else {
                //否则判断是否相等
                String lastStr = list.get(position - 1).getCapital();
                String thisStr = list.get(position).getCapital();
                if (lastStr.equals(thisStr)) {
                    holder.word.setVisibility(View.GONE);
                } else {
                    holder.word.setText(dataBean.getCapital().toUpperCase());
                    holder.word.setVisibility(View.VISIBLE);
                }
            }
            holder.title.setText(dataBean.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a city only narrows the search; the region is saved only when a
                    // search result is tapped.
                    setTitleCity(dataBean.getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView word;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                word = itemView.findViewById(R.id.word);

            }
        }
    }
}
