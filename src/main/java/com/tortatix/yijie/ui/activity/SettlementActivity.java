/*
 * Builds the checkout for one seller and turns it into a paid order. getSettleData asks the server
 * to price the order from sellerId, addressId, redId and the remark, and setSettleData fills the
 * screen from the reply. Picking an address or coupon in another screen only updates an id and
 * then reprices. Commit creates the order (PAY), and pay() either hands it to Alipay on a worker
 * thread or fetches WeChat payment data (WX_PAY_INFO) and launches it through WXPayUtils. Every
 * payment outcome reaches payResult, which confirms success with the server (PAY_CALL_BACK) or
 * reports an unpaid order, and every path ends in toOrder. WeChat results come back through a
 * broadcast plus the shared Constants.WX_PAY_ACTIVITY marker, which onResume checks again.
 */
package com.tortatix.yijie.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.AddressBean;
import com.tortatix.yijie.bean.OrderDetailBean;
import com.tortatix.yijie.bean.PayBean;
import com.tortatix.yijie.bean.SettleOrderBean;
import com.tortatix.yijie.bean.WXPayBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.constants.URLS;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;
import com.tortatix.yijie.wxpay.WXPayUtils;

import java.util.List;
import java.util.Map;

/**
 * 结算（extra "seller_id"）：收货地址、优惠券、支付方式、备注与各项金额；提交后生成订单并支付，
 * 无论是否支付成功都进入该订单详情。
 */
public class SettlementActivity extends BaseActivity {
    /**
     * Request codes passed to RequestApi and echoed back to myCallBack, which switches on them to
     * route each reply.
     */
    private static final int SETTLE = 1, PAY = 2, WX_PAY_INFO = 3, PAY_CALL_BACK = 4;
    /**
     * Marker written into Constants.WX_PAY_ACTIVITY while a WeChat payment started here is
     * pending; the receiver and onResume act only while the marker still equals it.
     */
    private static final String NAME = "SettlementActivity";

