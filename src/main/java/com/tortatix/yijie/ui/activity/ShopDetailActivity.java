/*
 * Shows one seller's storefront in three tabs: goods by category, evaluations, and the seller's
 * own details. onCreate sends the shop, goods and evaluation requests together, and myCallBack
 * routes each reply by its request code. The cart loads only after the shop arrives, because its
 * totals use the shop's minimum order and money-off text, and it reloads on every resume.
 * Quantities per goods id live in counts, and bindNumber draws them onto goods and cart rows as
 * those rows attach. Each plus or minus tap sends an absolute number to the server, and its
 * success triggers a full cart reload that rebuilds counts, totals and the cart list.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.CartListBean;
import com.tortatix.yijie.bean.EvaluationBean;
import com.tortatix.yijie.bean.ShopBean;
import com.tortatix.yijie.bean.ShopGoodsBean;
import com.tortatix.yijie.bean.ShopGoodsBean.CategoryGoodsBean;
import com.tortatix.yijie.bean.ShopGoodsBean.CategoryGoodsBean.GoodsDetailBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.constants.URLS;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.listeners.OnShoppingCartChangeListener;
import com.tortatix.yijie.ui.adapter.ShopGoodsAdapter;
import com.tortatix.yijie.utils.DateUtils;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 商家详情（extra "seller_id"）：商品页左侧分类、右侧商品，加减直接改服务器购物车；底部购物车栏与弹层；
 * 评价页；商家页（电话、地图、图片）；收藏与分享。
 */
public class ShopDetailActivity extends BaseActivity implements OnShoppingCartChangeListener {
    /**
     * Request codes echoed back to myCallBack. Three requests start together in onCreate, so their
     * replies can arrive in any order.
     */
    private static final int SHOP_DETAIL = 1, SHOP_GOODS = 2, CART_LIST = 3, CHANGE_CART = 4, EVALUATION = 5, COLLECT = 6;

