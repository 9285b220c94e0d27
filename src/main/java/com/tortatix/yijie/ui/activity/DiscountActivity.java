/*
 * Lists the user's coupons, either to view them or to choose one for a payment. The intent's
 * "shop_id" and "money" extras select the mode: with no shop_id the list is view-only, otherwise
 * rows are hidden unless the coupon's threshold and seller list allow it. All coupons are fetched
 * once in onCreate with the user's token and bound by DiscountAdapter. In selection mode a tap
 * returns the coupon's id and discount amount as the activity result and closes the screen.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.DiscountBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.DateUtils;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.List;

/**
 * 优惠券
 */
public class DiscountActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;

    /**
     * Starts true and stays true when there is no intent; initView sets it from whether shop_id is
     * empty.
     */
    boolean isLook = true;              //是否仅查看我的优惠券
    String shop_id = "";                //当前商家id
    /**
     * Kept as a string from the intent and parsed only in onBindViewHolder, where empty counts as
     * 0.
     */
    String money = "";                  //当前消费金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ButterKnife.bind(this);
        initView();
        getDiscountData();
    }

    private void initView() {
        if (getIntent() != null) {
            shop_id = getIntent().getStringExtra("shop_id");
            money = getIntent().getStringExtra("money");
            if (StringUtils.isEmpty(shop_id)) {
                isLook = true;
                title.setText("我的优惠券");
            } else {
                isLook = false;
                title.setText("我的优惠券（可用）");
            }
        }
    }

    /**
     * 获取优惠券数据
     */
    private void getDiscountData() {
        showProgressWhiteDialog("正在努力加载...");
        // Fetches page 1 only; rows are hidden on the client, not filtered by the server.
        RequestApi.getDiscountList(1, Constants.getToken(this), new MyCallBack() {
            @Override
            public void onSuccess(int code, Object result) {

            }

            @Override
            public void onSuccessList(int code, List result) {
                dismissProgressDialog();
                setDiscountData(result);

            }

            @Override
            public void onFail(int code, String result) {
                dismissProgressDialog();
                ToastUtils.showShort(DiscountActivity.this, result);
            }
        });
    }

    /**
     * 设置列表数据
     */
    private void setDiscountData(List<DiscountBean.DataBean> list) {
        // The layout manager is set here, just before the adapter, instead of in initView.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DiscountAdapter(this, list));
    }

    /**
     * 优惠券列表适配器
     */
    private class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.ViewHodler> {
        private Context context;
        private List<DiscountBean.DataBean> list;

        public DiscountAdapter(Context context, List<DiscountBean.DataBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public DiscountAdapter.ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discount, parent, false);
            return new ViewHodler(view);
        }

        @Override
        public void onBindViewHolder(DiscountAdapter.ViewHodler holder, int position) {
            final DiscountBean.DataBean bean = list.get(position);
            // Reset to visible first because holders are recycled and an earlier bind may have
            // hidden the row. In selection mode a coupon is hidden when money is below its
            // threshold, e.g. money "80" and full "100"; no money counts as 0, no threshold as none.
            holder.all.setVisibility(View.VISIBLE);
            //是否用于选择优惠券
            if (!isLook) {

                //满减金额大于当前消费金额 隐藏
                if (!StringUtils.isEmpty(bean.getFull()) && Double.parseDouble(StringUtils.isEmpty(money) ? "0" : money) < Double.parseDouble(bean.getFull())) {
                    holder.all.setVisibility(View.GONE);
                } else {
                    //判断是否限制使用商家
                    if (!StringUtils.isEmpty(bean.getSeller_id())) {
                        // Seller ids are a comma-separated list matched as exact strings, so with
                        // "3,7" a shop_id of "7" keeps the row and "17" hides it.
                        String[] ids = bean.getSeller_id().split(",");
                        boolean have = false;
                        for (int i = 0; i < ids.length; i++) {
                            if ((shop_id).equals(ids[i])) {
                                have = true;
                            }
                        }

                        if (!have) {
                            holder.all.setVisibility(View.GONE);
                        }
                    }
                }
            }

            //金额
            holder.money.setText("￥" + bean.getMinus());

            //优惠限额
            if (StringUtils.isEmpty(bean.getFull()) || "0".equals(bean.getFull())) {
                holder.limit.setText("无满减限制");
            } else {
                holder.limit.setText("满" + bean.getFull() + "元可用");
            }

            //描述
            if (StringUtils.isEmpty(bean.getDescription())) {
                // With no description, a threshold of exactly "0" is labelled as a cash voucher.
                // Any other threshold, including an empty one, is labelled as a coupon.
                if ("0".equals(bean.getFull())) {
                    holder.dsp.setText("代金券");
                } else {
                    holder.dsp.setText("优惠券");
                }
            } else {
                holder.dsp.setText(bean.getDescription());
            }

            //是否用于指定商家
            if (StringUtils.isEmpty(bean.getSeller_id())) {
                holder.shop.setText("所有商家通用");
            } else {
                holder.shop.setText("部分商家通用");
            }

            //日期
            String time = DateUtils.sdfDateY2d(Double.parseDouble(bean.getEnd_time()) * 1000);
            holder.time.setText("有效期至：" + time + " 日");

            // Taps in view-only mode do nothing. In selection mode "id" is the coupon's red_id as
            // a string and "minus" is its discount amount.
            holder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //是否选择优惠券
                    if (!isLook) {
                        Intent intent = new Intent();
                        intent.putExtra("id", String.valueOf(bean.getRed_id()));
                        intent.putExtra("minus", bean.getMinus());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private void onViewClick(View view, final int position) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * "all" is the row container whose visibility onBindViewHolder toggles; "view" is looked
         * up but not used in binding.
         */
        class ViewHodler extends RecyclerView.ViewHolder {
            View view;
            TextView money;
            TextView dsp;
            TextView limit;
            TextView time;
            TextView shop;
            LinearLayout all;

            public ViewHodler(View itemView) {
                super(itemView);
                view = itemView.findViewById(R.id.view);
                money = itemView.findViewById(R.id.money);
                dsp = itemView.findViewById(R.id.description);
                limit = itemView.findViewById(R.id.limit);
                time = itemView.findViewById(R.id.time);
                shop = itemView.findViewById(R.id.shop);
                all = itemView.findViewById(R.id.all);
            }

        }


    }

    /**
     * The back button closes the screen without setting a result.
     */
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