    @BindView(R.id.back) ImageView back;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.phone) TextView phone;
    @BindView(R.id.address) TextView address;
    @BindView(R.id.ll_address) LinearLayout llAddress;
    @BindView(R.id.add) ImageView add;
    @BindView(R.id.addAddress) ImageView addAddress;
    @BindView(R.id.tipText) TextView tipText;
    @BindView(R.id.discountLayout) LinearLayout discountLayout;
    @BindView(R.id.iv_Wpay) ImageView ivWpay;
    @BindView(R.id.wexinPay) LinearLayout wexinPay;
    @BindView(R.id.iv_Alipay) ImageView ivAlipay;
    @BindView(R.id.aliPay) LinearLayout aliPay;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.meal_box_text) TextView mealBoxText;
    @BindView(R.id.meal_box_layout) RelativeLayout mealBoxLayout;
    @BindView(R.id.peisong) TextView peisong;
    @BindView(R.id.total) TextView total;
    @BindView(R.id.first_discount_text) TextView firstDiscountText;
    @BindView(R.id.first_discount_layout) RelativeLayout firstDiscountLayout;
    @BindView(R.id.seller_discount_text) TextView sellerDiscountText;
    @BindView(R.id.seller_discount_layout) RelativeLayout sellerDiscountLayout;
    @BindView(R.id.discount_text) TextView discountText;
    @BindView(R.id.final_price_text) TextView finalPriceText;
    @BindView(R.id.final_price_layout) RelativeLayout finalPriceLayout;
    @BindView(R.id.remark) EditText remark_edit;
    @BindView(R.id.commit) Button commit;
    @BindView(R.id.discount_layout) RelativeLayout discount_layout;

    /**
     * Seller whose cart is settled, read once from the launching intent.
     */
    String sellerId;
    /**
     * Ids sent with every pricing and order request; empty means none chosen. addressId is filled
     * from the address in the pricing reply or from the address screen.
     */
    String addressId = "";
    String redId = "";
    /**
     * Selected payment channel, "wxpay" or "alipay"; it picks the branch in pay() and is sent with
     * the confirmation request.
     */
    String payType = "wxpay";
    /**
     * Goods total from the last pricing reply, handed to the coupon screen as a whole number.
     */
    String money = "0";
    /**
     * Order created by the PAY request; payResult and toOrder both rely on it being set before any
     * payment starts.
     */
    String orderId;
    /** 已把支付请求交给微信，回到本页时尚未收到支付结果 */
    boolean wxPaying;

    /**
     * Listens on Constants.BROADCAST; only a "WXPayResult" that arrives while this screen owns the
     * WeChat marker counts as paid. Clearing the marker first means a later onResume check does
     * nothing, so the order is confirmed once.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("WXPayResult".equals(intent.getStringExtra("type")) && NAME.equals(Constants.WX_PAY_ACTIVITY)) {
                Constants.WX_PAY_ACTIVITY = "";
                Constants.PAY_ORDER_ID = "";
                payResult(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        sellerId = getIntent().getStringExtra("seller_id");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // From Android 13 on, only this app's own broadcasts may report a payment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(Constants.BROADCAST), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(Constants.BROADCAST));
        }
        // The first load sends empty addressId and redId, so the reply decides which address, if
        // any, is shown.
        getSettleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // wxPaying is set only after WXPayUtils.pay reported a successful hand-off, so this runs
        // on the first resume after that hand-off.
        if (wxPaying) {
            wxPaying = false;
            // 支付成功的广播先到；排在其后仍未收到，即为未支付
            commit.post(new Runnable() {
                @Override
                public void run() {
                    // If the receiver already cleared the marker, confirmation is under way and
                    // nothing more happens; otherwise no success broadcast came and the order is
                    // shown as unpaid.
                    if (NAME.equals(Constants.WX_PAY_ACTIVITY)) {
                        Constants.WX_PAY_ACTIVITY = "";
                        payResult(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(receiver);
    }

    private void getSettleData() {
        showProgressDialog("正在加载...");
        // The remark goes with every pricing request, so repricing after an address or coupon
        // change keeps what the user typed.
        RequestApi.getSettleOrder(SETTLE, Constants.getToken(this), sellerId, addressId, redId, remark_edit.getText().toString(), myCallBack);
    }

    private void setSettleData(SettleOrderBean.DataBean bean) {
        // Each reply builds a new adapter, which replaces the goods list instead of updating it.
        recyclerView.setAdapter(new BaseQuickAdapter<OrderDetailBean.DataBean.GoodsBean, BaseViewHolder>(R.layout.item_good, bean.getGoods()) {
            @Override
            protected void convert(BaseViewHolder holder, OrderDetailBean.DataBean.GoodsBean goods) {
                holder.setText(R.id.name, goods.getTitle()).setText(R.id.num, "x" + goods.getNumber()).setText(R.id.price, "￥" + goods.getPrice());
                Glide.with(mContext).load(goods.getImage()).into((ImageView) holder.getView(R.id.head));
            }
        });
        // Optional charges and discounts hide their rows when the server sends an empty value or
        // exactly "0"; delivery is always shown.
        showMoney(mealBoxLayout, mealBoxText, bean.getBox_charge(), "￥");
        peisong.setText("￥" + bean.getExpress_charge());
        showMoney(firstDiscountLayout, firstDiscountText, bean.getNew_user_reduction(), "-￥");
        showMoney(sellerDiscountLayout, sellerDiscountText, bean.getMoney_off(), "-￥");
        // The coupon row follows the same rule: no value or "0" shows the prompt to choose one,
        // and any other value shows as a deduction.
        boolean noRed = StringUtils.isEmpty(bean.getRed_packet()) || "0".equals(bean.getRed_packet());
        discountText.setText(noRed ? "选择优惠券" : "-￥" + bean.getRed_packet());
        total.setText("商品合计 ￥" + bean.getTotal_price());
        finalPriceText.setText("实付 ￥" + bean.getLast_price());
        // The coupon screen receives the pre-discount goods total, not last_price.
        money = bean.getTotal_price();
        AddressBean.DataBean a = bean.getAddress();
        // With no address in the reply, the add icon and hint stay visible and addressId keeps its
        // previous value, so commit is refused while it is still empty.
        add.setVisibility(a == null ? View.VISIBLE : View.GONE);
        tipText.setVisibility(a == null ? View.VISIBLE : View.GONE);
        if (a != null) {
            addressId = String.valueOf(a.getAddress_id());
            name.setText(a.getName());
            phone.setText(a.getPhone());
            // The full address is the three parts joined with no separator.
            address.setText(a.getAddress_title() + a.getAddress_content() + a.getAddress_detail());
        }
    }

    private void showMoney(View layout, TextView text, String value, String prefix) {
        // Only an empty string or exactly "0" hides the row; the text is set either way.
        layout.setVisibility(StringUtils.isEmpty(value) || "0".equals(value) ? View.GONE : View.VISIBLE);
        text.setText(prefix + value);
    }

    private void choosePay(String type) {
        payType = type;
        // Both check icons are reset every time, so exactly one shows the selected drawable.
        ivWpay.setImageResource("wxpay".equals(type) ? R.drawable.ic_check_circle_app_24dp : R.drawable.ic_check_circle_gray_24dp);
        ivAlipay.setImageResource("alipay".equals(type) ? R.drawable.ic_check_circle_app_24dp : R.drawable.ic_check_circle_gray_24dp);
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        finish();
    }

    @OnClick(R.id.ll_address)
    public void onAddClicked() {
        IntentUtils.startAddressActivity(this, "result");
    }

    @OnClick(R.id.discountLayout)
    public void onDiscountLayoutClicked() {
        // The total is truncated to a whole number before sending, so "25.8" becomes 25 and then
        // "25".
        IntentUtils.startDisActivity(this, sellerId, String.valueOf((int) Double.parseDouble(money)));
    }

    @OnClick(R.id.wexinPay)
    public void onWexinPayClicked() {
        choosePay("wxpay");
    }

    @OnClick(R.id.aliPay)
    public void onAliPayClicked() {
        choosePay("alipay");
    }

    @OnClick(R.id.commit)
    public void onCommitClicked() {
        // An order needs an address, and no request is made until one is known.
        if (StringUtils.isEmpty(addressId)) {
            ToastUtils.showShort(this, "请选择收货地址");
            return;
        }
        showProgressDialog("正在提交...");
        // The order is created from the same ids and remark as the last pricing request. The reply
        // carries the order id and final price for pay().
        RequestApi.getPayBack(PAY, Constants.getToken(this), sellerId, addressId, redId, remark_edit.getText().toString(), myCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no data leaves everything as it was and skips the
        // reload.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == IntentUtils.REQUEST_ADDRESS) {
            addressId = data.getStringExtra("id");
        } else if (requestCode == IntentUtils.REQUEST_DISCOUNT) {
            redId = data.getStringExtra("id");
        }
        // Either choice changes the price, so the order is repriced with the new id.
        getSettleData();
    }

    private void pay(PayBean.DataBean bean) {
        // Saved first because every later step, including the unpaid path, opens this order.
        orderId = bean.getOrder_id();
        if ("wxpay".equals(payType)) {
            showProgressDialog("正在支付...");
            RequestApi.getWXPayInfo(WX_PAY_INFO, orderId, myCallBack);
        } else {
            // The Alipay order string uses the final price from the order reply and takes the app
            // name as its subject.
            final String info = "out_trade_no=" + orderId + "&total_amount=" + bean.getLast_price() + "&subject="
                    + getString(R.string.app_name) + "&notify_url=" + URLS.ALIPAY_NOITY;
            // PayTask.payV2 blocks until the user finishes, so it runs on a worker thread and
            // posts its outcome back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> result = new PayTask(SettlementActivity.this).payV2(info, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a resultStatus of "9000" counts as paid; any other status,
                            // cancel included, takes the unpaid path.
                            payResult("9000".equals(result.get("resultStatus")));
                        }
                    });
                }
            }).start();
        }
    }

    private void wxPay(WXPayBean.DataBean bean) {
        // Set before launching so the broadcast receiver can match the result to this screen and
        // order.
        Constants.PAY_ORDER_ID = orderId;
        Constants.WX_PAY_ACTIVITY = NAME;
        wxPaying = WXPayUtils.pay(this, bean);
        // If the hand-off fails, no result will come back, so the marker is cleared at once and
        // the order opens as unpaid.
        if (!wxPaying) {
            Constants.WX_PAY_ACTIVITY = "";
            payResult(false);
        }
    }

    private void payResult(boolean paid) {
        if (paid) {
            showProgressDialog("正在确认支付...");
            // A client-side success is confirmed with the server before the order is shown; both
            // success and failure of this call end in toOrder.
            RequestApi.getPayCallBack(PAY_CALL_BACK, orderId, payType, myCallBack);
        } else {
            ToastUtils.showShort(this, "订单未支付");
            toOrder();
        }
    }

    private void toOrder() {
        // Tells screens listening on Constants.BROADCAST to refresh their order lists; this
        // screen's own receiver ignores this type.
        sendBroadcast(new Intent(Constants.BROADCAST).putExtra("type", "RefreshOrder"));
        IntentUtils.startOrderDetailActivity(this, orderId);
        finish();
    }

    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object data) {
            // Every request here shows the progress dialog, so every reply closes it first.
            dismissProgressDialog();
            switch (code) {
                case SETTLE:
                    if (data == null) {
                        ToastUtils.showShort(SettlementActivity.this, RequestApi.GET_DATE_FAIL);
                    } else {
                        setSettleData((SettleOrderBean.DataBean) data);
                    }
                    break;
                case PAY:
                    // The order now exists, and the next step depends on payType.
                    pay((PayBean.DataBean) data);
                    break;
                case WX_PAY_INFO:
                    wxPay((WXPayBean.DataBean) data);
                    break;
                case PAY_CALL_BACK:
                    ToastUtils.showShort(SettlementActivity.this, "支付成功");
                    toOrder();
                    break;
            }
        }

        @Override
        public void onSuccessList(int code, List list) {
        }

        @Override
        public void onFail(int code, String msg) {
            dismissProgressDialog();
            ToastUtils.showShort(SettlementActivity.this, msg);
            // A failed confirmation still opens the order, which already exists; other failures
            // only show the message and keep the user on this screen.
            if (code == PAY_CALL_BACK) {
                toOrder();
            }
        }
    };
}
