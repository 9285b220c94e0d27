/*
 * Keeps a single instance that sets, deletes or reads the JPush alias. Each request is cached
 * under a sequence number, which JPush returns with its result. MyAliasReceiver passes results to
 * onAliasOperatorResult, which finds the cached request by that number. On success it removes the
 * entry; on error 6002 or 6014 it schedules the same request again after a minute. The retry is
 * sent under a new sequence number through delaySendHandler. The static setAlias and deleteAlias
 * are the entry points, and both take the application context from MyApplication.
 */
package com.tortatix.yijie.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.tortatix.yijie.app.MyApplication;
import com.tortatix.yijie.utils.LogUtils;

import java.util.HashMap;

public class AliasOperatorHelper {
    /**
     * These values are switched on in handleAction. Any other action value only logs a message.
     */
    public static final int ACTION_SET = 1,ACTION_DELETE = 2,ACTION_GET = 5;
    public static final int DELAY_SEND_ACTION = 1;

    /**
     * The sequence is static and starts at 1. Only the retry handler increases it, so setAlias and
     * deleteAlias calls reuse the current value, and a later put replaces the cached entry under
     * that key.
     */
    public static int sequence = 1 ;

    private static  AliasOperatorHelper mInstance;
    /**
     * Cached requests keyed by sequence. An entry is removed only when its result reports error
     * code 0.
     */
    private HashMap<Integer,TagAliasBean> aliasActionCache = new HashMap<>();
    private Context context;
    /**
     * Handles the delayed retries. It moves to a new sequence number, caches the request under it
     * and sends it again. This Handler is bound to the looper of the thread that first calls
     * getInstance.
     */
    private Handler delaySendHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case DELAY_SEND_ACTION:
                    if(msg.obj!=null && msg.obj instanceof TagAliasBean){
                        sequence++;
                        TagAliasBean tagAliasBean = (TagAliasBean) msg.obj;
                        aliasActionCache.put(sequence,tagAliasBean);
                        if(context!=null){
                            handleAction(context,sequence,tagAliasBean);
                        }else{
                            LogUtils.i("#unexcepted - context 为空");
                        }
                    }else{
                        LogUtils.i("#unexcepted - msg 的 obj 为空");
                    }
                    break;
            }
        }
    };

    public static void setAlias(String alias){
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = ACTION_SET;
        tagAliasBean.alias = alias;
        AliasOperatorHelper.getInstance().handleAction(MyApplication.getContext(),sequence,tagAliasBean);
    }

    /**
     * Besides asking JPush to delete the alias, this clears JPush's notifications and cancels
     * every notification the app has posted.
     */
    public static void deleteAlias(){
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = ACTION_DELETE;
        AliasOperatorHelper.getInstance().handleAction(MyApplication.getContext(),sequence,tagAliasBean);
        JPushInterface.clearAllNotifications(MyApplication.getContext());
        NotificationManager mNotificationManager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    private AliasOperatorHelper(){}

    /**
     * Lazily creates the single instance, with a second null check inside the class lock so that
     * two racing threads cannot each build one.
     */
    public static AliasOperatorHelper getInstance(){
        if(mInstance==null){
            synchronized (AliasOperatorHelper.class){
                if(mInstance==null){
                    mInstance = new AliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The application context is stored instead of the caller's. A null argument leaves the
     * earlier value in place.
     */
    public void init(Context context){
        if(context!=null){
            this.context = context.getApplicationContext();
        }
    }

    public TagAliasBean get(int sequence){
        return aliasActionCache.get(sequence);
    }

    public TagAliasBean remove(int sequence){
        return aliasActionCache.remove(sequence);
    }

    public void put(int sequence,TagAliasBean tagAliasBean){
        aliasActionCache.put(sequence,tagAliasBean);
    }

    /**
     * The request is cached before JPush is called, so the later result can always find it by
     * sequence.
     */
    public void handleAction(Context context,int sequence,TagAliasBean tagAliasBean){
        init(context);
        if(tagAliasBean == null){
            LogUtils.i("tagAliasBean 为空");
            return;
        }
        put(sequence,tagAliasBean);
        switch (tagAliasBean.action){
            case ACTION_SET:
                LogUtils.i("设置别名");
                JPushInterface.setAlias(context,sequence,tagAliasBean.alias);

                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context,sequence);
                LogUtils.i("删除别名");
                break;
            case ACTION_GET:
                JPushInterface.getAlias(context,sequence);
                break;
            default:
                LogUtils.i("unsupport alias action type");
                break;
        }
    }

    /**
     * Returns true only when a retry was scheduled. That needs a connection, error code 6002 or
     * 6014 and a non-null request; the delay is 1000*60 = 60000 ms.
     */
    private boolean RetryActionIfNeeded(int errorCode,TagAliasBean tagAliasBean){
        if(!ExampleUtil.isConnected(context)){
            LogUtils.i("没有网路");
            return false;
        }
        if(errorCode == 6002 || errorCode==6014){
            LogUtils.i("操作失败，需要重试");
            if(tagAliasBean!=null){
                Message message = new Message();
                message.what = DELAY_SEND_ACTION ;
                message.obj = tagAliasBean;
                delaySendHandler.sendMessageDelayed(message,1000*60);
                return true;
            }
        }
        return false;
    }

    /**
     * Results whose sequence is not in the cache are logged and ignored, for example one that was
     * already removed after a success.
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage){
        LogUtils.i("别名结果");
        int sequence = jPushMessage.getSequence();
        LogUtils.i("onAliasOperatorResult, 标识:"+sequence+",别名:"+jPushMessage.getAlias());
        init(context);
        TagAliasBean tagAliasBean = aliasActionCache.get(sequence);
        if (tagAliasBean == null){
            LogUtils.i("获取缓存记录失败");
            return;
        }
        if(jPushMessage.getErrorCode() == 0){
            LogUtils.i("操作别名成功  标识:"+sequence);
            remove(sequence);
        }else {
            if(!RetryActionIfNeeded(jPushMessage.getErrorCode(),tagAliasBean)){
                LogUtils.i("操作别名失败");
            }else{
                LogUtils.i("重试操作别名");
            }
        }
    }

    /**
     * The action is one of the ACTION_ codes. The alias is set only for ACTION_SET and stays null
     * otherwise.
     */
    public static class TagAliasBean {
        public int action;
        public String alias ;

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    "action=" + action +
                    ", alias='" + alias + '\'' +
                    '}';
        }
    }

}
