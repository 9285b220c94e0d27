/*
 * Searches shops by the typed keyword and the stored location, and lists them sorted by distance
 * or by sales volume. Each search reads the text field, records in lastCode which sort it asked
 * for, and sends the request with the location and token cached in initData. The shared callback
 * drops list replies whose code differs from lastCode, so when the user switches sort before a
 * reply arrives only the latest one fills the list. Both sort labels and the search button show a
 * progress dialog that the callback dismisses, and the search button stays hidden until the field
 * has text.
 */
package com.tortatix.yijie.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.SearchResultBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.ui.adapter.SearchAdapter;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Request codes passed to the API; onSuccessList takes only the reply to the code asked last.
     */
    public final static int Request_Volume_Shop_Code = 1;
    public final static int Request_Distance_Shop_Code = 2;
    /**
     * Starts at 0, which matches neither code, until the first search is sent.
     */
    private int lastCode;
    /**
     * Read once in initData; lat and lng fall back to empty strings when nothing is stored and are
     * sent as they are.
     */
    private String lat,lng,token;
    /**
     * The same list instance is given to the adapter and is cleared and refilled in place, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<SearchResultBean.SearchShopDetailBean> data;
    private SearchAdapter adapter;
    private String input;
    @BindView(R.id.search_edit)
    EditText search_edit;
    @BindView(R.id.search_button)
    TextView searchButton;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.titleView)
    LinearLayout titleView;
    @BindView(R.id.volume_text_floating)
    TextView volume_text_floating;
    @BindView(R.id.distance_text_floating)
    TextView distance_text_floating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // 取消进入动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(null);
        }
        StatusBarUtil.darkMode(this);
        setStatus(titleView);
        initData();
    }

    private void initData() {
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is visible only while the field is non-empty; deleting the last
                // character hides it again.
                if (s.length() > 0) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
        token = Constants.getToken(this);
        lat = (String) SPUtils.get(this,"lat","");
        lng = (String) SPUtils.get(this,"lng","");
        data = new ArrayList<>();
        adapter = new SearchAdapter(this,data);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
    }

    @OnClick({R.id.back, R.id.volume_text_floating, R.id.distance_text_floating, R.id.search_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.volume_text_floating:
                sort(R.id.volume_text_floating);
                break;
            case R.id.distance_text_floating:
                sort(R.id.distance_text_floating);
                break;
            case R.id.search_button:
                showProgressDialog("疯狂扫描中...");
                // The search button always searches by distance and leaves the sort label colours
                // as they are.
                getDistanceResult();
                break;

        }
    }

    private void getInput(){
        // The text is read at request time, so a sort tap re-runs the search with whatever is in
        // the field now, even if it is empty.
        input =search_edit.getText().toString();
    }

    private void getDistanceResult() {
        getInput();
        // Set before the request is sent, so a late reply to an earlier request of the other sort
        // is dropped; two requests with the same code both pass, and the later reply overwrites
        // the list.
        lastCode = Request_Distance_Shop_Code;
        RequestApi.getSearchResult(Request_Distance_Shop_Code,input,lat,lng,"nearby",token,callBack);
    }
    private void getVolumeResult() {
        getInput();
        lastCode = Request_Volume_Shop_Code;
        RequestApi.getSearchResult(Request_Volume_Shop_Code,input,lat,lng,"volume",token,callBack);
    }

    private MyCallBack callBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object result) {

        }

        @Override
        public void onSuccessList(int code, List result) {
            // Example: tap volume (lastCode 1), then distance (lastCode 2); a late reply with code
            // 1 returns here, and the progress dialog stays until the code 2 reply.
            if (code != lastCode) {
                return;
            }
            dismissProgressDialog();
            data.clear();
            // An empty result still clears the old rows and marks load-more as finished on the
            // refresh layout.
            if (result.size() == 0) {
                refresh.setLoadmoreFinished(true);
                adapter.notifyDataSetChanged();
            }else {
                data.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(int code, String result) {
            // Failures are not checked against lastCode, so any failed request dismisses the
            // dialog and shows its message.
            dismissProgressDialog();
            ToastUtils.showShort(mContext, result);
        }
    };

    /**
     * Highlights the chosen label in the app colour, greys the other, and sends the matching
     * request; any other id does nothing.
     */
    private void sort(int id){
        if (id == R.id.volume_text_floating) {
            volume_text_floating.setTextColor(getResources().getColor(R.color.app_color));
            distance_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));
            showProgressDialog("疯狂扫描中...");
            getVolumeResult();
        }
        if (id == R.id.distance_text_floating) {
            volume_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));
            distance_text_floating.setTextColor(getResources().getColor(R.color.app_color));
            showProgressDialog("疯狂扫描中...");
            getDistanceResult();
        }
    }
}
