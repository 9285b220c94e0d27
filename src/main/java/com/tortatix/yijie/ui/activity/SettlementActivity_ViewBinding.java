/*
 * Looks up the settlement screen's views in a root view, stores them in the activity's fields, and
 * wires six clickable views to the activity's no-argument handler methods. unbind reverses all of
 * this. Every lookup is required, so the constructor must run only after the layout that holds
 * these ids is in place. Each clickable view is also kept in a private field here so unbind can
 * detach its listener. Construct once, then unbind at most once; after that the instance holds no
 * views and rejects another unbind.
 */
package com.tortatix.yijie.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortatix.yijie.R;

public class SettlementActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views. unbind clears it, and a null value marks the binding
   * as already released.
   */
  private SettlementActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view. The five view fields below serve
   * the same purpose for their own views.
   */
  private View backView;

  private View llAddressView;

  private View discountLayoutView;

  private View wexinPayView;

  private View aliPayView;

  private View commitView;

  @UiThread
  public SettlementActivity_ViewBinding(SettlementActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettlementActivity_ViewBinding(final SettlementActivity target, View source) {
    this.target = target;

    // Holds each view that is both stored in a field and given a listener, so one lookup serves
    // the cast, the holder field and the listener.
    View view;
    // The quoted description appears only in the error thrown when the id is missing or of the
    // wrong class. It names the field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onBackClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a quick double tap reaches the handler once. The anonymous
    // class captures target, which links the view to the activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_address, "field 'llAddress' and method 'onAddClicked'");
    target.llAddress = Utils.castView(view, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    llAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked();
      }
    });
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.addAddress = Utils.findRequiredViewAsType(source, R.id.addAddress, "field 'addAddress'", ImageView.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tipText, "field 'tipText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.discountLayout, "field 'discountLayout' and method 'onDiscountLayoutClicked'");
    target.discountLayout = Utils.castView(view, R.id.discountLayout, "field 'discountLayout'", LinearLayout.class);
    discountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscountLayoutClicked();
      }
    });
    target.ivWpay = Utils.findRequiredViewAsType(source, R.id.iv_Wpay, "field 'ivWpay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.wexinPay, "field 'wexinPay' and method 'onWexinPayClicked'");
    target.wexinPay = Utils.castView(view, R.id.wexinPay, "field 'wexinPay'", LinearLayout.class);
    wexinPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWexinPayClicked();
      }
    });
    target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_Alipay, "field 'ivAlipay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.aliPay, "field 'aliPay' and method 'onAliPayClicked'");
    target.aliPay = Utils.castView(view, R.id.aliPay, "field 'aliPay'", LinearLayout.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAliPayClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mealBoxText = Utils.findRequiredViewAsType(source, R.id.meal_box_text, "field 'mealBoxText'", TextView.class);
    target.mealBoxLayout = Utils.findRequiredViewAsType(source, R.id.meal_box_layout, "field 'mealBoxLayout'", RelativeLayout.class);
    target.peisong = Utils.findRequiredViewAsType(source, R.id.peisong, "field 'peisong'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.firstDiscountText = Utils.findRequiredViewAsType(source, R.id.first_discount_text, "field 'firstDiscountText'", TextView.class);
    target.firstDiscountLayout = Utils.findRequiredViewAsType(source, R.id.first_discount_layout, "field 'firstDiscountLayout'", RelativeLayout.class);
    target.sellerDiscountText = Utils.findRequiredViewAsType(source, R.id.seller_discount_text, "field 'sellerDiscountText'", TextView.class);
    target.sellerDiscountLayout = Utils.findRequiredViewAsType(source, R.id.seller_discount_layout, "field 'sellerDiscountLayout'", RelativeLayout.class);
    target.discountText = Utils.findRequiredViewAsType(source, R.id.discount_text, "field 'discountText'", TextView.class);
    target.finalPriceText = Utils.findRequiredViewAsType(source, R.id.final_price_text, "field 'finalPriceText'", TextView.class);
    target.finalPriceLayout = Utils.findRequiredViewAsType(source, R.id.final_price_layout, "field 'finalPriceLayout'", RelativeLayout.class);
    // The field remark_edit is bound to the id remark. Field names and ids do not always match, so
    // renaming either side means changing this line.
    target.remark_edit = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onCommitClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitClicked();
      }
    });
    target.discount_layout = Utils.findRequiredViewAsType(source, R.id.discount_layout, "field 'discount_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettlementActivity target = this.target;
    // A second call finds target already null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity outlive its views without holding them. Code that reads
    // these fields after unbind sees null.
    target.back = null;
    target.name = null;
    target.phone = null;
    target.address = null;
    target.llAddress = null;
    target.add = null;
    target.addAddress = null;
    target.tipText = null;
    target.discountLayout = null;
    target.ivWpay = null;
    target.wexinPay = null;
    target.ivAlipay = null;
    target.aliPay = null;
    target.recyclerView = null;
    target.mealBoxText = null;
    target.mealBoxLayout = null;
    target.peisong = null;
    target.total = null;
    target.firstDiscountText = null;
    target.firstDiscountLayout = null;
    target.sellerDiscountText = null;
    target.sellerDiscountLayout = null;
    target.discountText = null;
    target.finalPriceText = null;
    target.finalPriceLayout = null;
    target.remark_edit = null;
    target.commit = null;
    target.discount_layout = null;

    // Removing each listener breaks the chain from view to listener to activity, and the holder
    // field is then cleared as well.
    backView.setOnClickListener(null);
    backView = null;
    llAddressView.setOnClickListener(null);
    llAddressView = null;
    discountLayoutView.setOnClickListener(null);
    discountLayoutView = null;
    wexinPayView.setOnClickListener(null);
    wexinPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
