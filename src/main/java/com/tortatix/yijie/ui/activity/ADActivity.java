/*
 * Shows an ad image from a file path given in the launching intent, with a countdown on the skip
 * button. A background thread counts the seconds down and posts messages to a main-thread Handler,
 * which updates the button label and, when the count reaches zero, opens the main screen. Tapping
 * the image opens the ad link in a web page, and tapping skip opens the main screen at once. Both
 * taps set isClickSkip, so the countdown does not open the main screen a second time.
 */
package com.tortatix.yijie.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.utils.IntentUtils;

public class ADActivity extends BaseActivity {


    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.skip)
    Button skip;
    private String linkUrl;//跳转链接
    private String imgPath;//图片路径
    private int time;//时间
    /**
     * Set by either click handler and checked when FINISH_TIME arrives, so a countdown that ends
     * after a tap does not navigate again.
     */
    private boolean isClickSkip = false;
    private static final int CHANGE_TIME = 1;
    private static final int FINISH_TIME = 2;
    /**
     * Created on the main thread, so messages from the counter thread are handled where the views
     * may be touched; CHANGE_TIME reads the current value of time when it is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_TIME:
                    skip.setText("跳过 " + time + "秒");
                    break;
                case FINISH_TIME:
                    if (!isClickSkip) {
                        IntentUtils.startMainActivity(ADActivity.this);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);
        // Must run before initView and setSkipTime, which read imgPath and time.
        getIntentData();
        initView();
        setSkipTime();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            imgPath = getIntent().getStringExtra("imgPath");
            linkUrl = getIntent().getStringExtra("linkUrl");
            // The "time" extra is a decimal string giving the countdown length in seconds.
            time = Integer.parseInt(getIntent().getStringExtra("time"));
        }
    }

    private void initView() {
        // decodeFile returns null when the file is missing or cannot be decoded; the ImageView
        // then keeps whatever the layout gives it.
        Bitmap image = BitmapFactory.decodeFile(imgPath);
        if (image != null) {
            img.setImageBitmap(image);
        }
    }


    /**
     * 设置跳过时间线程
     */
    private void setSkipTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example with time 3: the label shows 3, sleep, the count drops to 2, and so
                    // on; after the third sleep it reaches 0, FINISH_TIME is sent, and the loop
                    // exits. A starting value of 0 skips the loop, so no FINISH_TIME is sent.
                    while (time != 0) {
                        mHandler.sendEmptyMessage(CHANGE_TIME);
                        Thread.sleep(1000);
                        time--;
                        if (time == 0) {
                            mHandler.sendEmptyMessage(FINISH_TIME);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @OnClick(R.id.img)
    public void onImgClicked() {
        isClickSkip = true;
        IntentUtils.startWebActivity(this, "广告", linkUrl);
        finish();
    }

    @OnClick(R.id.skip)
    public void onSkipClicked() {
        isClickSkip = true;
        IntentUtils.startMainActivity(this);
        finish();
    }
}
