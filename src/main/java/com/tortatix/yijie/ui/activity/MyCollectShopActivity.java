/*
 * Lists the shops the signed-in user has collected and shows them as a scrolling list with
 * pull-to-refresh. The same request goes out on start and on every pull, built from the saved
 * token and the last stored coordinates. The shared callback hands the returned list to
 * setCollectData, which switches between the list and the empty-state image and rebuilds the
 * adapter. Tapping a row opens the shop detail screen for that row's seller id.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.ShopListBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.ui.home.HomeShopAdapter;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectShopActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.noData)
    ImageView noData;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    
    private HomeShopAdapter adapter;
    /**
     * Holds the rows the adapter shows now. Each load replaces it rather than appending to it, so
     * a refresh shows the server's full list again.
     */
    private List<ShopListBean.ShopDetailBean> shopList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect_shop);
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        initView();
    }

    private void initView() {
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setReboundInterpolator(new DecelerateInterpolator());
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // Pulling down sends the first-page request again. setCollectData or onFail stops the
        // spinner when the answer arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getCollectShopData();
            }
        });
        getCollectShopData();
    }

    private void getCollectShopData() {
        // The coordinates come from shared preferences with "" as the fallback. When no location
        // has been saved, the request is still sent, with empty strings.
        String lat = (String) SPUtils.get(this, "lat", "");
        String lng = (String) SPUtils.get(this, "lng", "");
        // Request code 1 travels with the call, but this screen's callback does not switch on it.
        RequestApi.getCollectList(1, Constants.getToken(this),lat,lng, myCallBack);
    }

    private void setCollectData(List<ShopListBean.ShopDetailBean> list) {
        // The click listener reads shopList, so it must be the same list the adapter was last
        // built on, or positions will not match.
        shopList = list;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // The list must be non-null, because size() is called on it. An empty result hides the
        // recycler and shows the image, and any existing adapter is only notified.
        if (list.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            noData.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            // Every non-empty load builds a new adapter instead of updating the old one, so the
            // click listener below has to be attached again each time.
            adapter = new HomeShopAdapter(shopList);
            recyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ShopListBean.ShopDetailBean bean = shopList.get(position);
                    Intent intent = new Intent(MyCollectShopActivity.this, ShopDetailActivity.class);
                    // Concatenating with "" sends the seller id as a String extra, whatever
                    // numeric type the getter returns.
                    intent.putExtra("seller_id", "" + bean.getSeller_id());
                    startActivity(intent);
                }
            });
        }
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object result) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccessList(int code, List result) {
            dismissProgressDialog();
            setCollectData(result);
        }

        @Override
        public void onFail(int code, String result) {
            // On failure the server message is toasted and the empty-state image is shown, while
            // shopList and the adapter keep their earlier contents. The spinner is also stopped so
            // that a failed pull does not hang.
            dismissProgressDialog();
            ToastUtils.showShort(MyCollectShopActivity.this, result);
            noData.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
    };
}
