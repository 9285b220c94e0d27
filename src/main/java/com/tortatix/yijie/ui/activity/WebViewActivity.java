/*
 * Shows a web page in a WebView with a title bar and exposes a JavaScript bridge named "TuQi" to
 * that page. The starting address comes from the launching intent. Each bridge call first checks
 * the host of the page currently shown. It then either opens a native screen or answers by running
 * a global page function (setUserToken, setAmapLocation, setChoseLocation) through a javascript:
 * URL. The url field is shared: the WebViewClient writes it on the main thread at every
 * navigation, and bridge calls read it on a background thread. The "type" extra picks the
 * title-bar button and what back does once page history runs out.
 */
package com.tortatix.yijie.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.tortatix.yijie.R;
import com.tortatix.yijie.amap.AmapLocationService;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.BuildApi;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

/**
 * h5界面
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.web)
    WebView web;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.titleView)
    FrameLayout titleView;
    /** 本应用自带网页所在的主机，这些网页和服务器上的网页才可以调用js桥梁 */
    private static final List<String> APP_HOSTS = Arrays.asList("www.shop-service.example", "www.app.example");
    /**
     * Intent extra: "广告" shows the close button and makes back return to the main screen;
     * "banner1"/"banner2" show the back button; other values keep the layout defaults.
     */
    private String type;
    //当前页面的地址，页面跳转时更新；js桥梁在后台线程读取
    private volatile String url;
    /**
     * Location request from the latest getAmapLocation call, kept so a repeated call or onDestroy
     * can stop it.
     */
    private AmapLocationService.Builder builder;

    /**
     * Created with the activity, so it is tied to the main thread; bridge calls post what=1 here
     * because the WebView may only be touched on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String token = Constants.getToken(mContext);
                    // The token is placed inside single quotes as the argument of the page's
                    // setUserToken function.
                    web.loadUrl("javascript:setUserToken('" + token + "')");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.app_color);
        // Must run before initView, which reads both type and url.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            url = getIntent().getStringExtra("url");
        }

    }

    private void initView() {
        if (type.equals("广告")) {
            ivBack.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }

        if ("banner1".equals(type) || "banner2".equals(type)) {
            ivBack.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        }


        //声明wevSetting
        WebSettings settings = web.getSettings();
        //设置支持JS运行
        settings.setJavaScriptEnabled(true);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        //设置可以将js方法与key进行绑定
        web.addJavascriptInterface(new JsInterface(), "TuQi");
        //设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        web.loadUrl(url);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Tracks every page the WebView starts, including links and redirects, so
                // isAppPage judges the page that is actually calling rather than the starting
                // address.
                WebViewActivity.this.url = url;
                // The dialog is shown for every page start and dismissed in onPageFinished.
                showProgressWhiteDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });

        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title1) {
                super.onReceivedTitle(view, title1);
                // The title bar follows the page's own title.
                title.setText(title1);
            }
        });
    }

    //js传递消息的桥梁：只应答本应用的网页；页面在后台线程调用，WebView只在主线程操作
    private class JsInterface {
        /**
         * The activity itself; used for toasts, preferences and starting activities.
         */
        Context context = WebViewActivity.this;

        public void JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * A null url becomes the text "null", which parses with no host, so the check fails.
         * Otherwise the host must equal exactly one APP_HOSTS entry or the host of
         * BuildApi.getHost(); a subdomain of a listed host does not match.
         */
        private boolean isAppPage() {
            String host = Uri.parse(String.valueOf(url)).getHost();
            return host != null && (APP_HOSTS.contains(host) || host.equals(Uri.parse(BuildApi.getHost()).getHost()));
        }

        @JavascriptInterface
        public void showMsg(String msg) {
            if (!isAppPage()) {
                return;
            }
            ToastUtils.showShort(context, msg);
        }

        @JavascriptInterface
        public void jumpShopDetial(String id) {
            if (!isAppPage()) {
                return;
            }
            IntentUtils.startShopDetailActivity(context, id);
        }

        @JavascriptInterface
        public void jumpOrderDetial(String id) {
            if (!isAppPage()) {
                return;
            }
            IntentUtils.startOrderDetailActivity(context, id);
        }

        @JavascriptInterface
        public void getUserToken() {
            if (!isAppPage()) {
                return;
            }
            // The reply is asynchronous: the page receives the token later through setUserToken,
            // not as a return value.
            mHandler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void getAmapLocation() {
            if (!isAppPage()) {
                return;
            }
            // Stops the previous request so repeated calls do not leave several location requests
            // running.
            if (builder != null) {
                builder.destroyLocation();
            }
            builder = new AmapLocationService.Builder(context);
            // One-shot, high-accuracy fix whose province, city, district, latitude and longitude
            // are passed to setAmapLocation as five quoted string arguments.
            builder.setIsOnceLocation(true)
                    .setLocationMode(AmapLocationService.Hight_Accuracy)
                    .setLatLongListener(new AmapLocationService.Builder.LatLongCallBackListener() {
                        @Override
                        public void onLocationCallBack(AMapLocation aMapLocation) {
                            String province = aMapLocation.getProvince();
                            String city = aMapLocation.getCity();
                            String area = aMapLocation.getDistrict();
                            String lat = String.valueOf(aMapLocation.getLatitude());
                            String lng = String.valueOf(aMapLocation.getLongitude());
                            web.loadUrl("javascript:setAmapLocation('" + province + "','" + city + "','" + area + "','" + lat + "','" + lng + "')");
                        }
                    });
            builder.startLocation();

        }

        @JavascriptInterface
        public void getChoseLocation() {
            if (!isAppPage()) {
                return;
            }
            // Reads the stored location, with "" as the default for any key that is missing.
            String province = (String) SPUtils.get(context, "province", "");
            String city = (String) SPUtils.get(context, "city", "");
            String area = (String) SPUtils.get(context, "area", "");
            String lat = (String) SPUtils.get(context, "lat", "");
            String lng = (String) SPUtils.get(context, "lng", "");
            final String js = "javascript:setChoseLocation('" + province + "','" + city + "','" + area + "','" + lat + "','" + lng + "')";
            // The bridge runs off the main thread, so the WebView call is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    web.loadUrl(js);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; once it is empty, "广告" goes to the main screen as
        // close does, and other types just finish.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            if (type.equals("广告")) {
                onCloseClicked();
            } else {
                onBackClicked();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending location request so its callback cannot reach a destroyed page.
        if (builder != null) {
            builder.destroyLocation();
            builder = null;
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        finish();
    }

    @OnClick(R.id.iv_close)
    public void onCloseClicked() {
        // Close returns to the main screen rather than to whatever screen opened this page.
        IntentUtils.startMainActivity(this);
        finish();
    }
}
