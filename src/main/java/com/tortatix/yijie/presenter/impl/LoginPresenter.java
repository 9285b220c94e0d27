/*
 * Drives the login screen: phone-and-code login, a 60-second resend countdown for the verification
 * code, and QQ or WeChat sign-in through the UMeng share API. Third-party sign-in runs in two
 * steps: authListener first, then infoListener, whose uid is sent to RequestApi.otherLogin. Both
 * login requests report to the one myCallBack, which tells them apart by the LOGIN and QUERYUID
 * type codes. A successful result stores the login flag and token, sets the push alias, broadcasts
 * an order refresh and finishes the activity. The handler and the onComplete, onSuccess and onFail
 * callbacks return early once mView is null.
 */
package com.tortatix.yijie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tortatix.yijie.IView.ILoginView;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.LoginBean;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.presenter.ILoginPresenter;
import com.tortatix.yijie.receiver.AliasOperatorHelper;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.LogUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * 描述：登录
 *
 */
public class LoginPresenter extends BasePresenter<ILoginView> implements ILoginPresenter {

    /**
     * These type codes go out with each request and come back in myCallBack, where they choose
     * between the shared success path and the two failure paths.
     */
    private static final int LOGIN = 1;
    private static final int QUERYUID = 2;

    private int maxTime = 60;
    /**
     * This is the countdown value shown next. It is shared between the worker thread's messages
     * and the handler, and only the handler changes it.
     */
    private int thisTime = maxTime;
    private String uid;
    private String name;
    private String iconurl;
    /**
     * Set to 1 for QQ or 2 for WeChat before the OAuth call, so that authListener.onComplete knows
     * which platform's user info to request.
     */
    private int loginTag = 0;

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the presenter, so
     * the worker thread's messages update the view there. One tick, traced: thisTime 60 shows
     * "60秒后重发" and drops to 59. At 0 it shows "发送验证码", drops to -1 and is reset to 60 for the next
     * run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mView == null) {
                return;
            }
            if (thisTime == 0) {
                mView.setSendText("发送验证码");
            } else {
                mView.setSendText(thisTime + "秒后重发");
            }
            thisTime--;
            if (thisTime == -1) {
                thisTime = maxTime;
            }
        }
    };
    private Activity context;

    public LoginPresenter(Activity context, ILoginView mView) {
        this.context = context;
        attachView(mView);
    }

    @Override
    public void login(String phone, String code) {
        // The region values default to "" when they were never stored, and they are sent along
        // with the login request.
        String province = (String) SPUtils.get(context, "province", "");
        String city = (String) SPUtils.get(context, "city", "");
        String area = (String) SPUtils.get(context, "area", "");
        // The phone is checked before the code. Only the first failing check shows a toast, and in
        // that case no request is sent.
        if (!StringUtils.isMobilePhoneNum(phone)) {
            ToastUtils.showShort(context, R.string.null_phone);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(context, R.string.null_code);
        } else {
            mView.showBaseProgressDialog("正在登录...");
            RequestApi.userLogin(LOGIN, phone, code,province,city,area, myCallBack);
        }
    }

    @Override
    public void sendCode(String phone) {

        if (!StringUtils.isMobilePhoneNum(phone)) {
            ToastUtils.showShort(context, R.string.null_phone);
        } else {
            // The send button is disabled at once, and it is re-enabled only by the worker
            // thread's final post.
            RequestApi.sendMessage(phone);
            mView.setSendClick(false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This loop sends maxTime + 1 ticks, one per second: 61 messages show 60 down
                    // to 0. The button is re-enabled after the last sleep, on the handler's thread.
                    // The loop ends early once the screen is finishing.
                    for (int i = 0; i <= maxTime && !context.isFinishing(); i++) {
                        try {
                            mHandler.sendEmptyMessage(0);
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // This is reached after the sleep that follows the 61st tick, which is i
                        // == 60.
                        if (i == maxTime) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // the view may have been detached during the countdown
                                    if (mView != null) {
                                        mView.setSendClick(true);
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void qqLogin() {
        loginTag = 1;
        // The result arrives in authListener. loginTag must already be set by this point.
        UMShareAPI.get(context).doOauthVerify(context, SHARE_MEDIA.QQ, authListener);
    }

    @Override
    public void wxLogin() {
        loginTag = 2;
        UMShareAPI.get(context).doOauthVerify(context, SHARE_MEDIA.WEIXIN, authListener);
    }

    @Override
    public void seeAgreement() {
        IntentUtils.startWebActivity(context, "", "http://www.app.example/web/app/home/get_agreement");
    }

    /**
     * A success here follows the phone-login path. A failure opens the phone-linking screen with
     * the uid, name and iconurl that infoListener stored.
     */
    private void queryUIDIsHave(String uid) {
        mView.showBaseProgressDialog("正在登录");
        RequestApi.otherLogin(QUERYUID, uid, myCallBack);
    }

    /**
     * Step one of third-party sign-in: when authorisation completes, it asks for the same
     * platform's user info, which goes to infoListener.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            mView.showBaseProgressDialog("正在授权");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (mView == null) {
                return;
            }
            mView.hideBaseProgressDialog();
            if (loginTag == 1) {
                UMShareAPI.get(context).getPlatformInfo(context, SHARE_MEDIA.QQ, infoListener);
            }
            if (loginTag == 2) {
                UMShareAPI.get(context).getPlatformInfo(context, SHARE_MEDIA.WEIXIN, infoListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showShort(context, "授权失败");
            mView.hideBaseProgressDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showShort(context, "授权取消");
            mView.hideBaseProgressDialog();
        }
    };

    /**
     * Step two: it keeps the platform's uid, name and iconurl in fields, because onFail needs them
     * later for the QUERYUID case, and then queries that uid.
     */
    UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (mView == null) {
                return;
            }
            // Every key-value pair is joined into one string, used only for the log line.
            String temp = "";
            for (String key : data.keySet()) {
                temp = temp + key + " : " + data.get(key) + "\n";
            }
            LogUtils.i("信息 = " + temp);
            uid = data.get("uid");
            name = data.get("name");
            iconurl = data.get("iconurl");

            queryUIDIsHave(uid);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showShort(context, "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showShort(context, "授权取消");
        }
    };

    /**
     * One callback serves both requests. The type argument is the code passed to RequestApi.
     */
    private MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int type, Object object) {
            if (mView == null){
                return;
            }
            mView.hideBaseProgressDialog();
            switch (type) {
                // Both results are read as the same login data.
                case LOGIN:
                case QUERYUID:
                    // Both request types must deliver a LoginBean.DataBean, or this cast throws.
                    LoginBean.DataBean bean = (LoginBean.DataBean) object;

                    SPUtils.put(context, "isLogin", true);
                    SPUtils.put(context, "token", bean.getToken());

                    //极光推送设置别名
                    AliasOperatorHelper.setAlias(bean.getAlias());
                    Intent refresh = new Intent("GLOBAL_BROADCAST");
                    refresh.putExtra("type", "RefreshOrder");
                    context.sendBroadcast(refresh);
                    // Finishing the activity closes the login screen after the broadcast has been
                    // sent.
                    context.finish();

                    break;
            }
        }

        @Override
        public void onSuccessList(int type, List list) {

        }

        @Override
        public void onFail(int type, String info) {
            if (mView == null){
                return;
            }
            mView.hideBaseProgressDialog();
            // Any failure of the uid query, whatever its info text, is treated as a uid that needs
            // a phone linked. Other failures just show the server's message.
            if (type == QUERYUID) {
                IntentUtils.startLinkPhoneActivity(context, uid, name, iconurl);
                context.finish();
            } else {
                ToastUtils.showShort(context, info);
            }
        }
    };

}
