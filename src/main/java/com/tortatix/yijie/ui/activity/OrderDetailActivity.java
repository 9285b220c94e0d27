/*
 * Shows one order in full and lets the user cancel it, call or track the courier, or open the
 * shop. The order id from the launching intent drives a detail request with code 1, and a cancel
 * request uses code 2. A single shared callback dispatches on that code. setAllData spreads the
 * reply over the fee rows, a status-dependent title and cancel button, the courier panel, the
 * order info block and the recipient block. It also caches the courier's phone, id and coordinates
 * and the shop id in fields, so the click handler can use them later.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.OrderDetailBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.DateUtils;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.firstMinusLayout)
    LinearLayout firstMinusLayout;
    @BindView(R.id.firstMinus)
    TextView firstMinus;
    @BindView(R.id.shopMinusLayout)
    LinearLayout shopMinusLayout;
    @BindView(R.id.shopMinus)
    TextView shopMinus;
    @BindView(R.id.discountMinusLayout)
    LinearLayout discountMinusLayout;
    @BindView(R.id.discountMinus)
    TextView discountMinus;
    @BindView(R.id.packageMinusLayout)
    LinearLayout packageMinusLayout;
    @BindView(R.id.packageMinus)
    TextView packageMinus;
    @BindView(R.id.sendMinusLayout)
    LinearLayout sendMinusLayout;
    @BindView(R.id.sendMinus)
    TextView sendMinus;
    @BindView(R.id.realPay)
    TextView realPay;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.psLayout)
    LinearLayout psLayout;
    @BindView(R.id.psHead)
    ImageView psHead;
    @BindView(R.id.psName)
    TextView psName;
    @BindView(R.id.psLocation)
    LinearLayout psLocation;
    @BindView(R.id.psPhone)
    LinearLayout psPhone;
    @BindView(R.id.orderNum)
    TextView orderNum;
    @BindView(R.id.createTime)
    TextView createTime;
    @BindView(R.id.remark)
    TextView remark;
    @BindView(R.id.payType)
    TextView payType;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.userPhone)
    TextView userPhone;
    @BindView(R.id.userAddress)
    TextView userAddress;
 

    /**
     * These fields start as "". A click that comes before the detail reply, or for a status
     * without courier data, then passes empty strings rather than null.
     */
    String orderId="";
    String expressPhone="";
    String expressLat="";
    String expressLng="";
    String expressId="";
    String shopId="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        if(getIntent()!=null){
            // getStringExtra returns null when the "id" extra is missing. That null replaces the
            // "" default and is sent as the order id.
            orderId = getIntent().getStringExtra("id");
        }
        // The dialog is dismissed by whichever callback method the request ends in.
        showProgressWhiteDialog("正在加载...");
        getOrderData();
    }

    private void getOrderData() {
        RequestApi.getOrderDetail(1,Constants.getToken(this),orderId,myCallBack);
    }
    private void setAllData(OrderDetailBean.DataBean bean) {
        setGoodsData(bean.getGoods());
        Glide.with(this).load(bean.getSeller_headimg())
                .crossFade()
                .bitmapTransform(new CenterCrop(this), new CropCircleTransformation(this))
                .into(head);
        name.setText(bean.getTitle());
        // Each fee row is hidden when its value is empty or exactly "0". The check compares text,
        // so a value such as "0.00" does not equal "0" and its row stays visible with that text.
        // Rows are only ever hidden here, never shown again.
        if (StringUtils.isEmpty(bean.getNew_user_reduction())||"0".equals(bean.getNew_user_reduction())){
            firstMinusLayout.setVisibility(View.GONE);
        }else {
            firstMinus.setText(bean.getNew_user_reduction());
        }
        
        if (StringUtils.isEmpty(bean.getMoney_off())||"0".equals(bean.getMoney_off())){
            shopMinusLayout.setVisibility(View.GONE);
        }else {
            shopMinus.setText(bean.getMoney_off());
        }
        if (StringUtils.isEmpty(bean.getRed_packet())||"0".equals(bean.getRed_packet())){
            discountMinusLayout.setVisibility(View.GONE);
        }else {
            discountMinus.setText(bean.getRed_packet());
        }
        if (StringUtils.isEmpty(bean.getBox_charge())||"0".equals(bean.getBox_charge())){
            packageMinusLayout.setVisibility(View.GONE);
        }else {
            packageMinus.setText(bean.getBox_charge());
        }
        if (StringUtils.isEmpty(bean.getExpress_charge())||"0".equals(bean.getExpress_charge())){
            sendMinusLayout.setVisibility(View.GONE);
        }else {
            sendMinus.setText(bean.getExpress_charge());
        }
        // The final price is shown exactly as the server sends it, with no formatting.
        realPay.setText(bean.getLast_price());
        // Status codes 1 to 7 each get their own title; any other value leaves the title and
        // buttons as the layout defines them. Cancel is offered in status 1, and in status 2 only
        // when advance_receive is not 1, that is, while the merchant has not yet accepted.
        switch (bean.getStatus()) {
            case 1:
                title.setText("详情（待付款）");
                cancel.setVisibility(View.VISIBLE);
                break;
            case 2:
                // When advance_receive is 1, the order is waiting for a rider rather than the
                // merchant, and no cancel button is shown.
                if (bean.getAdvance_receive() == 1) {
                    title.setText("详情（等待骑手接单）");
                } else {
                    title.setText("详情（等待商家接单）");
                    cancel.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                title.setText("详情（等待骑手取货）");
                // In statuses 3 to 5 a courier is attached, so the courier panel is shown and the
                // courier's contact data is cached.
                setExpressData(bean);
                break;
            case 4:
                title.setText("详情（已取货，正在配送）");
                setExpressData(bean);
                break;
            case 5:
                title.setText("详情（订单已完成）");
                setExpressData(bean);
                // A completed order keeps the courier's name and phone button but hides the
                // live-location link.
                psLocation.setVisibility(View.GONE);
                break;
            case 6:
                title.setText("详情（订单已退款）");
                break;
            case 7:
                title.setText("详情（订单已取消）");
                break;
        }
        setOrderInfoData(bean);
        setUserInfoData(bean);
    }

    private void setExpressData(OrderDetailBean.DataBean bean) {
        // Shows the panel and caches the courier's phone, id and coordinates for the call and map
        // buttons in onViewClicked.
        psLayout.setVisibility(View.VISIBLE);
        psName.setText(bean.getExpress_name());
        Glide.with(this).load(bean.getExpress_headimg())
                .crossFade()
                .bitmapTransform(new CenterCrop(this), new CropCircleTransformation(this))
                .into(psHead);

        expressPhone = bean.getExpress_phone();
        // Concatenation turns the id into a String for the map screen, whatever type the getter
        // returns.
        expressId = bean.getExpress_id()+"";
        expressLat = bean.getExpress_lat();
        expressLng = bean.getExpress_lng();
    }

    private void setOrderInfoData(OrderDetailBean.DataBean bean) {
        orderNum.setText(bean.getOrder_id());
        // Each of the two known payment keys maps to its own label. Any other value, null
        // included, falls through to the awaiting-payment label.
        if("alipay".equals(bean.getPayment())){
            payType.setText("支付宝支付");
        }else if("wxpay".equals(bean.getPayment())){
            payType.setText("微信支付");
        }else {
            payType.setText("等待支付");
        }
        // The server sends the time as seconds in text, which is parsed and scaled to
        // milliseconds: "120" becomes 120000.0. A null or non-numeric value throws here.
        createTime.setText(DateUtils.sdfDateY2s(Double.parseDouble(bean.getTime())*1000));
        if(StringUtils.isEmpty(bean.getRemark())){
            remark.setText("无");
        }else {
            remark.setText(bean.getRemark());
        }
        // The shop id is cached for the header image click, which opens the shop screen.
        shopId = bean.getSeller_id();
    }

    private void setUserInfoData(OrderDetailBean.DataBean bean) {
        userName.setText(bean.getName());
        userPhone.setText(StringUtils.sdfPhoneNum(bean.getPhone()));
        userAddress.setText(bean.getAddress());
    }

    private void setGoodsData(List<OrderDetailBean.DataBean.GoodsBean> list) {
        // Each call installs a new layout manager and adapter. The list must be non-null, because
        // the adapter calls size() on it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new GoodsAdapter(this,list));
    }
    
    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. An empty phone opens the dialer with no number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void cancelOrder() {
        showProgressWhiteDialog("正在取消...");
        // With request code 2, the shared callback broadcasts a refresh and closes the screen on
        // success instead of binding data.
        RequestApi.cancelOrder(2, Constants.getToken(this), orderId, myCallBack);
    }

    @OnClick({R.id.back, R.id.cancel,R.id.psLocation,R.id.psPhone,R.id.head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                cancelOrder();
                break;
            case R.id.psLocation:
                // Passes the cached courier id and coordinates, which are still "" unless the
                // order reached status 3, 4 or 5.
                IntentUtils.startAmapPositionActivity(
                        this,
                        expressId,
                        expressLat,
                        expressLng
                );
                break;
            case R.id.psPhone:
                call(expressPhone);
                break;
            case R.id.head:
                // shopId stays "" until the detail reply has been bound.
                Intent intent = new Intent(this,ShopDetailActivity.class);
                intent.putExtra("seller_id", shopId);
                startActivity(intent);
                break;
        }
    }
    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object result) {
            dismissProgressDialog();
            // The code echoes the one given with each request: 1 for detail, 2 for cancel. Any
            // other code only closes the dialog.
            switch (code) {
                case 1:
                    OrderDetailBean.DataBean dataBean = (OrderDetailBean.DataBean) result;
                    setAllData(dataBean);

                    break;
                case 2:
                    // The broadcast carries the action "GLOBAL_BROADCAST" and the type
                    // "RefreshOrder" for any registered receiver. The screen then closes, since
                    // the order it showed has been cancelled.
                    Intent intent = new Intent("GLOBAL_BROADCAST");
                    intent.putExtra("type", "RefreshOrder");
                    sendBroadcast(intent);
                    finish();
                    break;
                
            }
        }

        // List replies are ignored.
        @Override
        public void onSuccessList(int code, List result) {
            
        }

        @Override
        public void onFail(int code, String result) {
            // When either request fails, the message is only toasted, and the screen stays open
            // with whatever it already showed.
            dismissProgressDialog();
            ToastUtils.showShort(OrderDetailActivity.this,result);
        }
    };

    /**
     * Binds the order's goods rows from a fixed list, kept by reference as passed to the
     * constructor.
     */
    private class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHodler>{

        private List<OrderDetailBean.DataBean.GoodsBean> list;
        private Context context;
        public GoodsAdapter(Context context,List<OrderDetailBean.DataBean.GoodsBean> list){
            this.context=context;
            this.list=list;
        }
        
        @Override
        public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good, parent, false);
            return new ViewHodler(view);
        }

        @Override
        public void onBindViewHolder(ViewHodler holder, int position) {
            OrderDetailBean.DataBean.GoodsBean bean = list.get(position);
            holder.name.setText(bean.getTitle());
            holder.price.setText(bean.getPrice());
            // The quantity is prefixed with "x", so number 3 shows "x3".
            holder.num.setText("x" + bean.getNumber());
            // Images are centre-cropped, then given rounded corners with radius 5 and margin 5.
            Glide.with(context)
                    .load(bean.getImage())
                    .crossFade()
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context,5,5))
                    .into(holder.head);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHodler extends RecyclerView.ViewHolder{
            ImageView head;
            TextView name;
            TextView num;
            TextView price;
            public ViewHodler(View itemView) {
                super(itemView);
                // Each holder looks up its views once, and they are reused whenever RecyclerView
                // recycles the row.
                head = itemView.findViewById(R.id.head);
                name = itemView.findViewById(R.id.name);
                num = itemView.findViewById(R.id.num);
                price = itemView.findViewById(R.id.price);
            }
        }
    }
}
