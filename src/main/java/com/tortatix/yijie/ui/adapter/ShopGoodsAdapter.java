/*
 * Lists a shop's goods. Each row is inflated from item_goods_shop, and its views are bound through
 * ButterKnife in GoodsViewHolder. onBindViewHolder then fills the title, price, monthly sales and
 * image from one GoodsDetailBean in the supplied list.
 */
package com.tortatix.yijie.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.ShopGoodsBean;

import java.util.List;

public class ShopGoodsAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, and its size is the item count, so it must not be null.
     */
    private List<ShopGoodsBean.CategoryGoodsBean.GoodsDetailBean> data;
    private Context mContext;

    public ShopGoodsAdapter(Context context, List<ShopGoodsBean.CategoryGoodsBean.GoodsDetailBean> data){
        mContext = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_shop,parent,false);

        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GoodsViewHolder.
        GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
        ShopGoodsBean.CategoryGoodsBean.GoodsDetailBean bean = data.get(position);

        goodsViewHolder.titleGoods.setText(bean.getTitle());
        // The price follows a yuan sign, e.g. 12 shows ￥12. Sales are wrapped as 月售N份, e.g. 8
        // gives 月售8份.
        goodsViewHolder.priceGoods.setText( "￥"+bean.getPrice());
        goodsViewHolder.numberVolumeGoods.setText("月售"+bean.getMonth_sale()+"份");

        // The image URL is loaded unchanged, unlike the search adapter, which appends a query
        // string.
        Glide.with(mContext).load(bean.getImage1()).into(goodsViewHolder.imageGoods);


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static, so it holds no adapter reference. Its fields stay package-private because the
     * binding class assigns them.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_goods)
        ImageView imageGoods;
        @BindView(R.id.title_goods)
        TextView titleGoods;
        @BindView(R.id.number_volume_goods)
        TextView numberVolumeGoods;
        @BindView(R.id.price_goods)
        TextView priceGoods;
        @BindView(R.id.minus_button)
        ImageView minusButton;
        @BindView(R.id.number_goods)
        TextView numberGoods;
        @BindView(R.id.add_button)
        ImageView addButton;
        @BindView(R.id.original_price_text) TextView original_price_text;

        GoodsViewHolder(View view) {
            super(view);
            // Throws if any of the eight bound ids is missing from the inflated row.
            ButterKnife.bind(this, view);

        }
    }

}
