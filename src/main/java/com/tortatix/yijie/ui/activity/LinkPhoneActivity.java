/*
 * Links a phone number to an account whose name, url and openid arrive as Intent extras. The user
 * enters a phone number and requests an SMS code. sendMessage starts a background thread that
 * sends one handler message per second, and mHandler turns each message into the send button's
 * countdown text using the shared currentTime. Once six characters are typed into the code field,
 * commit becomes clickable. commitInfo then sends the phone number, the code and the stored region
 * to RequestApi.bindPhoneNum. On success the screen saves the login state and token, sets the push
 * alias, broadcasts a refresh, and finishes.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.LoginBean;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.receiver.AliasOperatorHelper;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.List;

public class LinkPhoneActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.et_massage)
    EditText etMassage;
    @BindView(R.id.btn_massage)
    TextView btnMassage;
    @BindView(R.id.commit)
    Button commit;

    /**
     * The countdown length is in seconds. currentTime is read and changed only inside
     * handleMessage, on the thread that created mHandler.
     */
    int maxTime = 60;
    int currentTime = maxTime;

    String name = "";
    String url = "";
    String openid = "";


    /**
     * Each message shows currentTime and then decrements it. Starting from 60, the button reads
     * "60秒后重发" down to "1秒后重发", then shows "发送验证码" at 0. The decrement to -1 then resets
     * currentTime to maxTime for the next countdown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currentTime == 0) {
                btnMassage.setText("发送验证码");
            } else {
                btnMassage.setText(currentTime + "秒后重发");
            }
            currentTime--;
            if (currentTime == -1) {
                currentTime = maxTime;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_phone);
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // getStringExtra returns null for an absent key, so these fields can become null instead
        // of their "" defaults. They are sent as they are to bindPhoneNum.
        name = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        openid = intent.getStringExtra("openid");

        // This must run after ButterKnife.bind. Setting a click listener makes a view clickable,
        // so an earlier call would be undone.
        commit.setClickable(false);
        etMassage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only at exactly six characters. Deleting a character
                // disables it again and restores the gray background.
                if (s.length() == 6) {
                    commit.setClickable(true);
                    commit.setBackground(getResources().getDrawable(R.drawable.shape_app_5));
                } else {
                    commit.setClickable(false);
                    commit.setBackground(getResources().getDrawable(R.drawable.shape_gray_5));
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.btn_massage, R.id.commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_massage:
                sendMessage();
                break;
            case R.id.commit:
                commitInfo();
                break;
            default:
                break;
        }
    }

    //绑定手机号
    private void commitInfo() {
        // The phone format and a non-empty code are checked here. The six-character length is
        // enforced only through the button's clickability.
        if (!StringUtils.isMobilePhoneNum(etPhone.getText().toString())) {
            ToastUtils.showShort(this,R.string.null_phone);
            return;
        }
        if (StringUtils.isEmpty(etMassage.getText().toString())) {
            ToastUtils.showShort(this,R.string.null_code);
            return;
        }
        showProgressDialog("正在修改");

        String phone = etPhone.getText().toString();
        String code = etMassage.getText().toString();
        // Region values are read from preferences with "" as the default and cast to String.
        String province = (String) SPUtils.get(this, "province", "");
        String city = (String) SPUtils.get(this, "city", "");
        String area = (String) SPUtils.get(this, "area", "");

        RequestApi.bindPhoneNum(1, openid, phone, code, url, name, province, city, area, new MyCallBack() {
            @Override
            public void onSuccess(int code, Object result) {
                dismissProgressDialog();
                // The result is cast straight to LoginBean.DataBean, which supplies both the token
                // and the alias.
                LoginBean.DataBean bean = (LoginBean.DataBean) result;
                // The login flag and token are saved before the broadcast, so listeners that react
                // to RefreshOrder can already read them.
                SPUtils.put(LinkPhoneActivity.this, "isLogin", true);
                SPUtils.put(LinkPhoneActivity.this, "token", bean.getToken());
                AliasOperatorHelper.setAlias(bean.getAlias());
                Intent refresh = new Intent("GLOBAL_BROADCAST");
                refresh.putExtra("type", "RefreshOrder");
                sendBroadcast(refresh);
                finish();
            }

            @Override
            public void onSuccessList(int code, List result) {
            }

            // On failure the dialog is closed and the server message is shown. The screen stays
            // open so the user can retry.
            @Override
            public void onFail(int code, String result) {
                dismissProgressDialog();
                ToastUtils.showShort(LinkPhoneActivity.this, result);
            }
        });
    }

    //发送验证码
    private void sendMessage() {
        if (!StringUtils.isMobilePhoneNum(etPhone.getText().toString())) {
            ToastUtils.showShort(this, "请输入正确的电话号码");
            return;
        }
        RequestApi.sendMessage(etPhone.getText().toString());
        // Disabling the button stops a second tap from starting another countdown thread while one
        // is running.
        btnMassage.setClickable(false);
        // Loops for i from 0 to maxTime and sends one message per second, which is 61 messages for
        // 60. This matches the handler's cycle, so its counter ends back at maxTime. The loop ends
        // early once the screen is finishing.
        new Thread(new Runnable() {
            public void run() {
                // isFinishing is checked on every pass. An interrupted sleep is only logged, and
                // the loop keeps going.
                for (int i = 0; i <= maxTime && !isFinishing(); i++) {
                    try {
                        mHandler.sendEmptyMessage(0);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The send button becomes clickable again only after the last tick, on the UI
                    // thread.
                    if (i == maxTime) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnMassage.setClickable(true);
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
