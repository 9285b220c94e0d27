/*
 * Wires the search result row holder to its views. The constructor looks up each of fifteen child
 * views of the row by resource id and stores it in the matching holder field. unbind clears those
 * fields again. ButterKnife.bind in the holder's constructor creates this object. unbind may
 * succeed only once per binding, because it empties target before nulling the fields.
 */
package com.tortatix.yijie.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortatix.yijie.R;

public class SearchAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private SearchAdapter.SearchViewHolder target;

  @UiThread
  public SearchAdapter$SearchViewHolder_ViewBinding(SearchAdapter.SearchViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, quoting the field description string,
    // when the id is missing from source or the view is not of the given class. A row layout
    // lacking any of these ids therefore fails when the holder is created, not when data is bound.
    target.image_shop = Utils.findRequiredViewAsType(source, R.id.image_shop, "field 'image_shop'", ImageView.class);
    target.relax_shop_text = Utils.findRequiredViewAsType(source, R.id.relax_shop_text, "field 'relax_shop_text'", TextView.class);
    target.type_shop_text = Utils.findRequiredViewAsType(source, R.id.type_shop_text, "field 'type_shop_text'", TextView.class);
    target.title_shop = Utils.findRequiredViewAsType(source, R.id.title_shop, "field 'title_shop'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.number_rating = Utils.findRequiredViewAsType(source, R.id.number_rating, "field 'number_rating'", TextView.class);
    target.number_volume = Utils.findRequiredViewAsType(source, R.id.number_volume, "field 'number_volume'", TextView.class);
    target.time_text = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'time_text'", TextView.class);
    target.price_text = Utils.findRequiredViewAsType(source, R.id.price_text, "field 'price_text'", TextView.class);
    target.distance_text = Utils.findRequiredViewAsType(source, R.id.distance_text, "field 'distance_text'", TextView.class);
    target.first_discount_text = Utils.findRequiredViewAsType(source, R.id.first_discount_text, "field 'first_discount_text'", TextView.class);
    target.first_discount_layout = Utils.findRequiredViewAsType(source, R.id.first_discount_layout, "field 'first_discount_layout'", LinearLayout.class);
    target.another_discount_text = Utils.findRequiredViewAsType(source, R.id.another_discount_text, "field 'another_discount_text'", TextView.class);
    target.another_discount_layout = Utils.findRequiredViewAsType(source, R.id.another_discount_layout, "field 'another_discount_layout'", LinearLayout.class);
    target.goods_recycler = Utils.findRequiredViewAsType(source, R.id.goods_recycler, "field 'goods_recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local and clears the field before nulling views, so a repeated call hits
    // the null check and throws instead of succeeding again.
    SearchAdapter.SearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the holder's references to the row views, in the same order they were looked up.
    target.image_shop = null;
    target.relax_shop_text = null;
    target.type_shop_text = null;
    target.title_shop = null;
    target.ratingBar = null;
    target.number_rating = null;
    target.number_volume = null;
    target.time_text = null;
    target.price_text = null;
    target.distance_text = null;
    target.first_discount_text = null;
    target.first_discount_layout = null;
    target.another_discount_text = null;
    target.another_discount_layout = null;
    target.goods_recycler = null;
  }
}
