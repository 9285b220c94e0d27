// Stand-in for Umeng social SDK's WeChat callback screen: the stand-in sign-in and share answer
// without WeChat, so nothing ever comes back here and the screen just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
