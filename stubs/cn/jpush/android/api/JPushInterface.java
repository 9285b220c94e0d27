// Stand-in for JPush SDK (push service): keeps this device's alias and answers alias operations to
// the app's JPushMessageReceiver; a host or test delivers custom messages with deliverMessage.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

/**
 * The alias lives in the app's "jpush_stand_in" preferences, as the push server would keep it
 * across launches. Results arrive as a broadcast to the app's own package.
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_SEQUENCE = "sequence", EXTRA_ALIAS = "alias";
    private static final String PREFS = "jpush_stand_in";

    /** The stand-in has no push service to start: alias results and messages need no setup. */
    public static void init(Context context) {
    }

    /**
     * Only stores the alias on the device and broadcasts the answer at once. JPush's setAlias
     * registers the alias with the JPush server, and its answer can carry a nonzero error code.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(EXTRA_ALIAS, alias).apply();
        answer(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(EXTRA_ALIAS).apply();
        answer(context, sequence, null);
    }

    public static void getAlias(Context context, int sequence) {
        answer(context, sequence, context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(EXTRA_ALIAS, null));
    }

    /** The stand-in shows no notifications of its own, so there are none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    /** Host/test hook: what the push service does when a custom message for this app arrives. */
    public static void deliverMessage(Context context, String message) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message));
    }

    private static void answer(Context context, int sequence, String alias) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_SEQUENCE, sequence).putExtra(EXTRA_ALIAS, alias));
    }
}
