/*
 * Shows a paged, pull-to-refresh list of shops for the category named in the starting intent,
 * sorted by one of three modes and narrowed by optional filters picked in a drop-down popup. Each
 * load goes through one of three RequestApi calls, which share the location read from SPUtils, the
 * category id, the page counters and the filter strings, and which all answer into the single
 * MyCallBack field. The fields type, page and isRefresh are the shared state. Sort clicks, the
 * filter popup, pull-to-refresh and load-more set them before a request, and the callback reads
 * isRefresh to decide whether to replace rows or append them. Tapping an item opens
 * ShopDetailActivity with that shop's seller id.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.ShopListBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.ui.home.HomeShopAdapter;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the filter popup's rows and its confirm button through onClick.
 * The title-bar and sort-bar views are wired by ButterKnife to onViewClicked instead.
 */
public class CategoryShopActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_activity)
    TextView titleActivity;
    @BindView(R.id.titleView)
    FrameLayout titleView;
    @BindView(R.id.recommend_text)
    TextView recommend_text;
    @BindView(R.id.volume_text)
    TextView volume_text;
    @BindView(R.id.distance_text)
    TextView distance_text;
    @BindView(R.id.filtrate_text)
    TextView filtrate_text;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.sort_layout)
    LinearLayout sort_layout;

    /**
     * Rows loaded so far. Item clicks read from this list by position, so it must stay in the same
     * order as the rows handed to the adapter.
     */
    private List<ShopListBean.ShopDetailBean> data;
    private HomeShopAdapter adapter;

    /**
     * Replaced each time the filter popup opens. The confirm branch of onClick dismisses whichever
     * instance was created last.
     */
    private PopupWindow pop;
    /**
     * Set before a first-page load so that the callback clears the old rows. Only a successful
     * list response resets it.
     */
    private boolean isRefresh = false;
    /**
     * One-based page number sent with every request. Load-more increments it, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    /**
     * A response with fewer rows than this marks the last page.
     */
    private int pageSize = 10;
    private String token;
    private String id, title;
    private String province, city, area, lat, lng;
    private int type = 1;//1--推荐商家 2--销量 3--距离
    /**
     * These request codes come back as the flag in the callback. Only codes 4, 3 and 2 are treated
     * as list results.
     */
    public static final int Request_Recommend_Shop_Code = 4;
    public static final int Request_Volume_Shop_Code = 3;
    public static final int Request_Nearby_Shop_Code = 2;
    private static final int Request_Category_Shop_Code = 1;

    //折扣选择
    private String discount = "";//折扣
    /**
     * An empty string means no filter in that group, and each group holds at most one value. All
     * three are sent with the recommend, volume and nearby requests.
     */
    private String consume = "";//消费档次
    private String attr = "";//商家属性

    //折扣
    private TextView new_user_text, discount_order_text, present_text;
    //消费档次
    private TextView low_expense_text, mid_expense_text, high_expense_text;
    //商家属性
    private TextView brand_shop_text, subscribe_order_text;


    /**
     * The content view and the ButterKnife binding must exist before initData, which writes to
     * bound views and starts the first request. initView then attaches listeners to the adapter
     * that initData created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_category);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    /**
     * Missing extras leave id and title null, and the location strings fall back to the empty
     * default given to SPUtils. The first page is requested in recommend mode because type starts
     * at 1.
     */
    private void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("cate_id");
        title = intent.getStringExtra("title");
        token = Constants.getToken(this);
        province = (String) SPUtils.get(this, "province", "");
        city = (String) SPUtils.get(this, "city", "");
        area = (String) SPUtils.get(this, "area", "");
        lat = (String) SPUtils.get(this, "lat", "");
        lng = (String) SPUtils.get(this, "lng", "");

        titleActivity.setText(title);

        data = new ArrayList<>();
        adapter = new HomeShopAdapter(data);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
        // The dialog is closed in both the success and failure callbacks.
        showProgressDialog("正在加载...");
        getRecommendShop();
    }

    private void initView() {
        // Pull-to-refresh restarts at page 1 in the current sort mode. It also turns load-more
        // back on, because a short last page may have switched it off.
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                page = 1;
                refresh.setLoadmoreFinished(false);
                if (type == 1) {
                    getRecommendShop();
                }
                if (type == 2) {
                    getVolumeShop();
                }
                if (type == 3) {
                    getNearbyShop();
                }
            }
        });

        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // isRefresh is not set here, so the callback appends the next page to the rows
                // already shown.
                page++;
                if (type == 1) {
                    getRecommendShop();
                }
                if (type == 2) {
                    getVolumeShop();
                }
                if (type == 3) {
                    getNearbyShop();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the activity's own list, not the adapter parameter. The
                // seller id is turned into a string for the extra.
                ShopListBean.ShopDetailBean bean = data.get(position);
                Intent intent = new Intent(mContext, ShopDetailActivity.class);
                intent.putExtra("seller_id", bean.getSeller_id() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * The three sort labels reload through setSort. The filter label only opens the popup and
     * loads nothing by itself.
     */
    @OnClick({R.id.back, R.id.search_image, R.id.recommend_text, R.id.volume_text, R.id.distance_text, R.id.filtrate_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_image:
                IntentUtils.startSearchActivity(this);
                break;
            case R.id.distance_text:
                setSort(view.getId());
                break;
            case R.id.recommend_text:
                setSort(view.getId());
                break;
            case R.id.volume_text:
                setSort(view.getId());
                break;
            case R.id.filtrate_text:
                showFiltratePop();
                break;
        }
    }

    /**
     * Shared by every list request. The flag tells the callback which request is answering.
     */
    private MyCallBack callBack = new MyCallBack() {
        @Override
        public void onSuccess(int flag, Object object) {

        }

        @Override
        public void onSuccessList(int flag, List object) {
            dismissProgressDialog();
            // Only the three sort requests fill the list. For any other flag, only the refresh and
            // load-more indicators are closed.
            if (flag == Request_Recommend_Shop_Code || flag == Request_Volume_Shop_Code || flag == Request_Nearby_Shop_Code) {
                // A refresh (pull, sort change or filter) replaces the list, so old rows are
                // dropped before the new page is added. A null list counts as an empty page.
                if (isRefresh) {
                    data.clear();
                    isRefresh = false;
                }
                if (object == null) {
                    object = new ArrayList();
                }
                //加载完成
                if (object.size() < pageSize) {
                    // Example: with pageSize 10, a page of 7 rows turns load-more off until a
                    // refresh, a sort change or a confirmed filter turns it back on.
                    refresh.setLoadmoreFinished(true);
                }
                data.addAll(object);
                // The whole accumulated list is handed to the adapter after each page, not just
                // the new rows.
                adapter.setNewData(data);
            }
            // Both indicators are closed whichever gesture started the request, since the callback
            // cannot tell them apart.
            refresh.finishLoadmore(true);
            refresh.finishRefresh(true);
        }

        @Override
        public void onFail(int flag, String object) {
            // The server message string is shown as-is. A failed load-more gives its page back.
            dismissProgressDialog();
            ToastUtils.showShort(mContext, object);
            // A failed refresh leaves isRefresh set, so the next successful response still clears
            // the old rows before adding new ones.
            if (!isRefresh && page > 1) {
                page--;
            }
            // Passing false reports the failure to the refresh layout's header and footer.
            refresh.finishLoadmore(false);
            refresh.finishRefresh(false);
        }
    };

    //分类列表查询
    private void getCategoryShop() {
        RequestApi.getCategoryShop(Request_Category_Shop_Code, province, city, area, id, lat, lng, page, pageSize, token, callBack);
    }

    //销量查询
    private void getVolumeShop() {
        // The volume and nearby calls take page and pageSize before token and the filters. Each
        // call has to follow its own RequestApi signature.
        RequestApi.getVolumeShop(Request_Volume_Shop_Code, province, city, area, lat, lng, page, pageSize, token, discount, consume, attr, id, callBack);
    }

    //推荐查询
    private void getRecommendShop() {
        // Unlike the volume and nearby calls, this one passes token, the filters and id before
        // page and pageSize.
        RequestApi.getRecommendShop(Request_Recommend_Shop_Code, province, city, area, lat, lng, token, discount, consume, attr, id, page, pageSize, callBack);
    }

    //距离查询
    private void getNearbyShop() {
        RequestApi.getNearbyShop(Request_Nearby_Shop_Code, province, city, area, lat, lng, page, pageSize, token, discount, consume, attr, id, callBack);
    }

    /**
     * Changing the sort clears all three filters and the filter label's highlight, so the new mode
     * loads unfiltered from page 1 and replaces the list. The tapped label turns red and the other
     * two return to the default text color. The parameter id is a view id that hides the category
     * id field. The request methods still read the field.
     */
    private void setSort(int id) {
        isRefresh = true;
        refresh.setLoadmoreFinished(false);
        showProgressDialog("数据加载中...");
        consume = "";
        discount = "";
        attr = "";
        filtrate_text.setTextColor(getResources().getColor(R.color.black_text_51));
        if (id == R.id.recommend_text) {
            type = 1;
            page = 1;
            recommend_text.setTextColor(getResources().getColor(R.color.red_theme));
            distance_text.setTextColor(getResources().getColor(R.color.black_text_51));
            volume_text.setTextColor(getResources().getColor(R.color.black_text_51));
            getRecommendShop();
        }
        if (id == R.id.volume_text) {
            type = 2;
            page = 1;
            recommend_text.setTextColor(getResources().getColor(R.color.black_text_51));
            distance_text.setTextColor(getResources().getColor(R.color.black_text_51));
            volume_text.setTextColor(getResources().getColor(R.color.red_theme));
            getVolumeShop();
        }
        if (id == R.id.distance_text) {
            type = 3;
            page = 1;
            recommend_text.setTextColor(getResources().getColor(R.color.black_text_51));
            distance_text.setTextColor(getResources().getColor(R.color.red_theme));
            volume_text.setTextColor(getResources().getColor(R.color.black_text_51));
            getNearbyShop();
        }
    }

    //筛选
    private void showFiltratePop() {
        // A fresh popup view is inflated on every open, and the row text fields are rebound to it.
        // The setters below therefore always recolor the rows of the popup currently shown.
        View inflate = LayoutInflater.from(this).inflate(R.layout.filtrate_pop_layout, null);
        LinearLayout new_user_layout = inflate.findViewById(R.id.new_user_layout);
        new_user_text = inflate.findViewById(R.id.new_user_text);
        LinearLayout discount_order_layout = inflate.findViewById(R.id.discount_order_layout);
        discount_order_text = inflate.findViewById(R.id.discount_order_text);
        LinearLayout present_layout = inflate.findViewById(R.id.present_layout);
        present_text = inflate.findViewById(R.id.present_text);
        LinearLayout low_expense_layout = inflate.findViewById(R.id.low_expense_layout);
        low_expense_text = inflate.findViewById(R.id.low_expense_text);
        LinearLayout mid_expense_layout = inflate.findViewById(R.id.mid_expense_layout);
        mid_expense_text = inflate.findViewById(R.id.mid_expense_text);
        LinearLayout high_expense_layout = inflate.findViewById(R.id.high_expense_layout);
        high_expense_text = inflate.findViewById(R.id.high_expense_text);
        LinearLayout brand_shop_layout = inflate.findViewById(R.id.brand_shop_layout);
        brand_shop_text = inflate.findViewById(R.id.brand_shop_text);
        LinearLayout subscribe_order_layout = inflate.findViewById(R.id.subscribe_order_layout);
        subscribe_order_text = inflate.findViewById(R.id.subscribe_order_text);
        TextView go_text = inflate.findViewById(R.id.go_text);

        // Every row and the confirm button report to this activity's onClick.
        new_user_layout.setOnClickListener(this);
        discount_order_layout.setOnClickListener(this);
        present_layout.setOnClickListener(this);
        low_expense_layout.setOnClickListener(this);
        mid_expense_layout.setOnClickListener(this);
        high_expense_layout.setOnClickListener(this);
        brand_shop_layout.setOnClickListener(this);
        subscribe_order_layout.setOnClickListener(this);
        go_text.setOnClickListener(this);

        // Rows whose values are already chosen are shown in red, so the popup reflects selections
        // kept from earlier opens. Other rows keep the layout's own color.
        if ("new_user_reduction".equals(discount)) {
            new_user_text.setTextColor(getResources().getColor(R.color.red_theme));
        }
        if ("money_off".equals(discount)) {
            discount_order_text.setTextColor(getResources().getColor(R.color.red_theme));
        }
        if ("present".equals(discount)) {
            present_text.setTextColor(getResources().getColor(R.color.red_theme));
        }
        if ("<=&20".equals(consume)) {
            low_expense_text.setTextColor(getResources().getColor(R.color.red_theme));
        }
        if ("between&20,40".equals(consume)) {
            mid_expense_text.setTextColor(getResources().getColor(R.color.red_theme));
        }
        if (">=&40".equals(consume)) {
            high_expense_text.setTextColor(getResources().getColor(R.color.red_theme));
        }
        if ("brand".equals(attr)) {
            brand_shop_text.setTextColor(getResources().getColor(R.color.red_theme));
        }
        if ("advance".equals(attr)) {
            subscribe_order_text.setTextColor(getResources().getColor(R.color.red_theme));
        }

        // A background drawable is set together with outside touch and focus, so that touching
        // outside or pressing back closes the popup and fires the dismiss listener.
        pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAsDropDown(sort_layout);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The list reloads on dismiss only when all three groups are empty, for example
                // after every row was tapped off. After the confirm button dismisses, a filter is
                // set and nothing happens here. Choices made without confirming stay in the fields
                // and are used by the next load.
                if (TextUtils.isEmpty(consume) && TextUtils.isEmpty(attr) && TextUtils.isEmpty(discount)) {
                    filtrate_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    isRefresh = true;
                    page = 1;
                    refresh.setLoadmoreFinished(false);
                    if (type == 2) {
                        getVolumeShop();
                    }
                    if (type == 3) {
                        getNearbyShop();
                    }
                    if (type == 1) {
                        getRecommendShop();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tap goes to the setter for its group, which updates the field and the colors at
        // once. Nothing is loaded until the confirm button.
        switch (v.getId()) {
            case R.id.new_user_layout:
                setDiscount(R.id.new_user_layout);
                break;
            case R.id.discount_order_layout:
                setDiscount(R.id.discount_order_layout);
                break;
            case R.id.present_layout:
                setDiscount(R.id.present_layout);
                break;
            case R.id.low_expense_layout:
                setConsume(v.getId());
                break;
            case R.id.mid_expense_layout:
                setConsume(v.getId());
                break;
            case R.id.high_expense_layout:
                setConsume(v.getId());
                break;
            case R.id.brand_shop_layout:
                setShop(v.getId());
                break;
            case R.id.subscribe_order_layout:
                setShop(v.getId());
                break;
            case R.id.go_text:
                // Confirming with no filter chosen only shows a toast and leaves the popup open.
                if (TextUtils.isEmpty(consume) && TextUtils.isEmpty(attr) && TextUtils.isEmpty(discount)) {
                    ToastUtils.showShort(mContext, "请选择筛选条件");
                } else {
                    // Starts a fresh first-page load in the current sort mode with the chosen
                    // filters. The dismiss listener then skips its own reload because at least one
                    // filter is set. The filter label turns red to show that filters are active.
                    isRefresh = true;
                    page = 1;
                    refresh.setLoadmoreFinished(false);
                    pop.dismiss();
                    filtrate_text.setTextColor(getResources().getColor(R.color.red_theme));
                    showProgressDialog("正在查询数据...");
                    if (type == 1) {
                        getRecommendShop();
                    }
                    if (type == 2) {
                        getVolumeShop();
                    }
                    if (type == 3) {
                        getNearbyShop();
                    }
                }
                break;
        }
    }

    //折扣
    private void setDiscount(int id) {
        // Works as a radio group that can be cleared. Tapping the selected row empties discount
        // and returns it to the default color. Tapping another row stores that row's value, turns
        // it red and resets the other two.
        switch (id) {
            //新用户立减
            case R.id.new_user_layout:
                if ("new_user_reduction".equals(discount)) {
                    discount = "";
                    new_user_text.setTextColor(getResources().getColor(R.color.black_text_51));
                } else {
                    discount = "new_user_reduction";
                    new_user_text.setTextColor(getResources().getColor(R.color.red_theme));
                    discount_order_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    present_text.setTextColor(getResources().getColor(R.color.black_text_51));
                }
                break;
            //折扣订单
            case R.id.discount_order_layout:
                if ("money_off".equals(discount)) {
                    discount = "";
                    discount_order_text.setTextColor(getResources().getColor(R.color.black_text_51));
                } else {
                    discount = "money_off";
                    new_user_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    discount_order_text.setTextColor(getResources().getColor(R.color.red_theme));
                    present_text.setTextColor(getResources().getColor(R.color.black_text_51));
                }
                break;
            //赠品
            case R.id.present_layout:
                if ("present".equals(discount)) {
                    discount = "";
                    present_text.setTextColor(getResources().getColor(R.color.black_text_51));
                } else {
                    discount = "present";
                    new_user_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    discount_order_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    present_text.setTextColor(getResources().getColor(R.color.red_theme));
                }
                break;
        }
    }

    //消费档次
    private void setConsume(int id) {
        // The same toggle as setDiscount, for the spending level. Example: with consume at the low
        // value, tapping the mid row stores the mid value, turns mid red and resets low and high.
        // Tapping mid again empties consume.
        switch (id) {
            //20元以下
            case R.id.low_expense_layout:
                if ("<=&20".equals(consume)) {
                    consume = "";
                    low_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                } else {
                    consume = "<=&20";
                    low_expense_text.setTextColor(getResources().getColor(R.color.red_theme));
                    mid_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    high_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                }
                break;
            //20-40元
            case R.id.mid_expense_layout:
                if ("between&20,40".equals(consume)) {
                    consume = "";
                    mid_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                } else {
                    consume = "between&20,40";
                    low_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    mid_expense_text.setTextColor(getResources().getColor(R.color.red_theme));
                    high_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                }
                break;
            //40元以上
            case R.id.high_expense_layout:
                if (">=&40".equals(consume)) {
                    consume = "";
                    high_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                } else {
                    consume = ">=&40";
                    low_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    mid_expense_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    high_expense_text.setTextColor(getResources().getColor(R.color.red_theme));
                }
                break;
        }

    }

    //商家属性
    private void setShop(int id) {
        // A two-row version of the same toggle, storing the shop attribute in attr. Selecting one
        // row resets the color of the other.
        switch (id) {
            case R.id.brand_shop_layout:
                if ("brand".equals(attr)) {
                    attr = "";
                    brand_shop_text.setTextColor(getResources().getColor(R.color.black_text_51));
                } else {
                    attr = "brand";
                    brand_shop_text.setTextColor(getResources().getColor(R.color.red_theme));
                    subscribe_order_text.setTextColor(getResources().getColor(R.color.black_text_51));
                }
                break;
            case R.id.subscribe_order_layout:
                if ("advance".equals(attr)) {
                    attr = "";
                    subscribe_order_text.setTextColor(getResources().getColor(R.color.black_text_51));
                } else {
                    attr = "advance";
                    brand_shop_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    subscribe_order_text.setTextColor(getResources().getColor(R.color.red_theme));
                }
                break;
        }
    }
}
