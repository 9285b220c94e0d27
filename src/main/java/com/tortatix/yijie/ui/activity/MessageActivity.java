/*
 * initView builds the adapter and refresh listeners and then makes the first request. Every
 * request goes through getMessageData with the current page, and all answers come back to the
 * single myCallBack field. That callback clears the list for page 1, appends rows, and ends
 * load-more when a page comes back short. It rolls the page back when a request fails.
 */
package com.tortatix.yijie.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.MessageBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.DateUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The user's system messages (push type 0), paged as the server sends them, newest first.
 */
public class MessageActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.noData)
    ImageView noData;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Request code passed to RequestApi; the callbacks here ignore the code they get back.
     */
    private static final int GET_MESSAGE_LIST = 1;
    /**
     * The adapter holds this same list, so changes to it show after notifyDataSetChanged.
     */
    private List<MessageBean.DataBean> messageList = new ArrayList<>();
    private BaseQuickAdapter<MessageBean.DataBean, BaseViewHolder> adapter;
    /**
     * page is 1-based and is the only paging state; pageSize is also the threshold for detecting
     * the last page.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must run before initView, since initView uses the bound views.
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        initView();
    }

    private void initView() {
        adapter = new BaseQuickAdapter<MessageBean.DataBean, BaseViewHolder>(R.layout.item_message, messageList) {
            @Override
            protected void convert(BaseViewHolder holder, MessageBean.DataBean bean) {
                holder.setText(R.id.title, bean.getTitle());
                holder.setText(R.id.content, bean.getContent());
                // The time string is seconds, parsed as a double and multiplied by 1000 for
                // milliseconds. For example, "1500000000" becomes 1500000000000 ms. A null or
                // non-numeric time throws here.
                holder.setText(R.id.time, DateUtils.sdfDateDay(new Date((long) (Double.parseDouble(bean.getTime()) * 1000))));
            }
        };
        refreshLayout.setReboundInterpolator(new DecelerateInterpolator());
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes the callback clear the list, and load-more is turned
                // on again because a refresh may bring a longer list.
                page = 1;
                refreshLayout.setLoadmoreFinished(false);
                getMessageData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Increments before requesting; onFail undoes this if the request fails.
                page = page + 1;
                getMessageData();
            }
        });
        // The dialog is dismissed in every callback.
        showProgressWhiteDialog("正在加载...");
        getMessageData();
    }

    private void getMessageData() {
        // Page and size are sent as strings.
        RequestApi.getMessageList(GET_MESSAGE_LIST, Constants.getToken(this), "0", page + "", pageSize + "", myCallBack);
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    /**
     * A field initializer, so it already exists when onCreate calls initView and the first request
     * goes out.
     */
    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object result) {
            // Non-list answers only close the dialog; the list and refresh state stay as they are.
            dismissProgressDialog();
        }

        @Override
        public void onSuccessList(int code, List result) {
            dismissProgressDialog();
            // Only page 1 replaces the list; later pages append.
            if (page == 1) {
                messageList.clear();
            }
            if (result != null) {
                messageList.addAll(result);
                // A short page marks the end. With 23 messages and pageSize 10, pages 1 and 2
                // bring 10 each and page 3 brings 3, so load-more stops. An empty list also counts
                // as short, but a null result leaves load-more on.
                if (result.size() < pageSize) {
                    refreshLayout.setLoadmoreFinished(true);
                }
            }
            adapter.notifyDataSetChanged();
            // The empty image follows the whole list, not this page, so an empty later page keeps
            // the rows already shown.
            noData.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
            refreshLayout.finishRefresh(true);
            // Both finish calls run on every answer, whether it came from a refresh or a
            // load-more.
            refreshLayout.finishLoadmore(true);
        }

        @Override
        public void onFail(int code, String result) {
            dismissProgressDialog();
            ToastUtils.showShort(MessageActivity.this, result);
            // Puts back the page that onLoadmore added, so the next pull asks for the same page
            // again; page 1 is never lowered.
            if (page > 1) {
                page = page - 1;
            }
            // On failure the list is left as it was; the image shows only if nothing has loaded
            // yet.
            noData.setVisibility(messageList.isEmpty() ? View.VISIBLE : View.GONE);
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadmore(true);
        }
    };
}
