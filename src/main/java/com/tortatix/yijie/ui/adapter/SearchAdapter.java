/*
 * Shows shop search results in a RecyclerView. Each row inflates item_search_result and fills a
 * SearchViewHolder from one SearchShopDetailBean, then nests a second vertical list of that shop's
 * goods. The adapter's context and list are shared with the holder and the goods adapter, which
 * are non-static inner classes. Tapping a row opens ShopDetailActivity for the shop at the
 * position recorded during that row's last bind. The list is held by reference, not copied.
 */
package com.tortatix.yijie.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.SearchResultBean;
import com.tortatix.yijie.ui.activity.ShopDetailActivity;
import com.tortatix.yijie.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SearchAdapter extends RecyclerView.Adapter {



    /**
     * Used for inflation, Glide loads, colour lookup and starting the detail activity, and read by
     * both inner classes.
     */
    private Context mContext;
    /**
     * Row source. getItemCount and the click handler both index into it, so it must not be null.
     */
    private List<SearchResultBean.SearchShopDetailBean> data;

    public SearchAdapter(Context context,List<SearchResultBean.SearchShopDetailBean>data){
        mContext = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result,parent,false);

        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes data directly, so it stays within 0..data.size()-1 only as long as
        // getItemCount matches the list.
        SearchResultBean.SearchShopDetailBean bean = data.get(position);

        // The cast holds because onCreateViewHolder only ever returns SearchViewHolder.
        SearchViewHolder searchViewHolder = (SearchViewHolder) holder;

        searchViewHolder.title_shop.setText(bean.getName());
        // The monthly sales value follows a fixed prefix, e.g. 35 shows as 月售 35.
        searchViewHolder.number_volume.setText("月售 "+bean.getMonth_sale());

        //标签加载
        if (TextUtils.isEmpty(bean.getLabel())){
            searchViewHolder.type_shop_text.setVisibility(View.GONE);
        } else {
            searchViewHolder.type_shop_text.setVisibility(View.VISIBLE);
            // Equality with the literal label picks red text on white. Any other non-empty label
            // gets white text on the theme red background. Both colours are set in each branch so
            // a recycled row's old styling is overwritten.
            if ("新店".equals(bean.getLabel())){
                searchViewHolder.type_shop_text.setText("新店");
                searchViewHolder.type_shop_text.setTextColor(Color.RED);
                searchViewHolder.type_shop_text.setBackgroundColor(Color.WHITE);
            }else {
                searchViewHolder.type_shop_text.setText(bean.getLabel());
                searchViewHolder.type_shop_text.setTextColor(Color.WHITE);
                searchViewHolder.type_shop_text.setBackgroundColor(mContext.getResources().getColor(R.color.red_theme));
            }
        }

        // Stored for the click listener, which reads data at this index when the row is tapped.
        searchViewHolder.position = position;

        //折扣加载
        if (TextUtils.isEmpty(bean.getMoney_off())){
            searchViewHolder.another_discount_layout.setVisibility(View.GONE);
        }else {
            searchViewHolder.another_discount_layout.setVisibility(View.VISIBLE);
            searchViewHolder.another_discount_text.setText(bean.getMoney_off());
        }

        // An empty or null grade falls back to 4.7 for both the stars and the number. Otherwise
        // the grade string must parse as a float, e.g. "4.2" sets 4.2 stars and shows 4.2. A
        // non-numeric grade makes Float.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(bean.getGrade())){
            searchViewHolder.ratingBar.setRating(4.7f);
            searchViewHolder.number_rating.setText("4.7");
        } else {
            searchViewHolder.ratingBar.setRating(Float.valueOf(bean.getGrade()));
            searchViewHolder.number_rating.setText(bean.getGrade());
        }

        if (TextUtils.isEmpty(bean.getNew_user_reduction())){
            searchViewHolder.first_discount_layout.setVisibility(View.GONE);
        } else {
            searchViewHolder.first_discount_layout.setVisibility(View.VISIBLE);
            searchViewHolder.first_discount_text.setText(bean.getNew_user_reduction());
        }

        // For example, a minimum of 20 and a delivery charge of 5 render as 起送 ￥20   配送 ￥5, with
        // three spaces between the parts.
        searchViewHolder.price_text.setText("起送 ￥"+bean.getMin_express_charge()+"   配送 ￥"+bean.getExpress_charge());
        // The distance is formatted by StringUtils with the pattern #0.00 before km is appended.
        searchViewHolder.distance_text.setText(StringUtils.doubleFormat(bean.getDistance(),"#0.00")+"km");

        // A fixed query string is appended to the head image URL. The loaded image is drawn with
        // all four corners rounded at radius 15 and margin 0, with a 1000 ms cross-fade.
        Glide.with(mContext).load(bean.getHeadimg()+"?imageView2/1/w/160/h/120").
                bitmapTransform(new RoundedCornersTransformation(mContext,15,0, RoundedCornersTransformation.CornerType.ALL)).
                crossFade(1000)
                .into(searchViewHolder.image_shop);

        // A null or empty goods list hides the nested list. Otherwise a new SearchGoodsAdapter and
        // vertical LinearLayoutManager are attached on every bind, replacing whatever the recycled
        // holder showed before.
        List<SearchResultBean.SearchShopDetailBean.SearchGoodsDetailBean> goodsList = bean.getGoods();
        if (goodsList == null||goodsList.size() == 0){
            searchViewHolder.goods_recycler.setVisibility(View.GONE);
        }else {
            if (goodsList.size() > 0 ){
                SearchGoodsAdapter adapter = new SearchGoodsAdapter(mContext,goodsList);
                searchViewHolder.goods_recycler.setVisibility(View.VISIBLE);
                searchViewHolder.goods_recycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
                searchViewHolder.goods_recycler.setAdapter(adapter);
            }
        }


    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so the view only reflects changes to it
        // after a notify call.
        return data.size();
    }


    /**
     * Declared inner, not static, so the click listener can reach data and mContext. Its annotated
     * fields are package-private because the binding class writes them directly.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.image_shop) ImageView image_shop;
        @BindView(R.id.relax_shop_text) TextView relax_shop_text;
        @BindView(R.id.type_shop_text) TextView type_shop_text;
        @BindView(R.id.title_shop) TextView title_shop;
        @BindView(R.id.ratingBar) RatingBar ratingBar;
        @BindView(R.id.number_rating) TextView number_rating;
        @BindView(R.id.number_volume) TextView number_volume;
        @BindView(R.id.time_text) TextView time_text;
        @BindView(R.id.price_text) TextView price_text;
        @BindView(R.id.distance_text) TextView distance_text;
        @BindView(R.id.first_discount_text) TextView first_discount_text;
        @BindView(R.id.first_discount_layout) LinearLayout first_discount_layout;
        @BindView(R.id.another_discount_text) TextView another_discount_text;
        @BindView(R.id.another_discount_layout) LinearLayout another_discount_layout;
        @BindView(R.id.goods_recycler) RecyclerView goods_recycler;

        /**
         * Adapter position of the bean last bound to this holder, updated in onBindViewHolder.
         */
        int position;


        SearchViewHolder(View view){
            super(view);
            // Fills the annotated fields through the binding class, which throws if any required
            // id is missing from the row.
            ButterKnife.bind(this,view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the bean from the stored position at tap time. Its seller id is
                    // turned into a String and passed under the seller_id key.
                    SearchResultBean.SearchShopDetailBean bean = data.get(position);
                    Intent intent = new Intent(mContext,ShopDetailActivity.class);
                    intent.putExtra("seller_id",""+bean.getSeller_id());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds one shop's goods inside its search row. A new instance is created per bind, and image
     * loading uses the outer adapter's mContext.
     */
    class SearchGoodsAdapter extends RecyclerView.Adapter{

        private Context context;
        private List<SearchResultBean.SearchShopDetailBean.SearchGoodsDetailBean> data;

        public SearchGoodsAdapter(Context context,List<SearchResultBean.SearchShopDetailBean.SearchGoodsDetailBean>data){
            this.context = context;
            this.data = data;

        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_search,parent,false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position comes from this adapter's own data, which shadows the outer shop list.
            SearchResultBean.SearchShopDetailBean.SearchGoodsDetailBean bean = data.get(position);
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;

            // Goods images use a different fixed query string but the same rounded corners and
            // cross-fade as the shop image.
            Glide.with(mContext).load(bean.getImage1()+"?imageView2/1/w/100/h/100").
                    bitmapTransform(new RoundedCornersTransformation(mContext,15,0, RoundedCornersTransformation.CornerType.ALL)).
                    crossFade(1000)
                    .into(goodsHolder.image_goods);
            goodsHolder.title_goods.setText(bean.getTitle());
            goodsHolder.introduction_goods.setText(bean.getService());
            // Uses the same sales prefix as the shop row.
            goodsHolder.number_volume.setText("月售 "+bean.getMonth_sale());

        }

        @Override
        public int getItemCount() {
            // Counts the goods list passed in, which the outer adapter only supplies when it is
            // non-null and non-empty.
            return data.size();
        }



        /**
         * Finds views with findViewById rather than ButterKnife, so a missing id leaves its field
         * null and fails only when a row is bound.
         */
        class GoodsViewHolder extends RecyclerView.ViewHolder{

            private TextView title_goods,introduction_goods,number_volume;
            private ImageView image_goods;

            public GoodsViewHolder(View itemView) {
                super(itemView);

                title_goods = itemView.findViewById(R.id.title_goods);
                introduction_goods = itemView.findViewById(R.id.introduction_goods);
                number_volume = itemView.findViewById(R.id.number_volume_goods);
                image_goods = itemView.findViewById(R.id.image_goods);
            }
        }
    }
}
