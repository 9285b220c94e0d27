/*
 * Handles only JPush's custom-message broadcast; any other action reaching this receiver is
 * ignored.
 */
package com.tortatix.yijie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.tortatix.yijie.bean.JpushBean;

import cn.jpush.android.api.JPushInterface;

/**
 * Turns a JPush custom message, whose content is a JpushBean in JSON, into a notification.
 */
public class MyJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The message extra is parsed with Gson; a null extra makes fromJson return null,
            // which goes on to the helper as it is, and JSON that does not parse throws.
            JpushBean bean = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), JpushBean.class);
            NotificationHelper.showMessageNotification(context, bean);
        }
    }
}
