/*
 * Shows a grid or list of product categories, each row having a title and an image loaded by
 * Glide. A missing image falls back to R.drawable.food. Every holder records the position it was
 * last bound to. Its click listener, set once when the holder is created, reads the category at
 * that position and opens the category's shop screen with its id and title.
 */
package com.tortatix.yijie.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.CategoryBean;
import com.tortatix.yijie.utils.IntentUtils;

import java.util.List;

public class ProductCategoryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CategoryBean.CategoryDetailBean> data;

    public ProductCategoryAdapter(Context mContext, List<CategoryBean.CategoryDetailBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_product_home, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The bound position is copied into the holder so that the click listener, created
        // earlier, looks up the bean currently shown.
        final CategoryBean.CategoryDetailBean bean = data.get(position);
        final CategoryViewHolder categoryHolder = (CategoryViewHolder)holder;
        categoryHolder.title.setText(bean.getTitle());
        categoryHolder.position = position;
        // If loading fails, Glide shows R.drawable.food instead of leaving a blank image.
        Glide.with(mContext).load(bean.getImage()).error(R.drawable.food).into(categoryHolder.image);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids follow row order rather than the category.
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        /**
         * This field is written on every bind and read on every click, and it holds the row the
         * holder shows right now.
         */
        private int position;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_category);
            image = itemView.findViewById(R.id.image_category);

            // One listener is attached per holder, not per bind. It resolves the bean on each
            // click, so recycled holders open the right category.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryBean.CategoryDetailBean bean = data.get(position);
                    // The numeric cate_id is turned into a string by concatenation with "".
                    IntentUtils.startCategoryShopActivity(mContext, bean.getCate_id()+"", bean.getTitle());
                }
            });
        }
    }
}
