/*
 * Registers an app under the "other" binding category on the SDK bus and holds its listener, but
 * subscribes to no topics: onSubscribe and onUnsubscribe only fetch the bus client. Incoming
 * messages and calls pass through checkState and are then only logged. handleCall always returns
 * null, and the listener is never invoked in this file.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSOtherListener;

public final class AIOSOtherManager extends AIOSManager {

    private static final String TAG = "AIOSOtherManager";

    private static AIOSOtherManager mInstance;

    /**
     * Stays null until registerOtherListener. While it is null, checkState turns every topic into
     * the abandon topic instead of checking parameters.
     */
    private AIOSOtherListener otherListener;

    @NonNull
    public synchronized static AIOSOtherManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSOtherManager();
        }

        return mInstance;
    }

    public AIOSOtherListener getOtherListener() {
        return otherListener;
    }

    public void registerOtherListener(@NonNull AIOSOtherListener listener) {
        AILog.d(TAG, "[" + TAG + "#registerOtherListener()] " +
                "with: listener = [" + listener + "]");
        // Announces the app's binding under the "other" category, published sticky before the
        // listener is stored.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "other");
        onSubscribe();
        this.otherListener = listener;
    }

    public void unregisterOtherListener() {
        AILog.d(TAG, "[" + TAG + "#unregisterOtherListener()]");
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "other");
        onUnsubscribe();
        this.otherListener = null;
    }

    @Override
    public void onSubscribe() {
        // Only fetches the bus client; no topic is subscribed, so messages reach this manager only
        // if something else routes them here.
        SDKNode.getInstance().getBusClient();
    }

    @Override
    public void onUnsubscribe() {
        SDKNode.getInstance().getBusClient();
    }

    /**
     * 处理语音引导APP操作的回调接口
     *
     * @param topic 话题
     * @param parts 话题对应的参数数组
     */
    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {
        // The returned topic is used only for logging; nothing is dispatched.
        topic = checkState(topic, parts);
        AILog.i(TAG, topic, parts);
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        url = checkState(url, args);
        return null;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // Because isNonNull is always true, once a listener is registered any message or call with
        // an empty parameter array throws NullPointerException. Without a listener, the same input
        // becomes the abandon topic instead.
        if (otherListener == null) {
            return "sdk.abandon.no.listener";
        } else if (partsOrArgs.length ==0 && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        } else {
            return topicOrUrl;
        }
    }

    // 判断参数是否不能为NULL
    @Override
    protected boolean isNonNull(String topicOrUrl){
        // Every topic and URL counts as requiring parameters.
        return true;
    }

}
