/*
 * Splash screen that chooses the first real screen and always finishes itself. If no city is
 * saved, it asks for location permission, takes one location fix and stores it in preferences; a
 * saved city skips that step. Next it opens the guide screen on a first launch or version upgrade.
 * Otherwise it requests an ad for the region, and myCallBack hands the result to setAdData.
 * setAdData shows a cached or freshly downloaded image in the ad screen, or falls through to the
 * main screen.
 */
package com.tortatix.yijie.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortatix.yijie.R;
import com.tortatix.yijie.amap.AmapLocationService;
import com.tortatix.yijie.bean.ADBean;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.utils.BitmapUtils;
import com.tortatix.yijie.utils.FileUitlity;
import com.tortatix.yijie.utils.IntentUtils;
import com.tortatix.yijie.utils.LogUtils;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.SystemUtils;
import com.tortatix.yijie.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

    private File file;
    /**
     * Fixed path of the cached ad image, overwritten whenever a different ad image is downloaded.
     */
    private String adImgPath;
    private AmapLocationService.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    private void initView() {
        file = FileUitlity.getInstance(this).makeDir("");
        // Built from the parent of the directory returned by makeDir("") plus "yijie/ad.png".
        adImgPath = file.getParent() + File.separator + "yijie/ad.png";

        String province = (String) SPUtils.get(this, "province", "");
        String city = (String) SPUtils.get(this, "city", "");
        String area = (String) SPUtils.get(this, "area", "");
        // An empty saved city is the only test for "no location yet"; province and area are read
        // only to pass to the ad request.
        if (StringUtils.isEmpty(city)) {
            requestLocationPermission();
        } else {
            // 是否首次打开应用或者版本更新
            if (isFirstOrUpdateVersion()) {
                // The 1000 ms delays keep the splash visible before moving on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtils.startGuidanceActivity(WelcomeActivity.this);
                        finish();
                    }
                }, 1000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The ad reply arrives in myCallBack, which either calls setAdData or
                        // opens the main screen.
                        RequestApi.getAdData(1, province, city, area, myCallBack);
                    }
                }, 1000);
            }
        }

    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Code 17 links this request to the @PermissionYes(17) and @PermissionNo(17) methods,
        // found on this object through callback(this).
        AndPermission.with(this)
                .requestCode(17)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(this)
                .start();
    }

    /**
     * 请求权限成功
     *
     * @param grantedPermissions 授权的权限
     */
    @PermissionYes(17)
    private void getPermissionYes(List<String> grantedPermissions) {
        getUserLocation();
    }

    /**
     * 请求权限失败
     *
     * @param deniedPermissions 拒绝的权限
     */
    @PermissionNo(17)
    private void getPermissionNo(List<String> deniedPermissions) {
        ToastUtils.showShort(this, "定位权限获取失败");
        // A refusal ends the app flow here without opening any other screen.
        finish();
    }

    /**
     * 获取用户位置
     */
    public void getUserLocation() {
        // Kept in a field so onDestroy can stop the request.
        builder = new AmapLocationService.Builder(this);
        builder.setIsOnceLocation(true)
                .setLocationMode(AmapLocationService.Hight_Accuracy)
                .setLatLongListener(new AmapLocationService.Builder.LatLongCallBackListener() {
                    @Override
                    public void onLocationCallBack(AMapLocation aMapLocation) {
                        saveLocationInfo(aMapLocation);
                    }
                });
        builder.startLocation();
    }

    /**
     * 保存定位信息
     *
     * @param aMapLocation 用户定位信息
     */
    private void saveLocationInfo(AMapLocation aMapLocation) {
        // Only error code 0 is treated as a usable fix; anything else takes the failure branch
        // below.
        if (aMapLocation.getErrorCode() == 0) {
            SPUtils.put(this, "province", aMapLocation.getProvince());
            SPUtils.put(this, "city", aMapLocation.getCity());
            SPUtils.put(this, "area", aMapLocation.getDistrict());
            // Latitude and longitude are stored as the numbers returned by
            // getLatitude/getLongitude.
            SPUtils.put(this, "lat", aMapLocation.getLatitude());
            SPUtils.put(this, "lng", aMapLocation.getLongitude());
            LogUtils.i("定位");

            if (isFirstOrUpdateVersion()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtils.startGuidanceActivity(WelcomeActivity.this);
                        finish();
                    }
                }, 1000);
            } else {
                // 请求广告图
                RequestApi.getAdData(1, aMapLocation.getProvince(), aMapLocation.getCity(),
                        aMapLocation.getDistrict(), myCallBack);
            }

        } else {
            ToastUtils.showShort(WelcomeActivity.this, "定位失败：" + aMapLocation.getErrorCode());
            // 定位失败也进入主界面，城市可在首页选择
            IntentUtils.startMainActivity(this);
            finish();
        }
    }

    /**
     * 是否第一次打开应用或者版本更新
     *
     * @return boolean
     */
    private boolean isFirstOrUpdateVersion() {
        // Has a side effect: it stores the installed version code, so it returns true only once
        // per upgrade. For example, on first install the stored value is 0 and the installed value
        // is 5, so it returns true and saves 5; on the next launch 5 > 5 is false.
        boolean isFirst = false;
        int lastVersionCode = (int) SPUtils.get(this, "versionCode", 0);
        int nowVersionCode = SystemUtils.getVersionCode(this);
        if (nowVersionCode > lastVersionCode) {
            SPUtils.put(this, "versionCode", nowVersionCode);
            isFirst = true;
        }
        return isFirst;
    }


    /**
     * 处理广告数据
     *
     * @param data
     */
    private void setAdData(ADBean.DataBean data) {
        // Only status 1 shows an ad; any other status goes straight to the main screen.
        if (data.getStatus() == 1) {
            final String imgUrl = data.getImage();
            final String linkUrl = data.getUrl();
            final String time = "" + data.getTime();
            String locaAdimgUrl = (String) SPUtils.get(this, "ADImgString", "");
            // The cache is reused only when the saved image address matches the current one and
            // the file still decodes; otherwise the image is downloaded again.
            if (locaAdimgUrl.equals(imgUrl) && BitmapFactory.decodeFile(adImgPath) != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtils.startADActivity(WelcomeActivity.this, adImgPath, linkUrl, time);
                        finish();
                    }
                }, 1000);
            } else {
                // 加载网络广告图
                Glide.with(this).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The address and the image are saved before the ad screen opens, so the
                        // next launch with the same ad can use the cached file.
                        SPUtils.put(WelcomeActivity.this, "ADImgString", imgUrl);
                        BitmapUtils.savePic(resource, adImgPath);
                        IntentUtils.startADActivity(WelcomeActivity.this, adImgPath, linkUrl, time);
                        finish();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed download skips the ad and opens the main screen.
                        IntentUtils.startMainActivity(WelcomeActivity.this);
                        finish();
                    }
                });

            }
        } else {
            IntentUtils.startMainActivity(this);
            finish();
        }
    }


    /**
     * Handles the ad request: onSuccess expects an ADBean.DataBean, onSuccessList does nothing,
     * and a failed request opens the main screen.
     */
    MyCallBack myCallBack = new MyCallBack() {
        @Override
        public void onSuccess(int code, Object object) {
            setAdData((ADBean.DataBean) object);
        }

        @Override
        public void onSuccessList(int code, List list) {

        }

        @Override
        public void onFail(int code, String s) {
            IntentUtils.startMainActivity(WelcomeActivity.this);
            WelcomeActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a location request still pending when the splash screen closes.
        if (builder != null) {
            builder.destroyLocation();
            builder = null;
        }
    }
}
