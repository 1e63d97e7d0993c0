/*
 * Binds one system-control listener to the SDK bus and sends system commands out as Android
 * broadcasts or bus publishes. registerSystemListener publishes a binding, subscribes to seven
 * topics and stores the listener. Each incoming message then goes through checkState into
 * handleMessage, which calls the matching listener method. Any non-empty text that a listener
 * method returns is spoken through AIOSTTSManager.speak. The listener field is the only
 * per-instance state, and checkState tests it on every inbound message or call, so unregistering
 * makes later traffic fall through unhandled.
 */
package com.quavador.aios.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.bean.ThirdAppBean;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSSystemListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class AIOSSystemManager extends AIOSManager {
    private static final String TAG = "AIOSSystemManager";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AIOSSystemManager mInstance;

    /**
     * Set last in registerSystemListener and cleared last in unregisterSystemListener; null means
     * inbound messages are abandoned by checkState.
     */
    private AIOSSystemListener systemListener;

    /**
     * Synchronized, so two threads racing on the first call still get a single shared instance.
     */
    @NonNull
    public static synchronized AIOSSystemManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSSystemManager();
        }
        return mInstance;
    }

    @Override
    public void onSubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        // With no bus client yet, nothing is subscribed and no error is raised, so the listener
        // will not hear these topics.
        if (bc != null) {
            // These seven topics are exactly the ones handleMessage dispatches on.
            bc.subscribe("sdk.system.volume",
                "sdk.system.brightness",
                "sdk.system.common.open",
                "sdk.system.common.close",
                "sdk.system.snapshot",
                "sdk.system.app.open",
                "sdk.system.app.close");
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            bc.unsubscribe("sdk.system.volume",
                "sdk.system.brightness",
                "sdk.system.common.open",
                "sdk.system.common.close",
                "sdk.system.snapshot",
                "sdk.system.app.open",
                "sdk.system.app.close");
        }
    }

    public void onInitialize() {
        // 开启心跳
        setDaemonEnabled(true);
    }

    public AIOSSystemListener getSystemListener() {
        return systemListener;
    }

    /**
     * 订阅系统监听回调，当订阅了该监听回调后，将接收以下指令;
     * {@link AIOSSystemListener#onSetVolume(String)} 设置音量;
     * {@link AIOSSystemListener#onSetBrightness(String)} 设置亮度;
     * {@link AIOSSystemListener#onOpenState(String)} 打开某项功能;
     * {@link AIOSSystemListener#onCloseState(String)} 关闭某项功能;
     * {@link AIOSSystemListener#onSnapShot()} 状态保存通知;
     * {@link AIOSSystemListener#onOpenApp(String)} 打开应用;
     * {@link AIOSSystemListener#onCloseApp(String)} 退出应用;
     */
    public void registerSystemListener(AIOSSystemListener systemListener) {
        AILog.d(TAG, "[AIOSSystemManager#registerSystemListener()] with: systemListener = [" + systemListener + "]");
        // The binding is published with the app's simple package name and the "system" tag before
        // subscribing; unregisterSystemListener publishes the matching unbinding with the same
        // tag.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "system");
        onSubscribe();
        // Assigned after subscribing, so a message that arrives in between is routed by checkState
        // to the abandon topic and ignored.
        this.systemListener = systemListener;
    }

    /**
     * 断开系统监听回调。
     */
    public void unregisterSystemListener() {
        AILog.d(TAG, "[AIOSSystemManager#unregisterSystemListener()]");
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "system");
        onUnsubscribe();
        this.systemListener = null;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // With no listener, the topic is swapped for "sdk.abandon.no.listener", which matches no
        // branch in handleMessage, so the message is dropped quietly.
        if (systemListener == null) {
            return "sdk.abandon.no.listener";
        }
        // Only a topic that needs parts may fail here: "sdk.system.volume" with zero parts throws,
        // while "sdk.system.snapshot" with zero parts passes because isNonNull returns false for
        // it.
        if (partsOrArgs.length == 0 && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        }
        return topicOrUrl;
    }

    /**
     * 控制ACC上电，将会发送系统广播。
     */
    public void setACCOn() {
        AILog.d(TAG, "[AIOSSystemManager#setACCOn()]");
        Intent intent = new Intent("com.android.action_acc_on");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        AIOSForCarSDK.getContext().sendBroadcast(intent);
        // ACC on sends two broadcasts in order: the platform ACC action first, then the ACC state
        // action carrying accOn=true.
        setACC(true);
    }

    /**
     * 控制ACC断电，将会发送系统广播。
     */
    public void setACCOff() {
        AILog.d(TAG, "[AIOSSystemManager#setACCOff()]");
        Intent intent = new Intent("com.android.action_acc_off");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        AIOSForCarSDK.getContext().sendBroadcast(intent);
        setACC(false);
    }

    protected void setACC(boolean accOn) {
        AILog.d(TAG, "[AIOSSystemManager#setACC()] with: accOn = [" + accOn + "]");
        Intent intent = new Intent("aios.intent.action.accstat");
        intent.putExtra("accOn",accOn);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets apps in the stopped state receive the broadcast;
        // setFlags replaces any flags set earlier on the intent.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        AIOSForCarSDK.getContext().sendBroadcast(intent);
    }

    /**
     * 开启录音机
     */
    public void startRecorder() {
        AILog.d(TAG, "[AIOSSystemManager#startRecorder()]");
        Intent intent = new Intent("aios.intent.action.RECORDER_START");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        AIOSForCarSDK.getContext().sendBroadcast(intent);
    }

    /**
     * 停止录音机
     */
    public void stopRecorder() {
        AILog.d(TAG, "[AIOSSystemManager#stopRecorder()]");
        Intent intent = new Intent("aios.intent.action.RECORDER_STOP");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        AIOSForCarSDK.getContext().sendBroadcast(intent);
    }

    /**
     * 重启录音机
     */
    public void restartRecorder() {
        AILog.d(TAG, "[AIOSSystemManager#restartRecorder()]");
        Intent intent = new Intent("aios.intent.action.RESET_RECORDER");
        // Unlike startRecorder and stopRecorder, the reset action carries a boolean "state" extra
        // set to true.
        intent.putExtra("state",true);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        AIOSForCarSDK.getContext().sendBroadcast(intent);
    }

    /**
     * 开关语音模块心跳
     */
    public void setDaemonEnabled(boolean enable) {
        AILog.d(TAG, "[AIOSSystemManager#setDaemonEnabled()] with: enable = [" + enable + "]");
        // Published with this node's name and "true" or "false", so enable=false sends "false".
        SDKNode.getInstance().publishSticky("sdk.system.daemon.thread.enable", SDKNode.getInstance().getName(), String.valueOf(enable));
    }

    /**
     * 开启或关闭语音唤醒
     */
    public void setVoiceWakeupEnabled(boolean enable){
        AILog.d(TAG, "[AIOSSystemManager#setVoiceWakeupEnabled()] with: enable = [" + enable + "]");
        SDKNode.getInstance().publishSticky("sdk.system.voice.wakeup.enable", String.valueOf(enable));
    }

    /**
     * 设置第三方App列表
     */
    public void setThirdAppList(List<ThirdAppBean> list){
        AILog.d(TAG, "[AIOSSystemManager#setThirdAppList()]");
        // A null or empty list is still published, as the literal "[]", and is not logged as a
        // list.
        String appListJson = "[]";
        if (list != null && list.size() > 0) {
            appListJson = ThirdAppBean.toJsonArray(list).toString();
            AILog.d(TAG, "[AIOSSystemManager#setThirdAppList()] with: list = [" + appListJson + "]");
        }
        SDKNode.getInstance().publishSticky("system.third.app.list", appListJson);
    }

    /**
     * 启动交互
     */
    public void startInteraction() {
        AILog.d(TAG, "[AIOSSystemManager#startInteraction()]");
        Intent intent = new Intent("aios.intent.action.UI_MIC_CLICK");
        // No flags are set here, and the broadcast is skipped entirely when the SDK context is
        // null.
        Context context = AIOSForCarSDK.getContext();
        if(context != null){
            context.sendBroadcast(intent);
        }
    }

    /**
     * 暂停交互
     */
    public void pauseInteraction() {
        AILog.d(TAG, "[AIOSSystemManager#pauseInteraction()]");
        Intent intent = new Intent("aios.intent.action.UI_MIC_CLICK");
        Context context = AIOSForCarSDK.getContext();
        if(context != null){
            context.sendBroadcast(intent);
        }
    }

    /**
     * 停止交互
     */
    public void stopInteraction() {
        AILog.d(TAG, "[AIOSSystemManager#stopInteraction()]");
        // Goes out as the bus topic "ui.pause" rather than as a broadcast.
        SDKNode.getInstance().publish("ui.pause");
    }

    /**
     * 停止交互并移除对话界面
     *
     * @deprecated
     */
    @Deprecated
    public void stopInteractionAndRemoveUI() {
        SDKNode.getInstance().publish("ui.stop");
    }

    /**
     * 查询授权是否成功。
     */
    public boolean isAuthSucceeded() {
        AILog.d(TAG, "[AIOSSystemManager#isAuthSucceeded()]");
        String auth;
        BusClient.RPCResult rslt = null;
        BusClient busClient = SDKNode.getInstance().getBusClient();
        // With no bus client, rslt stays null and the method returns false without contacting any
        // node.
        if (busClient != null) {
            rslt = busClient.call("/bus/nodes");
        }
        if (rslt == null || rslt.retval == null) {
            return false;
        }
        // The node list is decoded with the platform default charset and only tested for the
        // substring "keys"; without it, the auth node is taken as not running.
        if (!(new String(rslt.retval).contains("keys"))) {
            AILog.e(TAG, "Keys node isn't start, sdk obtains auth state failed!!!");
            return false;
        }
        rslt = busClient.call("/keys/auth/result", "get");
        try {
            // A missing result is treated as "unknown". Only the exact UTF-8 text "succeeded"
            // leads to true, so "failed", "nil" or any other value returns false.
            auth = new String((rslt.retval == null) ? "unknown".getBytes() : rslt.retval, "utf-8");
            if ("unknown".equals(auth) || "nil".equals(auth) || " failed".equals(auth)) {
                return false;
            }
            if (!"succeeded".equals(auth)) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {
        // The topic is replaced by the checkState result, so with no listener none of the branches
        // below match, tts stays empty and nothing is spoken.
        topic = checkState(topic, parts);

        AILog.i(TAG, topic, parts);
        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

        String tts = "";

        if (topic.equals("sdk.system.volume")) {
            // The first five topics read the value from parts[0]; checkState has already thrown if
            // a topic other than snapshot arrived with no parts.
            tts = systemListener.onSetVolume(parts[0]);
        } else if (topic.equals("sdk.system.brightness")) {
            tts = systemListener.onSetBrightness(parts[0]);
        } else if (topic.equals("sdk.system.common.open")) {
            tts = systemListener.onOpenState(parts[0]);
        } else if (topic.equals("sdk.system.common.close")) {
            tts = systemListener.onCloseState(parts[0]);
        } else if (topic.equals("sdk.system.snapshot")) {
            tts = systemListener.onSnapShot();
        } else if ("sdk.system.app.open".equals(topic)) {
            // The app open and close callbacks return nothing, so these two topics never produce
            // speech.
            systemListener.onOpenApp(parts[0]);
        } else if ("sdk.system.app.close".equals(topic)) {
            systemListener.onCloseApp(parts[0]);
        }
        AILog.d(TAG, "callback done\ttimestamp:" + AIOSForCarSDK.monotonicTime());
        // Empty or null text is skipped; anything else is spoken at normal priority.
        if (!TextUtils.isEmpty(tts)) {
            AIOSTTSManager.speak(tts);
        }
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        // checkState runs only so it can throw on missing arguments; this manager answers no calls
        // and always returns null.
        url = checkState(url, args);
        return null;
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // Snapshot is the only topic allowed to arrive with no parts.
        return !"sdk.system.snapshot".equals(topicOrUrl);
    }
}
