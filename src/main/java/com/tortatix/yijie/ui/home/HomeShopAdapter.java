/*
 * Binds shop entries to rows of the item_shop_home layout through BaseQuickAdapter, which calls
 * convert once for each row it shows. convert fills the title, monthly sales, delivery charges,
 * time and distance. It then switches the discount badges, rating, closed marker and label on or
 * off from the bean's fields. Last, it loads the shop image through Glide with rounded corners.
 */
package com.tortatix.yijie.ui.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.ShopListBean;
import com.tortatix.yijie.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeShopAdapter extends BaseQuickAdapter<ShopListBean.ShopDetailBean,BaseViewHolder> {

    public HomeShopAdapter(List<ShopListBean.ShopDetailBean> data) {
        super(R.layout.item_shop_home,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShopListBean.ShopDetailBean bean) {
        holder.setText(R.id.title_shop, bean.getName());
        holder.setText(R.id.number_volume, "月售 "+bean.getMonth_sale()+"份");
        holder.setText(R.id.price_text,"起送 ￥"+bean.getMin_express_charge()+"  配送 ￥"+bean.getExpress_charge());
        holder.setText(R.id.time,bean.getExpress_time());
        // The distance is formatted with the pattern "#0.00" and then "km" is appended.
        holder.setText(R.id.distance_text,StringUtils.doubleFormat(bean.getDistance(), "#0.00") +"km");
        // Rows are recycled, so every badge is set in both branches; otherwise a reused row would
        // keep the previous shop's badge. Both an empty value and the string "0" count as having
        // no new-user reduction.
        if (TextUtils.isEmpty(bean.getNew_user_reduction())||"0".equals(bean.getNew_user_reduction())){
            // In BaseViewHolder, setGone with false makes the view GONE, so the empty badge takes
            // no space in the row.
            holder.setGone(R.id.first_discount_layout, false);
        }else {
            holder.setVisible(R.id.first_discount_layout, true);
            holder.setText(R.id.first_discount_text,bean.getNew_user_reduction());
        }
        if (TextUtils.isEmpty(bean.getMoney_off())){
            holder.setGone(R.id.another_discount_layout, false);
        } else {
            holder.setVisible(R.id.another_discount_layout, true);
            holder.setText(R.id.another_discount_text,bean.getMoney_off());
        }
        RatingBar bar = holder.getView(R.id.ratingBar);
        // With no grade, the bar and the text both fall back to 4.7.
        if (TextUtils.isEmpty(bean.getGrade())){
            bar.setRating(4.7f);
            holder.setText(R.id.number_rating,"4.7");
        }else {
            // Float.valueOf throws NumberFormatException if the grade is not numeric, so the grade
            // must be a plain number here.
            bar.setRating(Float.valueOf(bean.getGrade()));
            holder.setText(R.id.number_rating,bean.getGrade());
        }

        // Only a business value of 0 shows the closed marker; any other value hides it.
        if (bean.getBusiness() == 0){
            holder.setVisible(R.id.relax_shop_text,true);
        }else {
            holder.setVisible(R.id.relax_shop_text,false);
        }
        if (TextUtils.isEmpty(bean.getLabel())){
            holder.setVisible(R.id.type_shop_text,false);
        }else {
            holder.setVisible(R.id.type_shop_text, true);
            holder.setText(R.id.type_shop_text,bean.getLabel());
            TextView type_shop_text = holder.getView(R.id.type_shop_text);
            // The label "新店" is drawn red on white; every other label is white on the theme red.
            if ("新店".equals(bean.getLabel())){
                type_shop_text.setTextColor(Color.RED);
                type_shop_text.setBackgroundColor(Color.WHITE);
            }else {
                type_shop_text.setTextColor(Color.WHITE);
                type_shop_text.setBackgroundColor(mContext.getResources().getColor(R.color.red_theme));
            }
        }

        // The URL gets a resize query asking for 160 by 120. Corners are rounded with radius 10
        // and margin 0, and the image fades in over 1000 ms.
        Glide.with(mContext).load(bean.getHeadimg()+"?imageView2/1/w/160/h/120").bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)).crossFade(1000).into((ImageView) holder.getView(R.id.image_shop));
    }
}
