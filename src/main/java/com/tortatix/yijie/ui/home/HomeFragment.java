/*
 * Shows a home screen: two looping banners and a category grid in a list header, then a paged shop
 * list inside a pull-to-refresh layout. getData sends three header requests and one shop request,
 * chosen by type, and every reply reaches the shared callBack, which tells them apart by the
 * request code handed to RequestApi. The fields page, isRefresh, type and the filter strings
 * discount, consume and attr decide which shop request goes out and whether its reply replaces or
 * extends data. Pull refresh, the sort tabs, the filter popup and a city change each reset page to
 * 1 and set isRefresh before fetching. A floating copy of the sort bar appears when the header's
 * bar scrolls near the top, and both copies drive the same setSort and filter popup.
 */
package com.tortatix.yijie.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseFragment;
import com.tortatix.yijie.bean.CategoryBean;
import com.tortatix.yijie.bean.HomeBannerBean;
import com.tortatix.yijie.bean.ShopListBean;
import com.tortatix.yijie.callback.OnListItemClickListener;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.ui.activity.ShopDetailActivity;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.ScreenUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the title bar, both sort bars and the filter popup rows, and tells them
 * apart by view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnListItemClickListener {
    @BindView(R.id.title_address_text)
    TextView title_address_text;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.title_layout)
    LinearLayout title_layout;
    @BindView(R.id.change_address_button)
    Button change_address_button;
    @BindView(R.id.address_layout)
    RelativeLayout address_layout;
    @BindView(R.id.search_layout)
    RelativeLayout search_layout;
    /**
     * Floating copy of the header sort bar. The scroll listener shows it, and setSort colors its
     * texts the same way as the header ones.
     */
    @BindView(R.id.floating_layout)
    RelativeLayout floating_layout;
    @BindView(R.id.recommend_text_floating)
    TextView recommend_text_floating;
    @BindView(R.id.volume_text_floating)
    TextView volume_text_floating;
    @BindView(R.id.distance_text_floating)
    TextView distance_text_floating;
    @BindView(R.id.filtrate_text_floating)
    TextView filtrate_text_floating;
    @BindView(R.id.empty)
    ImageView empty;


    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * These live in headView, not the fragment layout, so initHeadView finds them by hand instead
     * of ButterKnife.
     */
    private RollPagerView pager1, pager2;
    private RecyclerView gridView;
    private TextView recommend_text, volume_text, distance_text, filtrate_text;
    /**
     * Filter popup texts. showFiltratePop reassigns them each time it inflates a new popup, so
     * setDiscount, setConsume and setShop always color the rows of the most recently built popup.
     */
    private TextView new_user_text, discount_order_text, present_text, low_expense_text, mid_expense_text, high_expense_text;
    private TextView brand_shop_text, subscribe_order_text, go_text;


    /**
     * The banner adapters hold these same list objects, so callBack must clear and refill them in
     * place; assigning a new list would leave the adapters showing the old one.
     */
    private List<HomeBannerBean.BannerDetailBean> banner1 = new ArrayList<>();
    private List<HomeBannerBean.BannerDetailBean> banner2 = new ArrayList<>();
    /**
     * Shop rows behind adapter. A reply to a refresh clears it first, and a load-more reply
     * appends to it.
     */
    private List<ShopListBean.ShopDetailBean> data = new ArrayList<>();
    private BannerAdapter bannerAdapter1, bannerAdapter2;
    private List<CategoryBean.CategoryDetailBean> categoryData = new ArrayList<>();
    private ProductCategoryAdapter categoryAdapter;
    private HomeShopAdapter adapter;

    /**
     * Location strings come from SPUtils in initData and are reloaded in onStart after a city
     * change. They are passed to every request, together with the token from Constants.
     */
    private String province, city, area, lat, lng, token;
    /**
     * Set before any page-1 fetch so the next shop reply clears data before adding. The shop
     * branch of onSuccessList sets it back to false; onFail leaves it as it is.
     */
    private boolean isRefresh = false;
    /**
     * True while the header sort bar is in view. showFiltratePop anchors the popup under the
     * header bar when true and under the floating bar when false.
     */
    private boolean sortViewVisible = true;
    /**
     * One-based page of the current shop request. Load-more raises it before sending, and onFail
     * lowers it again for a failed load-more.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Selects which shop request getData, load-more, go_text and the popup's dismiss handler send:
     * 1 calls getRecommendShop, 2 calls getVolumeShop and 3 calls getNearbyShop.
     */
    private int type = 1;  // 1为推荐，2为人气，3为距离
    /**
     * The three filter strings go into every shop request, and an empty string means no filter.
     * Each holds at most one choice, toggled by setDiscount, setConsume and setShop, and setSort
     * clears all three.
     */
    private String discount = "";
    private String consume = "";
    private String attr = "";
    /**
     * Built anew each time showChangeCityDialog runs.
     */
    Dialog changeCityDialog;
    /**
     * The latest filter popup. The go_text branch dismisses it, which runs its dismiss listener.
     */
    private PopupWindow pop;
    /**
     * RequestApi hands these codes back to callBack, which routes each reply by them, so they must
     * stay distinct.
     */
    public static final int Request_Banner1_Code = 1;
    public static final int Request_Banner2_Code = 2;
    public static final int Request_Category_Code = 3;
    public static final int Request_Nearby_Shop_Code = 4;
    public static final int Request_Volume_Shop_Code = 5;
    public static final int Request_Recommend_Shop_Code = 6;
    private LinearLayout sort_layout;
    private View headView;
    /**
     * One callback serves every request. Each reply, success or failure, dismisses the progress
     * dialog and stops both the refresh and load-more indicators.
     */
    private MyCallBack callBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object result) {
            // Only dismisses the progress dialog; no data fields change here.
            dismissProgressDialog();
        }

        @Override
        public void onSuccessList(int code, List result) {
            dismissProgressDialog();
            // Each header reply swaps the contents of its list in place and then notifies the
            // adapter that holds that same list.
            if (code ==  Request_Category_Code) {
                categoryData.clear();
                categoryData.addAll(result);
                categoryAdapter.notifyDataSetChanged();
            }
            if (code == Request_Banner1_Code) {
                banner1.clear();
                banner1.addAll(result);
                bannerAdapter1.notifyDataSetChanged();
            }
            if (code == Request_Banner2_Code) {
                banner2.clear();
                banner2.addAll(result);
                bannerAdapter2.notifyDataSetChanged();
            }
            // The three shop codes share one path, so a reply replaces or extends data in the same
            // way whichever sort sent it.
            if (code == Request_Recommend_Shop_Code || code == Request_Volume_Shop_Code || code == Request_Nearby_Shop_Code) {
                // A refresh answered with a null list counts as an empty page.
                if (isRefresh) {
                    data.clear();
                    isRefresh = false;
                }
                if (result == null) {
                    result = new ArrayList();
                }
                // With pageSize 10, a page of 7 shops, or of none, marks loading finished.
                if (result.size() < pageSize) {
                    refresh.setLoadmoreFinished(true);  //最后一页不会加载
                }
                // The adapter is given back the same data list it was built with, so it redraws
                // with the grown or replaced rows.
                data.addAll(result);
                adapter.setNewData(data);
            }
            // These also run for banner and category replies, so the indicators stop even when a
            // header request is the first to answer.
            refresh.finishLoadmore(true);
            refresh.finishRefresh(true);
        }

        @Override
        public void onFail(int code, String result) {
            dismissProgressDialog();
            // Shows the failure text that the request passed back.
            ToastUtils.showShort(context, result);
            // A failed load-more gives its page back.
            if ((code == Request_Recommend_Shop_Code || code == Request_Volume_Shop_Code || code == Request_Nearby_Shop_Code)
                    && !isRefresh && page > 1) {
                // Example: load-more raised page from 2 to 3 and the request failed, so page
                // returns to 2 and the next load-more asks for 3 again. After a failed refresh,
                // isRefresh stays true, so the next shop reply still clears data first.
                page--;
            }
            refresh.finishLoadmore(true);
            refresh.finishRefresh(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bind must run before initView, which uses the bound views. initView must run before
        // initData, because it inflates headView and finds pager1, pager2 and gridView, which
        // initData then gives adapters.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    private void initData() {
        // Reads the token and the stored location, builds every adapter over the shared lists,
        // then starts the first load.
        token = Constants.getToken(context);
        province = (String) SPUtils.get(context, "province", "");
        city = (String) SPUtils.get(context, "city", "");
        area = (String) SPUtils.get(context, "area", "");
        lat = (String) SPUtils.get(context, "lat", "");
        lng = (String) SPUtils.get(context, "lng", "");
        title_address_text.setText(area);

        categoryAdapter = new ProductCategoryAdapter(context, categoryData);
        // The category grid inside the header uses four columns.
        gridView.setLayoutManager(new GridLayoutManager(context, 4));
        gridView.setAdapter(categoryAdapter);
        bannerAdapter1 = new BannerAdapter(pager1, context, banner1);
        bannerAdapter2 = new BannerAdapter(pager2, context, banner2);
        pager1.setAdapter(bannerAdapter1);
        pager2.setAdapter(bannerAdapter2);

        refresh.setReboundInterpolator(new DecelerateInterpolator());
        adapter = new HomeShopAdapter(data);
        // The banners, category grid and header sort bar scroll as one header row at adapter
        // position 0, which puts the first shop at position 1, the position the scroll listener
        // measures.
        adapter.addHeaderView(headView);
        adapter.openLoadAnimation(1);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler.setAdapter(adapter);

        // Any reply to the requests getData sends dismisses this dialog through callBack.
        showProgressWhiteDialog("数据加载中...");
        getData();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the shop detail for the tapped row, passing its seller_id as a String made
                // by concatenation.
                ShopListBean.ShopDetailBean bean = data.get(position);
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("seller_id", bean.getSeller_id() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * Entry point for a new location fix. It only asks the user; nothing is stored or reloaded
     * unless the dialog is confirmed.
     */
    public void changeCity(final AMapLocation location) {
        showChangeCityDialog(location);
    }

    private void showChangeCityDialog(final AMapLocation location) {
        changeCityDialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_city, null);
        TextView content = view.findViewById(R.id.content);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView right = view.findViewById(R.id.right);
        changeCityDialog.setContentView(view);
        changeCityDialog.setCanceledOnTouchOutside(true);
        // The prompt shows the district of the given fix.
        content.setText("是否切换到当前位置：" + location.getDistrict());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCityDialog.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the fix under the same keys that initData and onStart read, sets
                // ISCHANGECITY, then calls onStart directly so the reload happens now instead of
                // at the next lifecycle start.
                SPUtils.put(context, "province", location.getProvince());
                SPUtils.put(context, "city", location.getCity());
                SPUtils.put(context, "area", location.getDistrict());
                SPUtils.put(context, "lat", location.getLatitude());
                SPUtils.put(context, "lng", location.getLongitude());
                Constants.ISCHANGECITY = true;
                onStart();
                changeCityDialog.dismiss();
            }
        });
        changeCityDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when Constants.ISCHANGECITY is set and clears it afterwards, so returning
        // to this screen otherwise keeps the list, page and sort as they were.
        if (Constants.ISCHANGECITY) {
            province = (String) SPUtils.get(context, "province", "");
            city = (String) SPUtils.get(context, "city", "");
            area = (String) SPUtils.get(context, "area", "");
            lat = (String) SPUtils.get(context, "lat", "");
            lng = (String) SPUtils.get(context, "lng", "");
            title_address_text.setText(area);
            // Same reset as pull refresh: start at page 1, clear data on the next shop reply, and
            // allow load-more again. getData also reloads the banners and categories for the new
            // area.
            page = 1;
            isRefresh = true;
            refresh.setLoadmoreFinished(false);
            getData();
            Constants.ISCHANGECITY = false;
        }
    }

    private void initView() {
        // Must run first, since the banner listeners below attach to pager1 and pager2, which only
        // exist once the header is inflated.
        initHeadView();
        address_layout.setOnClickListener(this);
        search_layout.setOnClickListener(this);
        recommend_text_floating.setOnClickListener(this);
        volume_text_floating.setOnClickListener(this);
        distance_text_floating.setOnClickListener(this);
        filtrate_text_floating.setOnClickListener(this);
        change_address_button.setOnClickListener(this);
        pager1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A banner whose url_type equals the fixed label here opens the shop detail with
                // its url as seller_id. Any other url_type opens its url in a web page.
                HomeBannerBean.BannerDetailBean bean = banner1.get(position);
                if ("商家".equals(bean.getUrl_type())) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("seller_id", bean.getUrl() + "");
                    startActivity(intent);
                } else {
                    IntentUtils.startWebActivity(context, "banner2", bean.getUrl());
                }
            }
        });
        pager2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HomeBannerBean.BannerDetailBean bean = banner2.get(position);
                if ("商家".equals(bean.getUrl_type())) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("seller_id", bean.getUrl() + "");
                    startActivity(intent);
                } else {
                    IntentUtils.startWebActivity(context, "banner2", bean.getUrl());
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull refresh resets to page 1 and reloads the header data and the current sort
                // through getData.
                page = 1;
                isRefresh = true;
                refresh.setLoadmoreFinished(false);
                getData();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more raises page before sending and fetches only the current sort; banners
                // and categories are not reloaded, and isRefresh stays false, so the reply is
                // appended.
                page = page + 1;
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
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager recyclerLayoutManager = recycler.getLayoutManager();
                if (recyclerLayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerLayoutManager;

                    // Position 1 is the first shop row, just below the header. findViewByPosition
                    // returns null when that row is not laid out.
                    View view = layoutManager.findViewByPosition(1);
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();

                    if (view != null) {
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        // Compares the row's top, in window coordinates, with 120dp. Example: at a
                        // density of 3 the limit is 360px, so a row top at 300px shows the
                        // floating bar and one at 400px hides it.
                        if (rect.top < ScreenUtils.dip2px(context, 120)) {
                            floating_layout.setVisibility(View.VISIBLE);
                            // Every scroll event that meets the condition sets a new fade-in on
                            // the bar.
                            floating_layout.setAnimation(new AlphaAnimation(0, 1));
                            sortViewVisible = false;
                        } else {
                            floating_layout.setVisibility(View.GONE);
                            sortViewVisible = true;
                        }
                    } else if (position > 1) {
                        floating_layout.setVisibility(View.VISIBLE);
                        sortViewVisible = false;
                    } else {
                        floating_layout.setVisibility(View.GONE);
                        sortViewVisible = true;
                    }
                }
            }
        });
    }

    private void initHeadView() {
        // Inflated with no parent, because initData adds it to the shop list as a header view.
        headView = LayoutInflater.from(context).inflate(R.layout.head_fragmeng_home, null);
        sort_layout = headView.findViewById(R.id.sort_layout);
        pager1 = headView.findViewById(R.id.viewPager1);
        pager2 = headView.findViewById(R.id.viewPager2);
        gridView = headView.findViewById(R.id.gridView);
        recommend_text = headView.findViewById(R.id.recommend_text);
        volume_text = headView.findViewById(R.id.volume_text);
        distance_text = headView.findViewById(R.id.distance_text);
        filtrate_text = headView.findViewById(R.id.filtrate_text);
        recommend_text.setOnClickListener(this);
        volume_text.setOnClickListener(this);
        distance_text.setOnClickListener(this);
        filtrate_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_address_button:
                IntentUtils.startCityActivity(getContext());
                break;
            case R.id.address_layout:
                IntentUtils.startCityActivity(getContext());
                break;
            case R.id.search_layout:
                IntentUtils.startSearchActivity(context);
                // Called straight after starting the search screen so that the fade animations
                // apply to that transition.
                getActivity().overridePendingTransition(R.anim.alpha_show_anim, R.anim.alpha_dismiss_anim);
                break;
            case R.id.recommend_text:
                setSort(R.id.recommend_text);
                break;
            case R.id.volume_text:
                setSort(R.id.volume_text);
                break;
            case R.id.distance_text:
                setSort(R.id.distance_text);
                break;
            case R.id.filtrate_text:
                showFiltratePop();
                break;
            case R.id.recommend_text_floating:
                setSort(R.id.recommend_text);
                break;
            case R.id.volume_text_floating:
                setSort(R.id.volume_text);
                break;
            case R.id.distance_text_floating:
                setSort(R.id.distance_text);
                break;
            case R.id.filtrate_text_floating:
                showFiltratePop();
                break;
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
                // With no filter chosen, nothing is queried. Otherwise the current sort is fetched
                // again from page 1 with the filters, and the filter text turns red on both bars.
                if (TextUtils.isEmpty(consume) && TextUtils.isEmpty(attr) && TextUtils.isEmpty(discount)) {
                    ToastUtils.showShort(context, "请选择筛选条件");
                } else {
                    isRefresh = true;
                    page = 1;
                    refresh.setLoadmoreFinished(false);
                    // Dismissing runs the popup's dismiss listener, but at least one filter is set
                    // here, so that listener sends no second request.
                    pop.dismiss();
                    filtrate_text.setTextColor(getResources().getColor(R.color.red_theme));
                    filtrate_text_floating.setTextColor(getResources().getColor(R.color.red_theme));
                    showProgressWhiteDialog("正在查询数据...");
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

    /**
     * Toggle within a single group: tapping the row already chosen clears discount, and tapping
     * another row selects it and leaves only that row red. Example: discount is money_off and the
     * first row is tapped, so discount becomes new_user_reduction and discount_order_text returns
     * to the normal color.
     */
    private void setDiscount(int id) {
        switch (id) {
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

    /**
     * Same toggle as setDiscount, over three consume strings: tapping the selected row clears
     * consume, and tapping another row sets it and leaves only that row red.
     */
    private void setConsume(int id) {
        switch (id) {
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

    /**
     * Same toggle over two attr values; selecting one clears the color of the other.
     */
    private void setShop(int id) {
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

    @Override
    public void OnItemClickListener(View view, int position) {

    }

    @Override
    public void OnViewClickListener(View view, int position, String type) {

    }

    /**
     * Looping banner pages over a list shared with the fragment. getRealCount reports the true
     * size, so refilling that list and notifying changes the loop length.
     */
    private class BannerAdapter extends LoopPagerAdapter {
        private Context mContext;
        private List<HomeBannerBean.BannerDetailBean> data;

        public BannerAdapter(RollPagerView viewPager, Context context, List<HomeBannerBean.BannerDetailBean> data) {
            super(viewPager);
            mContext = context;
            this.data = data;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            final HomeBannerBean.BannerDetailBean bean = data.get(position);
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide decodes the image as a Bitmap and sets it on the view when ready, so each page
            // is returned empty and filled in later.
            Glide.with(mContext).load(bean.getImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                }
            });
            // Fills the pager page; CENTER_CROP above trims whatever overflows.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public int getRealCount() {
            // A null list gives zero pages.
            return data != null ? data.size() : 0;
        }
    }


    /**
     * Header requests go first, then the shop request for the current type. Each reply reaches
     * callBack tagged with its code, so the handlers do not depend on reply order.
     */
    private void getData() {
        RequestApi.getHomeBanner1(Request_Banner1_Code, province, city, area, callBack);
        RequestApi.getHomeBanner2(Request_Banner2_Code, province, city, area, callBack);
        RequestApi.getCategory(Request_Category_Code, province, city, area, callBack);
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

    private void getVolumeShop() {
        // Argument order differs between the three shop calls: here page and pageSize come before
        // token, while getRecommendShop takes them last before the callback.
        RequestApi.getVolumeShop(Request_Volume_Shop_Code, province, city, area, lat, lng, page, pageSize, token, discount, consume, attr, "", callBack);
    }

    private void getRecommendShop() {
        RequestApi.getRecommendShop(Request_Recommend_Shop_Code, province, city, area, lat, lng, token, discount, consume, attr, "", page, pageSize, callBack);
    }

    private void getNearbyShop() {
        RequestApi.getNearbyShop(Request_Nearby_Shop_Code, province, city, area, lat, lng, page, pageSize, token, discount, consume, attr, "", callBack);
    }

    /**
     * Changing sort drops all three filters and the filter highlight, and marks the next reply to
     * replace data. Each branch then sets type, page and the red tab on both bars before sending.
     * Only the three sort ids are handled.
     */
    private void setSort(int id) {
        isRefresh = true;
        refresh.setLoadmoreFinished(false);
        consume = "";
        discount = "";
        attr = "";
        filtrate_text.setTextColor(getResources().getColor(R.color.black_text_51));
        filtrate_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));
        showProgressWhiteDialog("数据加载中...");
        if (id == R.id.recommend_text) {
            type = 1;
            page = 1;
            recommend_text.setTextColor(getResources().getColor(R.color.red_theme));
            distance_text.setTextColor(getResources().getColor(R.color.black_text_51));
            volume_text.setTextColor(getResources().getColor(R.color.black_text_51));

            recommend_text_floating.setTextColor(getResources().getColor(R.color.red_theme));
            distance_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));
            volume_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));

            getRecommendShop();
        }
        if (id == R.id.volume_text) {
            type = 2;
            page = 1;
            recommend_text.setTextColor(getResources().getColor(R.color.black_text_51));
            distance_text.setTextColor(getResources().getColor(R.color.black_text_51));
            volume_text.setTextColor(getResources().getColor(R.color.red_theme));

            recommend_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));
            distance_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));
            volume_text_floating.setTextColor(getResources().getColor(R.color.red_theme));

            getVolumeShop();
        }
        if (id == R.id.distance_text) {
            type = 3;
            page = 1;
            recommend_text.setTextColor(getResources().getColor(R.color.black_text_51));
            distance_text.setTextColor(getResources().getColor(R.color.red_theme));
            volume_text.setTextColor(getResources().getColor(R.color.black_text_51));

            recommend_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));
            distance_text_floating.setTextColor(getResources().getColor(R.color.red_theme));
            volume_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));

            getNearbyShop();
        }
    }

    private void showFiltratePop() {
        // Builds a new popup on every call and points the filter TextView fields at its rows, so
        // the toggles and go_text always act on this popup.
        View inflate = LayoutInflater.from(context).inflate(R.layout.filtrate_pop_layout, null);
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
        go_text = inflate.findViewById(R.id.go_text);

        new_user_layout.setOnClickListener(this);
        discount_order_layout.setOnClickListener(this);
        present_layout.setOnClickListener(this);
        low_expense_layout.setOnClickListener(this);
        mid_expense_layout.setOnClickListener(this);
        high_expense_layout.setOnClickListener(this);
        brand_shop_layout.setOnClickListener(this);
        subscribe_order_layout.setOnClickListener(this);
        go_text.setOnClickListener(this);

        // The rows start in their layout color, and only those matching the current filters are
        // turned red here.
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


        // The background, outside touch and focus let a tap outside or the back key close the
        // popup, which runs the dismiss listener below.
        pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Anchors under whichever sort bar is on screen, as the scroll listener tracks through
        // sortViewVisible.
        if (sortViewVisible) {
            pop.showAsDropDown(sort_layout);
        } else {
            pop.showAsDropDown(floating_layout);
        }
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes with every filter empty, the current sort is fetched
                // unfiltered from page 1. This also happens when the popup is closed without
                // choosing anything.
                if (TextUtils.isEmpty(consume) && TextUtils.isEmpty(attr) && TextUtils.isEmpty(discount)) {
                    // Example: a filter is set, the user opens the popup, taps that row to clear
                    // it and closes; all three filters are now empty, so the current sort reloads
                    // from page 1 and the filter text returns to normal. If a filter is still set,
                    // closing sends nothing.
                    isRefresh = true;
                    page = 1;
                    refresh.setLoadmoreFinished(false);
                    filtrate_text.setTextColor(getResources().getColor(R.color.black_text_51));
                    filtrate_text_floating.setTextColor(getResources().getColor(R.color.black_text_51));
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

    /**
     * Changes the alpha of the host activity's window, and returns without doing anything once the
     * fragment is detached from its activity.
     */
    private void setBackground(float bg) {
        if (getActivity() == null) return;
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bg;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        // After unbind the ButterKnife fields no longer point at views, so nothing should touch
        // them once the view is destroyed.
        super.onDestroyView();
        unbinder.unbind();
    }

}
