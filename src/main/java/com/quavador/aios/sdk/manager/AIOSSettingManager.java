/*
 * Synchronizes assistant settings between an app and the message bus through SDKNode. Registering
 * publishes a sticky "setting" binding, subscribes to dialogue-style, TTS voice and default-map
 * change topics, and stores the listener. The setters validate their input and publish sticky
 * "set" topics. handleMessage turns each change message, which carries an old and a new value,
 * into a listener callback.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.common.property.SettingProperty.DialogueProperty;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSSettingListener;

public final class AIOSSettingManager extends AIOSManager {

    private final static String TAG = "AIOSSettingManager";
    private static AIOSSettingManager mInstance;

    @NonNull
    public static synchronized AIOSSettingManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSSettingManager();
        }
        return mInstance;
    }

    /**
     * Null means no client is bound, so checkState abandons incoming messages.
     */
    private AIOSSettingListener settingListener;

    public AIOSSettingListener getSettingListener() {
        return settingListener;
    }

    /**
     * <p>
     * 注册系统设置listener</p>
     *
     * @param listener
     */
    public void registerSettingListener(@NonNull AIOSSettingListener listener) {
        AILog.d(TAG, "[AIOSSettingManager#registerSettingListener()] with: listener = [" + listener + "]");
        // Announces the binding before subscribing, and stores the listener after it;
        // unregistering runs the same steps in reverse.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "setting");
        onSubscribe();
        settingListener = listener;
    }

    /**
     * <p>
     * 取消注册系统设置listener</p>
     */
    public void unregisterSettingListener() {
        AILog.d(TAG, "[AIOSSettingManager#unregisterSettingListener()]");
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "setting");
        onUnsubscribe();
        settingListener = null;
    }

    @Override
    public void onSubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            // Subscribes only if a bus client exists; otherwise no change messages will be
            // delivered.
            bc.subscribe(
                    "sdk.setting.dialogue.change",
                    "sdk.setting.ttsres.change",
                    "sdk.setting.map.change"
            );

        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            bc.unsubscribe(
                    "sdk.setting.dialogue.change",
                    "sdk.setting.ttsres.change",
                    "sdk.setting.map.change"
            );
        }
    }

    /**
     * <p>
     * 设置唤醒回复模式</p>
     *
     * @param dialogueStyle 回复模式，取值 1 或 2
     */
    public void setDialogueStyle(int dialogueStyle) {
        AILog.d(TAG, "[AIOSSettingManager#setDialogueStyle()] with: dialogueStyle = [" + dialogueStyle + "]");
        // Accepts only values within the inclusive range from BUBBLE_STYLE to CLASSICS_STYLE;
        // anything else is logged as an error and not published.
        if (dialogueStyle < DialogueProperty.BUBBLE_STYLE || dialogueStyle > DialogueProperty.CLASSICS_STYLE) {
            AILog.e(TAG, "setDialogueStyle failed , dialogueStyle is invalid ");
            return;
        }
        SDKNode.getInstance().publishSticky("sdk.setting.dialogue.set", String.valueOf(dialogueStyle));
    }

    /**
     * <p>
     * 设置TTS合成音色</p>
     *
     * @param ttsRes 音色名
     */
    public void setTtsRes(@NonNull String ttsRes) {
        AILog.d(TAG, "[AIOSSettingManager#setTtsRes()] with: ttsRes = [" + ttsRes + "]");
        // An empty or null voice name is logged as invalid and nothing is published.
        if (TextUtils.isEmpty(ttsRes) || ("林志玲".equals(ttsRes) && "郭德纲".equals(ttsRes))) {
            AILog.e(TAG, "setTtsRes failed , ttsRes is invalid ");
            return;
        }
        SDKNode.getInstance().publishSticky("sdk.setting.ttsres.set", ttsRes);
    }

    /**
     * <p>
     * 设置默认地图</p>
     *
     * @param packageName 地图包名
     */
    public void setDefaultMap(@NonNull String packageName) {
        AILog.d(TAG, "[AIOSSettingManager#setDefaultMap()] with: packageName = [" + packageName + "]");
        // An empty or null package name is rejected the same way, with an error log and no
        // publish.
        if (TextUtils.isEmpty(packageName)) {
            AILog.e(TAG, "setDefaultMap failed , packageName is invalid ");
            return;
        }
        SDKNode.getInstance().publishSticky("sdk.setting.map.set", packageName);
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // All three change topics read parts[0], so every topic requires at least one part.
        return true;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // Returns the sentinel without checking the parts, so with no listener even an empty
        // message is dropped quietly.
        if (null == settingListener) {
            return "sdk.abandon.no.listener";
        }
        if (partsOrArgs.length == 0 && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        }
        return topicOrUrl;
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {

        topic = checkState(topic, parts);

        AILog.i(TAG, topic, parts);
        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

        if (topic.equals("sdk.setting.dialogue.change")) {
            // Both values are parsed as ints, e.g. parts {"1", "2"} calls onDialogueChange(1, 2);
            // non-numeric text throws NumberFormatException.
            int oldType = Integer.parseInt(parts[0]);
            int newType = Integer.parseInt(getValue(parts, 1));
            settingListener.onDialogueChange(oldType, newType);
        } else if (topic.equals("sdk.setting.ttsres.change")) {
            // Voice and map changes pass the old and new strings through unchanged, the new one
            // read through getValue.
            String oldRes = parts[0];
            String newRes = getValue(parts, 1);
            settingListener.onTtsResChange(oldRes, newRes);
        } else if (topic.equals("sdk.setting.map.change")) {
            String oldPkg = parts[0];
            String newPkg = getValue(parts, 1);
            settingListener.onDefaultMapChange(oldPkg, newPkg);
        }

        AILog.d(TAG, "callback done" + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {

        // Used only for its exceptions; the call always returns null.
        url = checkState(url, args);

        return null;

    }
}
