/*
 * Attaches the shop goods row holder to eight child views by id when constructed, and clears those
 * fields in unbind. minusButton, numberGoods, addButton and original_price_text are looked up as
 * required too. The row layout must therefore contain all eight ids, or construction throws.
 */
package com.tortatix.yijie.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortatix.yijie.R;

public class ShopGoodsAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind throws IllegalStateException.
   */
  private ShopGoodsAdapter.GoodsViewHolder target;

  @UiThread
  public ShopGoodsAdapter$GoodsViewHolder_ViewBinding(ShopGoodsAdapter.GoodsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type. The quoted string names
    // the field in that error.
    target.imageGoods = Utils.findRequiredViewAsType(source, R.id.image_goods, "field 'imageGoods'", ImageView.class);
    target.titleGoods = Utils.findRequiredViewAsType(source, R.id.title_goods, "field 'titleGoods'", TextView.class);
    target.numberVolumeGoods = Utils.findRequiredViewAsType(source, R.id.number_volume_goods, "field 'numberVolumeGoods'", TextView.class);
    target.priceGoods = Utils.findRequiredViewAsType(source, R.id.price_goods, "field 'priceGoods'", TextView.class);
    target.minusButton = Utils.findRequiredViewAsType(source, R.id.minus_button, "field 'minusButton'", ImageView.class);
    target.numberGoods = Utils.findRequiredViewAsType(source, R.id.number_goods, "field 'numberGoods'", TextView.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.add_button, "field 'addButton'", ImageView.class);
    target.original_price_text = Utils.findRequiredViewAsType(source, R.id.original_price_text, "field 'original_price_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopGoodsAdapter.GoodsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding can only be released once.
    this.target = null;

    target.imageGoods = null;
    target.titleGoods = null;
    target.numberVolumeGoods = null;
    target.priceGoods = null;
    target.minusButton = null;
    target.numberGoods = null;
    target.addButton = null;
    target.original_price_text = null;
  }
}
