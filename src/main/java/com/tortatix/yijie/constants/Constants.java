/*
 * Holds the SharedPreferences key names used with SPUtils, the server connection values and
 * process-wide mutable flags that screens share through static fields. getToken and getIsLogin
 * read the stored token and login flag, passing a fallback for when nothing is stored.
 */
package com.tortatix.yijie.constants;

import android.content.Context;

import com.tortatix.yijie.app.MyApplication;
import com.tortatix.yijie.bean.MPoint;
import com.tortatix.yijie.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static final String BROADCAST = "GLOBAL_BROADCAST";
    public static final String BROADCAST_JPUSH = "BROADCAST_JPUSH";
    /**
     * The SP_ constants are preference keys; renaming one orphans any values already saved under
     * the old name.
     */
    public static final String SP_IsLogin = "isLogin";
    public static final String SP_Token = "token";
    public static final String SP_Lng = "lng";
    public static final String SP_Lat = "lat";
    public static final String SP_Area = "area";
    public static final String SP_City = "city";
    public static final String SP_Province = "province";
    public static final String SP_ADImgString = "ADImgString";
    public static final String APK_NAME = "update";
    public static final int SERVER_PORT = 5656;
    public static final String SP_USER_HEAD_STRING = "SP_USER_HEAD_STRING";
    public static final String SP_USER_HEAD_BG_STRING = "SP_USER_HEAD_BG_STRING";
    public static final String SP_USER_HEAD_URL = "SP_USER_HEAD_URL";
    public static final String SP_USER_NAME = "SP_USER_NAME";//昵称
    public static final String SP_SHAKE = "SP_SHAKE";
    public static final String SP_VOICE = "SP_VOICE";

    /**
     * The non-final statics below live only as long as the process and go back to these initial
     * values after a restart.
     */
    public static boolean isStartOpen = false;
    public static String SERVER_HOST = "192.168.222.167";
    public static int notificationId = 0;

    public static String PAY_ORDER_ID = "";


    public static String getToken(Context context) {
        return (String) SPUtils.get(MyApplication.getContext(), Constants.SP_Token, "");
    }

    /**
     * Same read as BaseActivity.userIsLogin, for use where no activity is at hand.
     */
    public static boolean getIsLogin(Context content) {
        return (Boolean) SPUtils.get(content, Constants.SP_IsLogin, false);
    }


    public static final String Chose_City = "Chose_City";
    public static final String SP_VersionCode = "versionCode";
    /**
     * One shared list for the whole process, so every reader and writer sees the same instance.
     */
    public static List<MPoint> pointList = new ArrayList<>();

    public static boolean ISJIESUAN = false;
    public static boolean ISCHANGECITY = false;
    public static boolean IS_CREATE_ORDERFRAGMENT = false;
    public static String WX_PAY_ACTIVITY = "";
}
