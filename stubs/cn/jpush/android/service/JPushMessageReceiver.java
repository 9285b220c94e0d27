// Stand-in for JPush SDK (push service): receives the push service's alias results.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/** Register subclasses in the manifest for {@link JPushInterface#ACTION_RECEIVE_MESSAGE}; the stand-in service never fails (error code 0). */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast here becomes an alias result. JPush's receiver also passes messages,
        // notifications and tag results to other callbacks.
        onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
                intent.getStringExtra(JPushInterface.EXTRA_ALIAS), 0));
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
