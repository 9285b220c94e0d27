/*
 * Turns a JPush message bean into a system notification and a local broadcast. The bean's type
 * picks the activity that a tap opens, and type 2 also triggers an order refresh broadcast.
 * Vibration and sound follow the SP_SHAKE and SP_VOICE preferences, both on by default, and every
 * call posts under a newly increased Constants.notificationId.
 */
package com.tortatix.yijie.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.JpushBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.ui.activity.DiscountActivity;
import com.tortatix.yijie.ui.activity.MainActivity;
import com.tortatix.yijie.ui.activity.MessageActivity;
import com.tortatix.yijie.ui.activity.OrderDetailActivity;
import com.tortatix.yijie.utils.LogUtils;
import com.tortatix.yijie.utils.SPUtils;

public class NotificationHelper {
    /**
     * The NotificationManager is fetched on the first call and kept for later ones.
     */
    private static NotificationManager nm;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void showMessageNotification(Context mContext, JpushBean bean){
        if (nm == null){
            nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String title = "途骑" ;
        String content = bean.getMessage();

        int type = bean.getType();
        //0：系统消息，2：订单,3:优惠券
        String orderId = bean.getParameters();

        // The id is increased before notify, so each call posts a new notification instead of
        // replacing the last one.
        Constants.notificationId++;

        Uri soundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.yijiepush);
        Intent intent = new Intent();
        Intent broadIntent = new Intent("BROADCAST_JPUSH");
        broadIntent.putExtra("type", "JPush");
        broadIntent.putExtra("content", content);
        broadIntent.putExtra("orderId",bean.getParameters());
        // MainActivity is the default target. It stays for any type other than 0, 2 or 3.
        intent.setClass(mContext, MainActivity.class);
        switch (type) {
            case 0:
                intent.setClass(mContext, MessageActivity.class);
                broadIntent.putExtra("title", "系统消息");
                break;
            case 2:
                intent.setClass(mContext, OrderDetailActivity.class);
                intent.putExtra("id", orderId);
                mContext.sendBroadcast(new Intent("GLOBAL_BROADCAST").putExtra("type", "RefreshOrder"));
                broadIntent.putExtra("title", "订单信息更新");
                break;
            case 3:
                intent.setClass(mContext , DiscountActivity.class);
                break;
        }

        // The broadcast is always sent. Only types 0 and 2 put a title extra on it.
        mContext.sendBroadcast(broadIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent for the same
        // target activity is reused, and its extras are replaced by this call's.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // No delay, then one vibration of 1000 ms.
        long[] vibrates = {0,1000};

        Notification.Builder mBuilder = new Notification.Builder(mContext)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.logo)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent);
        boolean shake = (boolean) SPUtils.get(mContext, "SP_SHAKE", true);
        boolean voice = (boolean) SPUtils.get(mContext, "SP_VOICE", true);
        if(shake){
            mBuilder.setVibrate(vibrates);
        }
        if(voice){
            mBuilder.setSound(soundUri);
        }
        nm.notify( Constants.notificationId , mBuilder.build());
        LogUtils.i("这里");

    }


}
