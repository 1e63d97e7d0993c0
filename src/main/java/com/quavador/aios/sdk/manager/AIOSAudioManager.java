/*
 * Routes mute and unmute messages from the AIOS bus to one registered AIOSAudioListener through a
 * lazily created singleton. Registering publishes a sticky binding for this package under "audio",
 * subscribes to both topics, then stores the listener. Unregistering publishes the unbinding,
 * unsubscribes and clears the listener. Incoming messages and calls pass through checkState first.
 * When no listener is set it swaps the topic for a sentinel, so the message is dropped silently.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSAudioListener;

/**
 * 管理AIOS音频类的管理类
 *
 */

public class AIOSAudioManager extends AIOSManager {
    private static final String TAG = "AIOSAudioManager";

    private static AIOSAudioManager mInstance;
    private AIOSAudioListener audioListener;


    @NonNull
    public synchronized static AIOSAudioManager getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        if (mInstance == null) {
            mInstance = new AIOSAudioManager();
        }
        return mInstance;
    }

    public AIOSAudioListener getAudioListener() {
        return audioListener;
    }

    public void registerAudioListener(@NonNull AIOSAudioListener audioListener) {
        AILog.d(TAG, "[AIOSAudioManager#registerAudioListener()] with: listener = [" + audioListener + "]");
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "audio");
        onSubscribe();

        // The listener is stored after subscribing, so a message handled in between finds no
        // listener and is dropped by checkState.
        this.audioListener = audioListener;
    }

    public void unregisterAudioListener() {
        AILog.d(TAG, "[AIOSAudioManager#unregisterAudioListener()]");
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "audio");
        onUnsubscribe();

        this.audioListener = null;
    }

    @Override
    public void onSubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        // With no bus client yet, nothing is subscribed and no error is raised.
        if (bc != null) {
            bc.subscribe("sdk.audio.mute", "sdk.audio.unmute");
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            bc.unsubscribe("sdk.audio.mute", "sdk.audio.unmute");
        }
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {
        topic = checkState(topic, parts);

        AILog.i(TAG, topic, parts);
        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

        // The sentinel topic from checkState matches neither branch, so the listener is called
        // only when one is set.
        if ("sdk.audio.mute".equals(topic)) {
            audioListener.onMute();
        } else if ("sdk.audio.unmute".equals(topic)) {
            audioListener.onUnMute();
        }

        AILog.d(TAG, "callback done\ttimestamp:" + AIOSForCarSDK.monotonicTime());
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        url = checkState(url, args);

        // Audio serves no calls, so after the check every call gets null.
        return null;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // 没有注册audio监听就摒弃这些方式的调用
        if (audioListener == null) {
            return "sdk.abandon.no.listener";
        }

        // nonnull参数缺失
        if (partsOrArgs.length == 0 && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        }

        return topicOrUrl;
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // Always returns false, so the explicit NullPointerException in checkState is never thrown
        // for this manager.
        return false;
    }
}
