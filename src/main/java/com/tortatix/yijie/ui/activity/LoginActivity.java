/*
 * Login screen acting as the view for a presenter. Taps on send code, phone login, QQ, WeChat and
 * the agreement are forwarded to LoginPresenter. The presenter calls back through setSendText,
 * setSendClick and the progress dialog methods. The commit button becomes clickable only when the
 * code field holds six characters, and onActivityResult passes results to UMShareAPI.
 */
package com.tortatix.yijie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.umeng.socialize.UMShareAPI;
import com.tortatix.yijie.IView.ILoginView;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.presenter.ILoginPresenter;
import com.tortatix.yijie.presenter.impl.LoginPresenter;
import com.tortatix.yijie.utils.StatusBarUtil;

public class LoginActivity extends BaseActivity implements ILoginView {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.commit)
    Button commit;
    @BindView(R.id.qq)
    ImageView qq;
    @BindView(R.id.wx)
    ImageView wx;
    @BindView(R.id.agree)
    TextView agree;


    private ILoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        initView();
    }


    private void initView() {
        // The activity passes itself as both constructor arguments. The presenter is created here,
        // in onCreate, before any click handler uses it.
        loginPresenter = new LoginPresenter(this, this);

        // As on the phone-link screen, this must come after ButterKnife.bind, because binding the
        // click listener would make the button clickable again.
        commit.setClickable(false);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly six enables commit. Any other length disables it and
                // turns it gray.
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

    @Override
    public void setSendText(String time) {
        send.setText(time);
    }

    @Override
    public void setSendClick(boolean isAble) {
        send.setClickable(isAble);
    }

    @Override
    public void showBaseProgressDialog(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void hideBaseProgressDialog() {
        dismissProgressDialog();
    }

    @OnClick({R.id.back, R.id.send, R.id.commit, R.id.qq, R.id.wx, R.id.agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                // The raw field text is passed on, and no format check is done in this class.
                loginPresenter.sendCode(phone.getText().toString());
                break;
            case R.id.commit:
                // Login passes both fields as typed. The six-character rule is applied only
                // through commit's clickability.
                loginPresenter.login(phone.getText().toString(), code.getText().toString());
                break;
            case R.id.qq:
                loginPresenter.qqLogin();
                break;
            case R.id.wx:
                loginPresenter.wxLogin();
                break;
            case R.id.agree:
                loginPresenter.seeAgreement();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pass the result on to UMShareAPI for the third-party login
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
