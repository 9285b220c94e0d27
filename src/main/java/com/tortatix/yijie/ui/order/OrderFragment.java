/*
 * Shows the logged-in user's orders as a paged list with pull-to-refresh and load-more, and runs
 * each row's actions. getOrderListData resets to page 1, and load-more advances page. Every
 * network reply comes back through the single callBack, which tells requests apart by the int
 * codes below. The data list is the adapter's own backing list, so callBack edits it in place and
 * then notifies. The pay button chains into a second request, and that request's success starts
 * WeChat Pay through WXPayUtils.
 */
package com.tortatix.yijie.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseFragment;
import com.tortatix.yijie.bean.OrderDetailBean;
import com.tortatix.yijie.bean.WXPayBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.ui.activity.AppraiseActivity;
import com.tortatix.yijie.utils.DateUtils;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.ToastUtils;
import com.tortatix.yijie.wxpay.WXPayUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Orders tab: a login prompt while logged out, otherwise the user's paged orders. Each row offers
 * what its status allows: pay and cancel while unpaid, cancel while the shop has not accepted,
 * order again once closed, and rate a finished order not yet rated.
 */
public class OrderFragment extends BaseFragment {
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.empty)
    ImageView empty;
    @BindView(R.id.loginLayout)
    LinearLayout loginLayout;
    Unbinder unbinder;

    /**
     * Request codes are passed to RequestApi and handed back to callBack, so one callback can
     * route every reply. They only need to be distinct.
     */
    private static final int GET_ORDER_LIST = 1;
    private static final int CANCEL_ORDER = 2;
    private static final int AGAIN_ORDER = 3;
    private static final int GET_WX_PAY = 4;
    /**
     * This list is shared with the adapter. It is never replaced, only cleared and refilled, so
     * adapter positions always index into it.
     */
    private List<OrderDetailBean.DataBean> data = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * The next page to request, counted from 1. pageSize is both the number of rows requested and
     * the threshold for spotting the last page.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Seller of the order whose again button was tapped last. It is kept until the AGAIN_ORDER
     * reply opens that shop.
     */
    private String againShopId = "";

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Global flag that is true from view creation until onDestroy clears it.
        Constants.IS_CREATE_ORDERFRAGMENT = true;
        adapter = new OrderAdapter(data);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row positions match data indexes because the adapter shows this same list.
                IntentUtils.startOrderDetailActivity(context, data.get(position).getOrder_id());
            }
        });
        refresh.setReboundInterpolator(new DecelerateInterpolator());
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getOrderListData();
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Page is advanced first so the request asks for the next page. onFail steps it
                // back if that request fails.
                page = page + 1;
                getOrderList();
            }
        });
        getOrderListData();
        return view;
    }

    /**
     * Entry point for a full reload. When logged out, it shows the login prompt and empties the
     * list without sending any request. When logged in, it hides the prompt and fetches page 1
     * with load-more re-enabled, because an earlier short page may have turned load-more off.
     */
    public void getOrderListData() {
        boolean login = Constants.getIsLogin(context);
        loginLayout.setVisibility(login ? View.GONE : View.VISIBLE);
        if (!login) {
            data.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        page = 1;
        refresh.setLoadmoreFinished(false);
        getOrderList();
    }

    private void getOrderList() {
        // Page size and page number are sent as strings. The reply arrives in onSuccessList or
        // onFail with the code GET_ORDER_LIST.
        RequestApi.getOrderList(GET_ORDER_LIST, Constants.getToken(context), pageSize + "", page + "", callBack);
    }

    private void pay(OrderDetailBean.DataBean bean) {
        // Records in Constants which screen started payment and which order is being paid, then
        // requests the payment parameters. They come back to onSuccess under GET_WX_PAY.
        Constants.WX_PAY_ACTIVITY = "MainActivity";
        Constants.PAY_ORDER_ID = bean.getOrder_id();
        RequestApi.getWXPayInfo(GET_WX_PAY, bean.getOrder_id(), callBack);
    }

    private void startWXPay(WXPayBean.DataBean bean) {
        // A false return from WXPayUtils.pay only produces a short toast.
        if (!WXPayUtils.pay(context, bean)) {
            ToastUtils.showShort(context, "微信支付调起失败");
        }
    }

    /**
     * Opens the rating screen with the order and seller ids, the title, the seller avatar, and the
     * express name and avatar, all under the keys AppraiseActivity reads.
     */
    private void appraise(OrderDetailBean.DataBean bean) {
        Intent intent = new Intent(context, AppraiseActivity.class);
        intent.putExtra("name", bean.getTitle());
        intent.putExtra("head", bean.getSeller_headimg());
        intent.putExtra("order_id", bean.getOrder_id());
        intent.putExtra("seller_id", bean.getSeller_id());
        intent.putExtra("psName", bean.getExpress_name());
        intent.putExtra("psHead", bean.getExpress_headimg());
        startActivity(intent);
    }

    @OnClick(R.id.login)
    public void onViewClicked() {
        IntentUtils.startLoginActivity(context);
    }

    /**
     * Shared reply handler for every request in this fragment. The code argument is the request
     * code given when RequestApi was called.
     */
    private MyCallBack callBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object result) {
            // Cancel and again show a progress dialog before sending their requests, so every
            // reply closes it, whatever the code.
            dismissProgressDialog();
            switch (code) {
                case CANCEL_ORDER:
                    ToastUtils.showShort(context, (String) result);
                    // The list reloads from page 1 so that the cancelled order shows its new
                    // status and buttons.
                    getOrderListData();
                    break;
                case AGAIN_ORDER:
                    // The shop opened here is the seller stored at the most recent again tap.
                    IntentUtils.startShopDetailActivity(context, againShopId);
                    break;
                case GET_WX_PAY:
                    startWXPay((WXPayBean.DataBean) result);
                    break;
            }
        }

        @Override
        public void onSuccessList(int code, List result) {
            // Page 1 replaces the list, and later pages are appended to it.
            if (page == 1) {
                data.clear();
            }
            if (result != null) {
                data.addAll(result);
                // A reply shorter than pageSize marks the end. With pageSize 10, a page of 7 rows
                // turns load-more off until getOrderListData turns it back on.
                if (result.size() < pageSize) {
                    refresh.setLoadmoreFinished(true);
                }
            }
            adapter.notifyDataSetChanged();
            // The empty image is shown only when the whole list, not just this page, has no rows.
            empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            // Both finish calls run, whichever gesture started the request.
            refresh.finishRefresh(true);
            refresh.finishLoadmore(true);
        }

        @Override
        public void onFail(int code, String result) {
            dismissProgressDialog();
            ToastUtils.showShort(context, result);
            // Only a failed list request with page above 1 can come from load-more, so page is
            // stepped back and the same page is asked for next time. For example, a failure on
            // page 3 leaves page at 2.
            if (code == GET_ORDER_LIST && page > 1) {
                page = page - 1;
            }
            refresh.finishRefresh(true);
            refresh.finishLoadmore(true);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreateView.
        Constants.IS_CREATE_ORDERFRAGMENT = false;
    }

    /**
     * One order per row; status text as on the detail screen, buttons by status.
     */
    private class OrderAdapter extends BaseQuickAdapter<OrderDetailBean.DataBean, BaseViewHolder> {

        OrderAdapter(List<OrderDetailBean.DataBean> data) {
            super(R.layout.item_order, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final OrderDetailBean.DataBean bean) {
            int status = bean.getStatus();
            StringBuilder goods = new StringBuilder();
            if (bean.getGoods() != null) {
                for (OrderDetailBean.DataBean.GoodsBean g : bean.getGoods()) {
                    // Each item is written as title xnumber, with a full-width comma between items
                    // and none before the first: two goods give "A x2，B x1".
                    goods.append(goods.length() == 0 ? "" : "，").append(g.getTitle()).append(" x").append(g.getNumber());
                }
            }
            holder.setText(R.id.name, bean.getTitle());
            holder.setText(R.id.goods, goods.toString());
            holder.setText(R.id.price, "￥" + bean.getLast_price());
            // The time field holds seconds as a numeric string, and multiplying by 1000 converts
            // it to milliseconds before formatting. For example, "1500000000" becomes 1.5E12.
            holder.setText(R.id.time, DateUtils.sdfDateY2m(Double.parseDouble(bean.getTime()) * 1000));
            holder.setText(R.id.status, statusText(bean));
            // setGone shows the view when its condition is true and hides it otherwise. Pay shows
            // only for status 1. Cancel shows for status 1, and for status 2 unless
            // advance_receive is 1. Again shows for status 5 or higher. Appraise shows only for
            // status 5 when evaluate is not 1.
            holder.setGone(R.id.pay, status == 1);
            holder.setGone(R.id.cancel, status == 1 || (status == 2 && bean.getAdvance_receive() != 1));
            holder.setGone(R.id.again, status >= 5);
            holder.setGone(R.id.appraise, status == 5 && bean.getEvaluate() != 1);
            Glide.with(mContext).load(bean.getSeller_headimg())
                    .bitmapTransform(new CenterCrop(mContext), new CropCircleTransformation(mContext))
                    .into((ImageView) holder.getView(R.id.head));
            // One listener per bind captures this row's bean and switches on the id of the tapped
            // view.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.pay:
                            pay(bean);
                            break;
                        case R.id.cancel:
                            showProgressWhiteDialog("正在取消...");
                            RequestApi.cancelOrder(CANCEL_ORDER, Constants.getToken(context), bean.getOrder_id(), callBack);
                            break;
                        case R.id.again:
                            // The seller is stored before the request because the AGAIN_ORDER
                            // success handler opens this seller and does not read the reply.
                            againShopId = bean.getSeller_id();
                            showProgressWhiteDialog("正在加载...");
                            RequestApi.againOrder(AGAIN_ORDER, Constants.getToken(context), bean.getOrder_id(), callBack);
                            break;
                        case R.id.appraise:
                            appraise(bean);
                            break;
                    }
                }
            };
            // Listeners are set on every bind, so the buttons of a recycled row act on the order
            // that row now shows.
            for (int id : new int[]{R.id.pay, R.id.cancel, R.id.again, R.id.appraise}) {
                holder.getView(id).setOnClickListener(listener);
            }
        }

        /**
         * Maps each status to its label. Status 2 splits on advance_receive, and any status not
         * listed gives an empty label.
         */
        private String statusText(OrderDetailBean.DataBean bean) {
            switch (bean.getStatus()) {
                case 1:
                    return "待付款";
                case 2:
                    return bean.getAdvance_receive() == 1 ? "等待骑手接单" : "等待商家接单";
                case 3:
                    return "等待骑手取货";
                case 4:
                    return "已取货，正在配送";
                case 5:
                    return "订单已完成";
                case 6:
                    return "订单已退款";
                case 7:
                    return "订单已取消";
            }
            return "";
        }
    }
}
