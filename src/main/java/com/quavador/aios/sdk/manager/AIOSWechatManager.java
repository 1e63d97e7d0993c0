/*
 * Singleton manager whose bus hooks are all empty: it subscribes to nothing, ignores messages,
 * answers calls with null and returns null from checkState. Its only working members are two
 * broadcasts. exitWechat sends the close action, and setPopWechatMessagesEnable sends an action
 * with a boolean extra. Both do nothing when the SDK context is null, and neither sets intent
 * flags.
 */
package com.quavador.aios.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;

/**
 * AIOS微信sdk类
 */

public final class AIOSWechatManager extends AIOSManager {

    private static final String TAG = "AIOSWechatManager";

    /**
     * Created lazily on the first getInstance call; the synchronized method keeps it to a single
     * instance.
     */
    private static AIOSWechatManager mInstance;

    @NonNull
    public static synchronized AIOSWechatManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSWechatManager();
        }
        return mInstance;
    }

    @Override
    public void onSubscribe() {

    }

    @Override
    public void onUnsubscribe() {

    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {

    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        return null;
    }

    @Override
    protected String checkState(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {
        // Returns null rather than the topic, unlike the other managers.
        return null;
    }

    @Override
    protected boolean isNonNull(String topic) {
        return true;
    }


    /**
     * 退出微信，发送广播通知微信退出
     */
    public void exitWechat(){
        AILog.d(TAG, "[AIOSWechatManager#exitWechat()]");
        Context context = AIOSForCarSDK.getContext();
        if (null != context) {
            AILog.d(TAG, "exit wechat app !");
            // An intent with only an action is sent, so it goes to every receiver registered for
            // that action.
            Intent curIntent = new Intent();
            curIntent.setAction("aios.intent.action.ACTION_WECHAT_CLOSE");
            context.sendBroadcast(curIntent);
        }
    }

    /**
     * 手动设置是否允许微信留言弹窗
     * @param enable  true: 允许插入
     *                false: 不允许插入
     */
    public void setPopWechatMessagesEnable(boolean enable){
        AILog.d(TAG, "[AIOSWechatManager#setPopWechatMessagesEnable()] with: enable = [" + enable + "]");
        Context context = AIOSForCarSDK.getContext();
        if (null != context) {
            AILog.d(TAG, "SendBrodcastSusscessful");
            Intent popMessages = new Intent();
            popMessages.setAction("aios.intent.action.WECHAT_POP_MESSAGES_ENABLE");
            // The boolean goes in the "wechat_pop_messages_enable" extra, so receivers read true
            // to allow the message popups and false to block them.
            popMessages.putExtra("wechat_pop_messages_enable", enable);
            context.sendBroadcast(popMessages);
        }
    }
}
