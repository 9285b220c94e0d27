/*
 * Looks up the shop detail screen's views in a root view and stores them in the activity's fields:
 * header, discount rows, goods lists, cart, evaluation and shop-info panels. Ten views get click
 * listeners, and all of them call the same onViewClicked(View) with the clicked view, so the
 * activity must tell them apart from the view it receives. Three of those ten, the tab layouts,
 * are bound for clicks only and have no field on the activity. unbind nulls every field and
 * detaches every listener, and it may run only once.
 */
package com.tortatix.yijie.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortatix.yijie.R;

public class ShopDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private ShopDetailActivity target;

  /**
   * Each of these ten fields holds a clickable view only so unbind can remove its listener. They
   * follow the order in which the constructor binds the views.
   */
  private View collectImageView;

  private View shareImageView;

  private View backgroundView;

  private View submitButtonView;

  private View bottomLayoutView;

  private View phoneImageView;

  private View mapImageView;

  private View goodsTabLayoutView;

  private View evaluationTabLayoutView;

  private View shopTabLayoutView;

  @UiThread
  public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopDetailActivity_ViewBinding(final ShopDetailActivity target, View source) {
    this.target = target;

    // Holds the current clickable view from lookup through cast, holder field and listener. Views
    // that are only stored go straight into the activity without it.
    View view;
    // Every lookup is required: a missing id, or a view not of the given class, throws with the
    // quoted description in the message. The layout must therefore contain all of these ids.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'backgroundImage'", ImageView.class);
    target.imageShop = Utils.findRequiredViewAsType(source, R.id.image_shop, "field 'imageShop'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.titleShop = Utils.findRequiredViewAsType(source, R.id.title_shop, "field 'titleShop'", TextView.class);
    target.descriptionShop = Utils.findRequiredViewAsType(source, R.id.description_shop, "field 'descriptionShop'", TextView.class);
    target.firstDiscountText = Utils.findRequiredViewAsType(source, R.id.first_discount_text, "field 'firstDiscountText'", TextView.class);
    target.firstDiscountLayout = Utils.findRequiredViewAsType(source, R.id.first_discount_layout, "field 'firstDiscountLayout'", LinearLayout.class);
    target.anotherDiscountText = Utils.findRequiredViewAsType(source, R.id.another_discount_text, "field 'anotherDiscountText'", TextView.class);
    target.anotherDiscountLayout = Utils.findRequiredViewAsType(source, R.id.another_discount_layout, "field 'anotherDiscountLayout'", LinearLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.goodsTab = Utils.findRequiredViewAsType(source, R.id.goods_tab, "field 'goodsTab'", TextView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", CoordinatorLayout.class);
    target.relax_shop_text = Utils.findRequiredViewAsType(source, R.id.relax_shop_text, "field 'relax_shop_text'", TextView.class);
    // The listener for collect_image passes the clicked view p0 on. collect_image, share_image,
    // background, submit_button, bottom_layout, phone_image, map_image and the three tab layouts
    // all end up in this one method.
    view = Utils.findRequiredView(source, R.id.collect_image, "field 'collect_image' and method 'onViewClicked'");
    target.collect_image = Utils.castView(view, R.id.collect_image, "field 'collect_image'", ImageView.class);
    collectImageView = view;
    // A second click that comes before the main thread re-enables clicks is dropped, and this
    // holds across all debouncing listeners, so quick taps on two different views trigger only one
    // handler call. The listener captures target, which links the view to the activity until
    // unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_image, "field 'share_image' and method 'onViewClicked'");
    target.share_image = Utils.castView(view, R.id.share_image, "field 'share_image'", ImageView.class);
    shareImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tab lines are fetched without a class check, so these activity fields are typed as plain
    // View and only View members are usable without a cast.
    target.goodsTabLine = Utils.findRequiredView(source, R.id.goods_tab_line, "field 'goodsTabLine'");
    target.evaluationTab = Utils.findRequiredViewAsType(source, R.id.evaluation_tab, "field 'evaluationTab'", TextView.class);
    target.evaluationTabLine = Utils.findRequiredView(source, R.id.evaluation_tab_line, "field 'evaluationTabLine'");
    target.time_text = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'time_text'", TextView.class);
    target.left_recycler = Utils.findRequiredViewAsType(source, R.id.left_recycler, "field 'left_recycler'", RecyclerView.class);
    target.right_recycler = Utils.findRequiredViewAsType(source, R.id.right_recycler, "field 'right_recycler'", RecyclerView.class);
    target.goods_layout = Utils.findRequiredViewAsType(source, R.id.goods_layout, "field 'goods_layout'", RelativeLayout.class);
    target.empty_shop = Utils.findRequiredViewAsType(source, R.id.empty_shop, "field 'empty_shop'", ImageView.class);
    // The id is cart_recycler while the field is cart_recyclerView. Ids and field names differ in
    // several places here, such as shop_info_layout for shop_layout and submit_buttom for
    // submit_button, so a rename must change both sides.
    target.cart_recyclerView = Utils.findRequiredViewAsType(source, R.id.cart_recycler, "field 'cart_recyclerView'", RecyclerView.class);
    target.cart_layout = Utils.findRequiredViewAsType(source, R.id.cart_layout, "field 'cart_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.background, "field 'background' and method 'onViewClicked'");
    target.background = Utils.castView(view, R.id.background, "field 'background'", ImageView.class);
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.empty_cart = Utils.findRequiredViewAsType(source, R.id.empty_cart, "field 'empty_cart'", ImageView.class);
    target.cart_layout_parent = Utils.findRequiredViewAsType(source, R.id.cart_layout_parent, "field 'cart_layout_parent'", RelativeLayout.class);
    target.imgCart = Utils.findRequiredViewAsType(source, R.id.imgCart, "field 'imgCart'", ImageView.class);
    target.count_goods_text = Utils.findRequiredViewAsType(source, R.id.count_goods_text, "field 'count_goods_text'", TextView.class);
    target.total_money_text = Utils.findRequiredViewAsType(source, R.id.total_money_text, "field 'total_money_text'", TextView.class);
    // The description names submit_button while the id is submit_buttom. The string affects only
    // the error message; the id alone decides which view is found.
    view = Utils.findRequiredView(source, R.id.submit_buttom, "field 'submit_button' and method 'onViewClicked'");
    target.submit_button = Utils.castView(view, R.id.submit_buttom, "field 'submit_button'", TextView.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottom_layout' and method 'onViewClicked'");
    target.bottom_layout = Utils.castView(view, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
    bottomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.evaluation_layout = Utils.findRequiredViewAsType(source, R.id.evaluation_layout, "field 'evaluation_layout'", RelativeLayout.class);
    target.empty_evaluation = Utils.findRequiredViewAsType(source, R.id.empty_evaluation, "field 'empty_evaluation'", ImageView.class);
    target.evaluation_recycler = Utils.findRequiredViewAsType(source, R.id.evaluation_recycler, "field 'evaluation_recycler'", RecyclerView.class);
    target.shop_layout = Utils.findRequiredViewAsType(source, R.id.shop_info_layout, "field 'shop_layout'", RelativeLayout.class);
    target.shop_tab_line = Utils.findRequiredView(source, R.id.shop_tab_line, "field 'shop_tab_line'");
    target.shop_tab = Utils.findRequiredViewAsType(source, R.id.shop_tab, "field 'shop_tab'", TextView.class);
    target.introduction_shop = Utils.findRequiredViewAsType(source, R.id.introduction_shop, "field 'introduction_shop'", TextView.class);
    target.phone_shop = Utils.findRequiredViewAsType(source, R.id.phone_shop, "field 'phone_shop'", TextView.class);
    target.address_shop = Utils.findRequiredViewAsType(source, R.id.address_shop, "field 'address_shop'", TextView.class);
    target.image_detail_shop = Utils.findRequiredViewAsType(source, R.id.image_detail_shop, "field 'image_detail_shop'", LinearLayout.class);
    target.image1_shop = Utils.findRequiredViewAsType(source, R.id.image1_shop, "field 'image1_shop'", ImageView.class);
    target.image2_shop = Utils.findRequiredViewAsType(source, R.id.image2_shop, "field 'image2_shop'", ImageView.class);
    target.image3_shop = Utils.findRequiredViewAsType(source, R.id.image3_shop, "field 'image3_shop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.phone_image, "field 'phone_image' and method 'onViewClicked'");
    target.phone_image = Utils.castView(view, R.id.phone_image, "field 'phone_image'", ImageView.class);
    phoneImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_image, "field 'map_image' and method 'onViewClicked'");
    target.map_image = Utils.castView(view, R.id.map_image, "field 'map_image'", ImageView.class);
    mapImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description lists only the method because the activity has no field for this layout. The
    // view is kept solely in goodsTabLayoutView so unbind can detach it. evaluation_tab_layout and
    // shop_tab_layout below work the same way.
    view = Utils.findRequiredView(source, R.id.goods_tab_layout, "method 'onViewClicked'");
    goodsTabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.evaluation_tab_layout, "method 'onViewClicked'");
    evaluationTabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_tab_layout, "method 'onViewClicked'");
    shopTabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopDetailActivity target = this.target;
    // Throws on a second call, because the first call clears target. Callers must unbind at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 50 view fields so the activity keeps no views after teardown. Code that runs after
    // unbind must expect null here.
    target.appBarLayout = null;
    target.backgroundImage = null;
    target.imageShop = null;
    target.cardView = null;
    target.titleShop = null;
    target.descriptionShop = null;
    target.firstDiscountText = null;
    target.firstDiscountLayout = null;
    target.anotherDiscountText = null;
    target.anotherDiscountLayout = null;
    target.toolBar = null;
    target.collapsingToolbarLayout = null;
    target.goodsTab = null;
    target.main = null;
    target.relax_shop_text = null;
    target.collect_image = null;
    target.share_image = null;
    target.goodsTabLine = null;
    target.evaluationTab = null;
    target.evaluationTabLine = null;
    target.time_text = null;
    target.left_recycler = null;
    target.right_recycler = null;
    target.goods_layout = null;
    target.empty_shop = null;
    target.cart_recyclerView = null;
    target.cart_layout = null;
    target.background = null;
    target.empty_cart = null;
    target.cart_layout_parent = null;
    target.imgCart = null;
    target.count_goods_text = null;
    target.total_money_text = null;
    target.submit_button = null;
    target.bottom_layout = null;
    target.evaluation_layout = null;
    target.empty_evaluation = null;
    target.evaluation_recycler = null;
    target.shop_layout = null;
    target.shop_tab_line = null;
    target.shop_tab = null;
    target.introduction_shop = null;
    target.phone_shop = null;
    target.address_shop = null;
    target.image_detail_shop = null;
    target.image1_shop = null;
    target.image2_shop = null;
    target.image3_shop = null;
    target.phone_image = null;
    target.map_image = null;

    // Each listener is removed before its holder field is cleared, ending the link from view to
    // listener to activity. The three tab layouts are released only here because the activity has
    // no fields for them.
    collectImageView.setOnClickListener(null);
    collectImageView = null;
    shareImageView.setOnClickListener(null);
    shareImageView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    bottomLayoutView.setOnClickListener(null);
    bottomLayoutView = null;
    phoneImageView.setOnClickListener(null);
    phoneImageView = null;
    mapImageView.setOnClickListener(null);
    mapImageView = null;
    goodsTabLayoutView.setOnClickListener(null);
    goodsTabLayoutView = null;
    evaluationTabLayoutView.setOnClickListener(null);
    evaluationTabLayoutView = null;
    shopTabLayoutView.setOnClickListener(null);
    shopTabLayoutView = null;
  }
}