    @BindView(R.id.app_bar_layout) AppBarLayout appBarLayout;
    @BindView(R.id.background_image) ImageView backgroundImage;
    @BindView(R.id.image_shop) ImageView imageShop;
    @BindView(R.id.card_view) CardView cardView;
    @BindView(R.id.title_shop) TextView titleShop;
    @BindView(R.id.description_shop) TextView descriptionShop;
    @BindView(R.id.first_discount_text) TextView firstDiscountText;
    @BindView(R.id.first_discount_layout) LinearLayout firstDiscountLayout;
    @BindView(R.id.another_discount_text) TextView anotherDiscountText;
    @BindView(R.id.another_discount_layout) LinearLayout anotherDiscountLayout;
    @BindView(R.id.tool_bar) Toolbar toolBar;
    @BindView(R.id.collapsing_toolbar_layout) CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.goods_tab) TextView goodsTab;
    @BindView(R.id.main) CoordinatorLayout main;
    @BindView(R.id.relax_shop_text) TextView relax_shop_text;
    @BindView(R.id.collect_image) ImageView collect_image;
    @BindView(R.id.share_image) ImageView share_image;
    @BindView(R.id.goods_tab_line) View goodsTabLine;
    @BindView(R.id.evaluation_tab) TextView evaluationTab;
    @BindView(R.id.evaluation_tab_line) View evaluationTabLine;
    @BindView(R.id.time_text) TextView time_text;
    @BindView(R.id.left_recycler) RecyclerView left_recycler;
    @BindView(R.id.right_recycler) RecyclerView right_recycler;
    @BindView(R.id.goods_layout) RelativeLayout goods_layout;
    @BindView(R.id.empty_shop) ImageView empty_shop;
    @BindView(R.id.cart_recycler) RecyclerView cart_recyclerView;
    @BindView(R.id.cart_layout) LinearLayout cart_layout;
    @BindView(R.id.background) ImageView background;
    @BindView(R.id.empty_cart) ImageView empty_cart;
    @BindView(R.id.cart_layout_parent) RelativeLayout cart_layout_parent;
    @BindView(R.id.imgCart) ImageView imgCart;
    @BindView(R.id.count_goods_text) TextView count_goods_text;
    @BindView(R.id.total_money_text) TextView total_money_text;
    @BindView(R.id.submit_buttom) TextView submit_button;
    @BindView(R.id.bottom_layout) LinearLayout bottom_layout;
    @BindView(R.id.evaluation_layout) RelativeLayout evaluation_layout;
    @BindView(R.id.empty_evaluation) ImageView empty_evaluation;
    @BindView(R.id.evaluation_recycler) RecyclerView evaluation_recycler;
    @BindView(R.id.shop_info_layout) RelativeLayout shop_layout;
    @BindView(R.id.shop_tab_line) View shop_tab_line;
    @BindView(R.id.shop_tab) TextView shop_tab;
    @BindView(R.id.introduction_shop) TextView introduction_shop;
    @BindView(R.id.phone_shop) TextView phone_shop;
    @BindView(R.id.address_shop) TextView address_shop;
    @BindView(R.id.image_detail_shop) LinearLayout image_detail_shop;
    @BindView(R.id.image1_shop) ImageView image1_shop;
    @BindView(R.id.image2_shop) ImageView image2_shop;
    @BindView(R.id.image3_shop) ImageView image3_shop;
    @BindView(R.id.phone_image) ImageView phone_image;
    @BindView(R.id.map_image) ImageView map_image;

    String sellerId;
    /**
     * Null until the shop reply arrives; cart totals and the phone, map and collect actions depend
     * on it.
     */
    ShopBean.DataBean shop;
    /**
     * Backing list of categoryAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<CategoryGoodsBean> categories = new ArrayList<>();
    /**
     * Goods of the selected category, copied in showCategory; bindNumber looks up right_recycler
     * rows in it by position.
     */
    List<GoodsDetailBean> goods = new ArrayList<>();
    /**
     * Rows of the cart popup, replaced whole by each cart reply; bindNumber looks up cart rows in
     * it.
     */
    List<GoodsDetailBean> cartList = new ArrayList<>();
    /** goods_id → 购物车中的数量 */
    Map<Integer, Integer> counts = new HashMap<>();
    /**
     * Index of the selected category in categories, starting at 0.
     */
    int category;
    BaseQuickAdapter<CategoryGoodsBean, BaseViewHolder> categoryAdapter;
    BaseQuickAdapter<EvaluationBean.DataBean, BaseViewHolder> evaluationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        sellerId = getIntent().getStringExtra("seller_id");
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initLists();
        showProgressDialog("正在加载...");
        String token = Constants.getToken(this);
        // Coordinates stored in shared preferences go with the detail request, falling back to the
        // default given to SPUtils.get when none are stored.
        RequestApi.getShopDetail(SHOP_DETAIL, token, sellerId, (String) SPUtils.get(this, Constants.SP_Lat, ""),
                (String) SPUtils.get(this, Constants.SP_Lng, ""), myCallBack);
        // Goods and evaluations do not wait for the shop detail, and only the shop reply closes
        // the progress dialog.
        RequestApi.getShopGoods(SHOP_GOODS, token, sellerId, myCallBack);
        RequestApi.getEvaluationList(EVALUATION, sellerId, myCallBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录或下单回来后购物车可能已变
        if (shop != null) {
            // Skipped until the first shop reply, because setShopData loads the cart itself and
            // setCartData needs shop.
            getCart();
        }
    }

    private void initLists() {
        categoryAdapter = new BaseQuickAdapter<CategoryGoodsBean, BaseViewHolder>(R.layout.item_shop_category, categories) {
            @Override
            protected void convert(BaseViewHolder holder, CategoryGoodsBean bean) {
                // A row is highlighted by comparing its index in categories with category, so
                // changing category needs a full notifyDataSetChanged to repaint both the old and
                // new rows.
                boolean selected = categories.indexOf(bean) == category;
                holder.setText(R.id.title, bean.getTitle());
                holder.itemView.setBackgroundResource(selected ? R.color.white : R.color.bg_gray);
                ((TextView) holder.getView(R.id.title)).setTextColor(getResources().getColor(selected ? R.color.app_color : R.color.black_text_51));
            }
        };
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showCategory(position);
            }
        });
        left_recycler.setAdapter(categoryAdapter);

        // Created with no data; onSuccessList fills it when the evaluation list arrives.
        evaluationAdapter = new BaseQuickAdapter<EvaluationBean.DataBean, BaseViewHolder>(R.layout.item_shop_evaluation, null) {
            @Override
            protected void convert(BaseViewHolder holder, EvaluationBean.DataBean bean) {
                // time is read as seconds and multiplied by 1000 for the date formatter, so "60"
                // becomes 60000 ms. The star string is parsed as a float straight into the rating.
                holder.setText(R.id.name, bean.getName()).setText(R.id.content, bean.getText())
                        .setText(R.id.time, DateUtils.sdfDateY2d(Double.parseDouble(bean.getTime()) * 1000));
                ((RatingBar) holder.getView(R.id.ratingBar)).setRating(Float.parseFloat(bean.getStar()));
                Glide.with(mContext).load(bean.getHeadimg()).bitmapTransform(new CropCircleTransformation(mContext))
                        .into((ImageView) holder.getView(R.id.head));
                // Each of the two review photos is shown only when its url is present.
                loadOrHide(holder.getView(R.id.imgFirst), bean.getImage1());
                loadOrHide(holder.getView(R.id.imgSecond), bean.getImage2());
            }
        };
        evaluation_recycler.setLayoutManager(new LinearLayoutManager(this));
        evaluation_recycler.setAdapter(evaluationAdapter);

        // ShopGoodsAdapter 只显示商品，加减按钮与数量在行挂上列表时接上
        cart_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are bound when they attach rather than inside the adapter, so one piece of count
        // logic serves both the goods list and the cart popup, including rows reused while
        // scrolling.
        for (final RecyclerView recyclerView : new RecyclerView[]{right_recycler, cart_recyclerView}) {
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    bindNumber(recyclerView, view);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    private void bindNumber(RecyclerView recyclerView, View row) {
        // The recycler the row belongs to decides which list its position indexes.
        List<GoodsDetailBean> list = recyclerView == right_recycler ? goods : cartList;
        int position = recyclerView.getChildLayoutPosition(row);
        // A row in the middle of removal or layout may report -1, or a position past a list that
        // was just replaced; such rows are skipped.
        if (position < 0 || position >= list.size()) {
            return;
        }
        final GoodsDetailBean bean = list.get(position);
        Integer count = counts.get(bean.getGoods_id());
        // Goods missing from counts are not in the cart and show 0.
        final int number = count == null ? 0 : count;
        TextView numberGoods = row.findViewById(R.id.number_goods);
        View minus = row.findViewById(R.id.minus_button);
        numberGoods.setText(String.valueOf(number));
        // At zero, the count and minus button are INVISIBLE rather than GONE, so the row keeps its
        // layout.
        numberGoods.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
        minus.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
        // The listeners capture number from this binding: with 2 in the cart, minus sends 1 and
        // plus sends 3. The new value reaches the screen only after the server reply and cart
        // reload rebind the row.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCart(bean, number - 1);
            }
        });
        row.findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCart(bean, number + 1);
            }
        });
    }

    private void changeCart(GoodsDetailBean bean, int number) {
        // A logged-out user is sent to login, and the cart reloads in onResume on return.
        if (!userIsLogin()) {
            IntentUtils.startLoginActivity(this);
            return;
        }
        // The target quantity is sent, not a delta, so a second tap before the reload sends the
        // same number again.
        RequestApi.changeCartNumber(CHANGE_CART, Constants.getToken(this), sellerId, String.valueOf(bean.getGoods_id()), 0, number, myCallBack);
    }

    private void getCart() {
        // A logged-out user gets an empty cart locally, which clears counts, badge and totals
        // without a request.
        if (userIsLogin()) {
            RequestApi.getCartList(CART_LIST, Constants.getToken(this), sellerId, myCallBack);
        } else {
            setCartData(new ArrayList<GoodsDetailBean>());
        }
    }

    private void setCartData(List<GoodsDetailBean> list) {
        // cartList is replaced before dataChange and before the new adapter, so rows attached
        // afterwards index the new list.
        cartList = list;
        Map<Integer, Integer> count = new HashMap<>();
        double price = 0;
        for (GoodsDetailBean bean : list) {
            count.put(bean.getGoods_id(), bean.getNumber());
            // The total is price times number summed over rows: 2 at 12.5 and 1 at 8 give 33.0.
            price += bean.getPrice() * bean.getNumber();
        }
        dataChange(count);
        // Reads shop for the minimum and the money-off text, which is why the first cart load
        // waits for the shop reply.
        changeMoney(price, shop.getMoney_off());
        // A fresh adapter rebuilds every cart row, so cart rows pick up new counts through the
        // attach listener rather than through dataChange.
        cart_recyclerView.setAdapter(new ShopGoodsAdapter(this, cartList));
        cart_recyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        empty_cart.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dataChange(Map<Integer, Integer> count) {
        // Replaces counts and shows the sum of all quantities on the badge, hidden at 0; for
        // example {3=2, 7=1} gives 3.
        counts = count;
        int number = 0;
        for (int n : count.values()) {
            number += n;
        }
        count_goods_text.setText(String.valueOf(number));
        count_goods_text.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        // Only goods rows currently on screen are rebound, and off-screen rows get the new counts
        // when they attach.
        for (int i = 0; i < right_recycler.getChildCount(); i++) {
            bindNumber(right_recycler, right_recycler.getChildAt(i));
        }
    }

    @Override
    public void changeMoney(double absPrice, String reduction) {
        // min is the shop's minimum order amount and must parse as a number.
        double min = Double.parseDouble(shop.getMin_express_charge());
        if (absPrice == 0) {
            total_money_text.setText("购物车是空的");
        } else {
            total_money_text.setText("￥" + StringUtils.doubleFormat(absPrice, "#0.00") + (StringUtils.isEmpty(reduction) ? "" : "  " + reduction));
        }
        // With min 20, a total of 15.5 disables the button and shows "差￥4.50起送", while 20 or more
        // enables "去结算". An empty cart is always disabled, even when min is 0.
        submit_button.setEnabled(absPrice > 0 && absPrice >= min);
        submit_button.setText(absPrice < min ? "差￥" + StringUtils.doubleFormat(min - absPrice, "#0.00") + "起送" : "去结算");
    }

    private void showCategory(int position) {
        category = position;
        categoryAdapter.notifyDataSetChanged();
        // Copies the category's goods so that goods and categories never share a list, and a new
        // adapter rebinds every row through the attach listener.
        goods = new ArrayList<>(categories.get(position).getGoods());
        right_recycler.setAdapter(new ShopGoodsAdapter(this, goods));
    }

    private void setShopData(ShopBean.DataBean bean) {
        // Stored first, because the cart load at the end of this method and the click handlers
        // read it.
        shop = bean;
        Glide.with(this).load(bean.getHeadimg()).into(imageShop);
        // The same head image is loaded twice: plain for the avatar and blurred for the header
        // background.
        Glide.with(this).load(bean.getHeadimg()).bitmapTransform(new BlurTransformation(this)).into(backgroundImage);
        titleShop.setText(bean.getName());
        descriptionShop.setText("公告：" + bean.getNotice());
        time_text.setText("起送 ￥" + bean.getMin_express_charge() + " | 配送 ￥" + bean.getExpress_charge() + " | " + bean.getExpress_time());
        // The new-user row hides on empty or "0", while the money-off row below hides only when
        // empty.
        if (StringUtils.isEmpty(bean.getNew_user_reduction()) || "0".equals(bean.getNew_user_reduction())) {
            firstDiscountLayout.setVisibility(View.GONE);
        } else {
            firstDiscountText.setText(bean.getNew_user_reduction());
        }
        if (StringUtils.isEmpty(bean.getMoney_off())) {
            anotherDiscountLayout.setVisibility(View.GONE);
        } else {
            anotherDiscountText.setText(bean.getMoney_off());
        }
        // A business value of 0 shows the relax notice.
        relax_shop_text.setVisibility(bean.getBusiness() == 0 ? View.VISIBLE : View.GONE);
        // Selected means collected, and the COLLECT reply flips it.
        collect_image.setSelected(bean.getCollect() == 1);
        introduction_shop.setText(bean.getIntroduction());
        phone_shop.setText("商家电话：" + bean.getPhone());
        address_shop.setText("商家地址：" + bean.getAddress());
        // At most three images are shown; missing slots are hidden, and the whole strip is hidden
        // when there are none.
        List<String> images = bean.getImages() == null ? new ArrayList<String>() : bean.getImages();
        image_detail_shop.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        ImageView[] views = {image1_shop, image2_shop, image3_shop};
        for (int i = 0; i < views.length; i++) {
            loadOrHide(views[i], i < images.size() ? images.get(i) : null);
        }
        // First cart load, now that shop is available for the totals.
        getCart();
    }

    private void loadOrHide(ImageView view, String url) {
        // An empty url hides the view and skips loading.
        view.setVisibility(StringUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!StringUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(view);
        }
    }

    private void selectTab(int tab) {
        // The three arrays are parallel, indexed 0 for goods, 1 for evaluations and 2 for shop
        // info.
        View[] layouts = {goods_layout, evaluation_layout, shop_layout};
        View[] lines = {goodsTabLine, evaluationTabLine, shop_tab_line};
        TextView[] tabs = {goodsTab, evaluationTab, shop_tab};
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            // Unselected underlines are INVISIBLE, so every tab keeps the same height.
            lines[i].setVisibility(i == tab ? View.VISIBLE : View.INVISIBLE);
            tabs[i].setTextColor(getResources().getColor(i == tab ? R.color.app_color : R.color.black_text_51));
        }
        // The cart bar appears only on the goods tab, and the cart popup closes on every switch.
        bottom_layout.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        cart_layout_parent.setVisibility(View.GONE);
    }

    @OnClick({R.id.collect_image, R.id.share_image, R.id.background, R.id.submit_buttom, R.id.bottom_layout, R.id.phone_image,
            R.id.map_image, R.id.goods_tab_layout, R.id.evaluation_tab_layout, R.id.shop_tab_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.collect_image:
                if (!userIsLogin()) {
                    IntentUtils.startLoginActivity(this);
                } else if (shop != null) {
                    // Sends the opposite of the current state, 1 to collect and 0 to cancel; the
                    // icon changes only when the server confirms.
                    RequestApi.collectShop(COLLECT, Constants.getToken(this), sellerId, collect_image.isSelected() ? 0 : 1, myCallBack);
                }
                break;
            case R.id.share_image:
                showShareDialog();
                break;
            case R.id.background:
                // Tapping the dim background closes the cart popup.
                cart_layout_parent.setVisibility(View.GONE);
                break;
            case R.id.submit_buttom:
                if (!userIsLogin()) {
                    IntentUtils.startLoginActivity(this);
                } else {
                    // Settlement opens with the seller id alone and prices the cart from the
                    // server.
                    IntentUtils.startSettlementActivity(this, sellerId);
                }
                break;
            case R.id.bottom_layout:
                // The cart bar toggles the popup open and closed.
                cart_layout_parent.setVisibility(cart_layout_parent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.phone_image:
                if (shop != null) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getPhone())));
                }
                break;
            case R.id.map_image:
                if (shop != null) {
                    startActivity(new Intent(this, PositionDisplayActivity.class).putExtra("lat", shop.getLat()).putExtra("lng", shop.getLng()));
                }
                break;
            case R.id.goods_tab_layout:
                selectTab(0);
                break;
            case R.id.evaluation_tab_layout:
                selectTab(1);
                break;
            case R.id.shop_tab_layout:
                selectTab(2);
                break;
        }
    }

    private void showShareDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        // The shared link is the shop share address with the seller id appended.
        final String url = URLS.Share_Shop + sellerId;
        int[] ids = {R.id.wechat, R.id.wxcircle, R.id.qq, R.id.qzone};
        // ids and medias are parallel arrays, and each button shares to the platform at the same
        // index.
        SHARE_MEDIA[] medias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        for (int i = 0; i < ids.length; i++) {
            final SHARE_MEDIA media = medias[i];
            view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UMWeb web = new UMWeb(url);
                    // Title and description come from the header views, so they match whatever
                    // setShopData last wrote there.
                    web.setTitle(titleShop.getText().toString());
                    web.setThumb(new UMImage(ShopDetailActivity.this, R.mipmap.logo));
                    web.setDescription(descriptionShop.getText().toString());
                    new ShareAction(ShopDetailActivity.this).setPlatform(media).withMedia(web).setCallback(shareListener).share();
                }
            });
        }
        // The copy button puts the same link on the clipboard instead of sharing it.
        view.findViewById(R.id.copyurl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", url));
                ToastUtils.showShort(ShopDetailActivity.this, "复制成功");
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The dialog spans the full width at the bottom and slides up.
        window.setWindowAnimations(R.style.BottomToTopAnim);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Reports the share outcome as a toast, and ignores the start event.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShort(ShopDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort(ShopDetailActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(ShopDetailActivity.this, "分享取消");
        }
    };

    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object data) {
            // Only the shop reply closes the progress dialog opened in onCreate; other successes
            // leave it alone.
            switch (code) {
                case SHOP_DETAIL:
                    dismissProgressDialog();
                    if (data == null) {
                        // With no shop, shop stays null, so the cart is loaded neither here nor on
                        // resume.
                        ToastUtils.showShort(ShopDetailActivity.this, "商家不存在");
                    } else {
                        setShopData((ShopBean.DataBean) data);
                    }
                    break;
                case SHOP_GOODS:
                    // Refilled in place because categoryAdapter holds this list.
                    categories.clear();
                    categories.addAll(((ShopGoodsBean) data).getData().getCategory());
                    empty_shop.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
                    // An empty menu only refreshes the category list; otherwise the first category
                    // is selected and its goods shown.
                    if (categories.isEmpty()) {
                        categoryAdapter.notifyDataSetChanged();
                    } else {
                        showCategory(0);
                    }
                    break;
                case CART_LIST:
                    setCartData(((CartListBean) data).getData());
                    break;
                case CHANGE_CART:
                    // After any quantity change the whole cart is fetched again rather than
                    // patching counts locally.
                    getCart();
                    break;
                case COLLECT:
                    // Flipped only now, after the server has accepted the change.
                    collect_image.setSelected(!collect_image.isSelected());
                    ToastUtils.showShort(ShopDetailActivity.this, collect_image.isSelected() ? "收藏成功" : "已取消收藏");
                    break;
            }
        }

        @Override
        public void onSuccessList(int code, List list) {
            // Only the evaluation request returns a list here, and a null or empty list shows the
            // empty image.
            evaluationAdapter.setNewData(list);
            empty_evaluation.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFail(int code, String msg) {
            // Any failure closes the dialog and shows the message; nothing is retried or reset.
            dismissProgressDialog();
            ToastUtils.showShort(ShopDetailActivity.this, msg);
        }
    };
}
