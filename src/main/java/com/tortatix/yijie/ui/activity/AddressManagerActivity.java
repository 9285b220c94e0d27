/*
 * Lists the user's saved addresses in a RecyclerView with pull-to-refresh. Each load calls
 * RequestApi.getAddressList with a token read once in initView. The result arrives in
 * onSuccessList, which replaces the list and installs a fresh adapter. A receiver registered in
 * onCreate and unregistered in onDestroy reloads the list when a "GLOBAL_BROADCAST" with type
 * RefreshAddressList arrives, as AddAddressActivity sends after a save or delete. When launched
 * with type "result", tapping an item returns its fields to the caller; otherwise the tap opens
 * the address editor.
 */
package com.tortatix.yijie.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.AddressBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends BaseActivity {
    /**
     * Request code passed with each list request.
     */
    private static final int GET_ADDRESS_LIST = 1;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.no_data)
    ImageView noData;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Replaced as a whole on every successful load, not merged.
     */
    private List<AddressBean.DataBean> list = new ArrayList<>();
    /**
     * Non-null only between registerReceiver in onCreate and onDestroy.
     */
    DellBroadcastReceiver receiver;
    /**
     * Read once in initView; pull-to-refresh and broadcast reloads reuse this value.
     */
    String token;
    /**
     * "result" turns on pick mode; any other value, including null when the extra is absent, makes
     * taps open the editor.
     */
    String intentType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        // Registered before the first load, so a refresh broadcast sent while this screen is open
        // is not missed.
        registerReceiver();
        initView();
    }

    private void registerReceiver() {

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("GLOBAL_BROADCAST");
        receiver = new DellBroadcastReceiver();
        registerReceiver(receiver, intentFilter1);
    }


    private void initView() {
        if (getIntent() != null) {
            intentType = getIntent().getStringExtra("type");
        }

        // Must be set before the first getAddressData call below.
        token = Constants.getToken(this);
        refreshLayout.setReboundInterpolator(new DecelerateInterpolator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A pull-down reloads the list; onSuccessList and onFail end the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAddressData();
            }
        });
        // The progress dialog is shown only for this first load; both callbacks dismiss it, which
        // does nothing harmful on later loads.
        showProgressWhiteDialog("正在加载...");
        getAddressData();


    }

    private void getAddressData() {
        RequestApi.getAddressList(GET_ADDRESS_LIST, token, myCallBack);
    }

    private void setAddressData(List<AddressBean.DataBean> list) {
        // Only a load started by pull-down is refreshing here; the initial and broadcast loads
        // skip this.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true);
        }
        this.list = list;
        // A new adapter is built on every load instead of notifying the old one, so the whole list
        // is redrawn.
        AddressAdapter adapter = new AddressAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }


    @OnClick(R.id.back)
    public void onBackClicked() {
        finish();
    }

    @OnClick(R.id.add)
    public void onAddClicked() {
        // Passing null makes AddAddressActivity open in add mode.
        IntentUtils.startAddAddressActivity(this, null);
    }

    /**
     * The list request reports through onSuccessList, or onFail with the error. onSuccess takes no
     * action here.
     */
    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int requestCode, Object response) {


        }

        @Override
        public void onSuccessList(int requestCode, List response) {
            dismissProgressDialog();
            // The raw List is passed on as a list of AddressBean.DataBean.
            setAddressData(response);
        }

        @Override
        public void onFail(int requestCode, String error) {
            dismissProgressDialog();
            // Marks the pull-down as failed; the adapter from the last good load stays in place.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh(false);
            }
            ToastUtils.showShort(AddressManagerActivity.this, error);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep unregisterReceiver from running for a receiver that was
        // never registered or was already removed.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Binds one address per row. In pick mode a tap returns the item to the caller; otherwise it
     * opens the editor for that item.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
        List<AddressBean.DataBean> list;
        Context context;

        public AddressAdapter(Context context, List<AddressBean.DataBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_manage, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final AddressBean.DataBean bean = list.get(position);
            // Title, content and detail are joined with no separator to form one address line.
            holder.address.setText(bean.getAddress_title() + bean.getAddress_content() + bean.getAddress_detail());
            holder.name.setText(bean.getName());
            holder.phone.setText(bean.getPhone());
            holder.sex.setText(bean.getSex());
            // The three known labels get their own color and background, and any other label shows
            // as "其他" in gray. A default address (def == 1) adds a second line, "默认", under the
            // label.
            switch (bean.getLabel()) {
                case "家":
                    if (bean.getDef() == 1) {
                        holder.label.setText("家\n默认");
                    } else {
                        holder.label.setText("家");
                    }
                    holder.label.setTextColor(getResources().getColor(R.color.app_color));
                    holder.label.setBackgroundResource(R.drawable.shape_white_red_2);
                    break;
                case "公司":
                    if (bean.getDef() == 1) {
                        holder.label.setText("公司\n默认");
                    } else {
                        holder.label.setText("公司");
                    }
                    holder.label.setTextColor(getResources().getColor(R.color.app_blue));
                    holder.label.setBackgroundResource(R.drawable.shape_white_blue_2);
                    break;
                case "学校":
                    if (bean.getDef() == 1) {
                        holder.label.setText("学校\n默认");
                    } else {
                        holder.label.setText("学校");
                    }
                    holder.label.setTextColor(getResources().getColor(R.color.app_green));
                    holder.label.setBackgroundResource(R.drawable.shape_white_green_2);
                    break;
                default:
                    if (bean.getDef() == 1) {
                        holder.label.setText("其他\n默认");
                    } else {
                        holder.label.setText("其他");
                    }
                    holder.label.setTextColor(getResources().getColor(R.color.textColorGray));
                    holder.label.setBackgroundResource(R.drawable.shape_white_gray_2);
                    break;
            }
            // The listener is set on each bind and captures the bean for this position, so a
            // recycled row always acts on its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pick mode returns the id as a string, the joined address, phone, name, lat
                    // and lng with RESULT_OK, then closes.
                    if ("result".equals(intentType)) {
                        Intent intent = new Intent();
                        intent.putExtra("id", String.valueOf(bean.getAddress_id()));
                        intent.putExtra("address", bean.getAddress_title() + bean.getAddress_content() + bean.getAddress_detail());
                        intent.putExtra("phone", bean.getPhone());
                        intent.putExtra("name", bean.getName());
                        intent.putExtra("lat", bean.getLat());
                        intent.putExtra("lng", bean.getLng());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        IntentUtils.startAddAddressActivity(context, bean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the five row TextViews once per inflated row, so binding does not search the
         * view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView address;
            TextView label;
            TextView name;
            TextView sex;
            TextView phone;

            public ViewHolder(View itemView) {
                super(itemView);
                address = itemView.findViewById(R.id.address);
                label = itemView.findViewById(R.id.label);
                name = itemView.findViewById(R.id.name);
                sex = itemView.findViewById(R.id.sex);
                phone = itemView.findViewById(R.id.phone);
            }
        }
    }

    private class DellBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the RefreshAddressList type triggers a reload; other broadcasts on the same
            // action are ignored.
            String type = intent.getStringExtra("type");
            switch (type) {
                case "RefreshAddressList":
                    getAddressData();
                    break;
            }
        }
    }
}
