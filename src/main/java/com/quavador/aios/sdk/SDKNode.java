/*
 * Bridges the AIOS message bus and the SDK's managers and listeners. Bus traffic arrives through
 * onMessage, which converts each payload to a string and posts it to a main-looper Handler that
 * dispatches by topic: state topics go to the status manager, log-level and sync topics are
 * handled inline, and any other topic goes to a manager chosen by its first two dot-separated
 * segments. onJoin subscribes to the fixed topics, then after 500 ms inspects the running bus
 * nodes to boot AIOS or check adapter readiness. The handler and that timer share isAIOSReady,
 * which decides whether a ready signal runs initializeSDK or reinitializeSDK.
 */
package com.quavador.aios.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BaseNode;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.listener.AIOSAdapterReadyListener;
import com.quavador.aios.sdk.listener.AIOSFmListener;
import com.quavador.aios.sdk.listener.AIOSMusicListener;
import com.quavador.aios.sdk.listener.AIOSPhoneListener;
import com.quavador.aios.sdk.listener.AIOSReadyListener;
import com.quavador.aios.sdk.manager.AIOSAudioManager;
import com.quavador.aios.sdk.manager.AIOSCustomizeManager;
import com.quavador.aios.sdk.manager.AIOSFmManager;
import com.quavador.aios.sdk.manager.AIOSMapManager;
import com.quavador.aios.sdk.manager.AIOSMusicManager;
import com.quavador.aios.sdk.manager.AIOSNotificationManager;
import com.quavador.aios.sdk.manager.AIOSOtherManager;
import com.quavador.aios.sdk.manager.AIOSPhoneManager;
import com.quavador.aios.sdk.manager.AIOSRadioManager;
import com.quavador.aios.sdk.manager.AIOSSettingManager;
import com.quavador.aios.sdk.manager.AIOSStatusManager;
import com.quavador.aios.sdk.manager.AIOSSystemManager;
import com.quavador.aios.sdk.manager.AIOSTTSManager;
import com.quavador.aios.sdk.manager.AIOSUIManager;
import com.quavador.aios.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class SDKNode extends BaseNode {
    private static final String TAG = "SDKNode";

    /**
     * Set as Message.what on every posted message; handleMessage reads only the Bundle and never
     * checks it.
     */
    private static final int SEND_TO_MAIN_THREAD = 0;
    private static SDKNode mInstance;
    /**
     * Keyed by the first two dot-separated segments of a topic, such as "sdk.music", and filled
     * once in the constructor.
     */
    private Map<String, AIOSManager> aiosManagerMap;
    /**
     * Counters used only in log lines; each is post-incremented, so the first call logs 0.
     */
    private int initializeTimes = 0;
    private int reinitializeTimes = 0;

    /**
     * Set only from initializeSDK's result, so it stays false while no AIOSReadyListener is
     * registered, and every later ready signal retries the first initialization.
     */
    private boolean isAIOSReady = false;

    /**
     * Runs on the main looper, so manager handlers and listener callbacks reached from here run on
     * the main thread whatever thread onMessage ran on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Bundle bundle = msg.getData();
            String topic = bundle.getString("topic");
            String[] bytes = bundle.getStringArray("bytes");
            // A message with no payload gets an empty array, so branches that check length do not
            // fail on null.
            if (bytes == null) {
                bytes = new String[0];
            }
            try {
                if (!TextUtils.isEmpty(topic)) {
                    if ("keys.aios.state".equals(topic) || "player.tts.state".equals(topic) || "recorder.state".equals(topic)) {
                        AIOSStatusManager.getInstance().handleMessage(topic, bytes);
                    } else if ("keys.aios.log.level".equals(topic)) {
                        // An empty payload is ignored; a value that is not an integer throws
                        // NumberFormatException, which the outer catch swallows.
                        if (bytes.length > 0) {
                            AILog.w(TAG, "log.level =" + Integer.valueOf(bytes[0]));
                            AILog.setLogLevel(Integer.valueOf(bytes[0]));
                        }
                    } else if (topic.equals("data.sync.state")) {
                        // The payload is expected as {key, "true"/"false"}; a shorter array throws
                        // out of bounds, which the outer catch swallows.
                        String key = bytes[0];
                        AIOSMusicListener musicListener = AIOSMusicManager.getInstance().getMusicListener();
                        AIOSPhoneListener phoneListener = AIOSPhoneManager.getInstance().getPhoneListener();
                        String ttsText = "";
                        // Only "contacts" and "songs" are handled, and only when the matching
                        // listener is registered; any other key leaves ttsText empty.
                        if ("contacts".equals(key) && phoneListener != null)
                            ttsText = phoneListener.onSyncContactsResult(Boolean.valueOf(bytes[1]));
                        else if ("songs".equals(key) && musicListener != null)
                            ttsText = musicListener.onSyncMusicsFinished(Boolean.valueOf(bytes[1]));
                        // The listener's returned text is spoken only when it is not empty, so
                        // returning "" or null keeps the sync result silent.
                        if (!TextUtils.isEmpty(ttsText))
                            AIOSTTSManager.speak(ttsText);
                    } else if (topic.equals("kernel.ready")) {
                        obtainLogLevel();
                    } else if ("adapter.nodes.ready".equals(topic)) {
                        // A ready signal after a successful initialization means AIOS has
                        // restarted, so listeners get onAIOSRebooted instead of onAIOSReady, and
                        // isAIOSReady stays true.
                        if (isAIOSReady) {
                            AILog.w(TAG, "AIOS rebooted, call AIOSReadyListener#onAIOSRebooted");
                            reinitializeSDK();
                        } else {
                            AILog.i(TAG, "AIOS's just ready.");
                            isAIOSReady = initializeSDK();
                        }
                        // The adapter listener is notified on every adapter ready signal, whether
                        // or not initialization succeeded.
                        AIOSAdapterReadyListener adapterReadyListener = AIOSForCarSDK.getAdapterReadyListener();
                        if (adapterReadyListener != null) {
                            AILog.i(TAG, "AIOSAdapterReadyListener is implemented, call onAdapterReady()");
                            adapterReadyListener.onAdapterReady();
                        }
                    } else {
                        // For "sdk.music.play", regions is {"sdk","music","play"} and region is
                        // "sdk.music", which selects AIOSMusicManager. A topic without a dot
                        // throws at regions[1], which the catch swallows.
                        String[] regions = topic.split("\\.");
                        String region = regions[0] + "." + regions[1];
                        AILog.d(TAG, "Region :" + region);
                        AIOSManager aiosManager = aiosManagerMap.get(region);
                        if (aiosManager != null) aiosManager.handleMessage(topic, bytes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Registers one manager singleton per topic region; the two-segment keys must match the region
     * built in handleMessage, or those topics are dropped.
     */
    public SDKNode() {
        aiosManagerMap = new HashMap<>();
        aiosManagerMap.put("sdk.customize", AIOSCustomizeManager.getInstance());
        aiosManagerMap.put("sdk.map", AIOSMapManager.getInstance());
        aiosManagerMap.put("sdk.music", AIOSMusicManager.getInstance());
        aiosManagerMap.put("sdk.other", AIOSOtherManager.getInstance());
        aiosManagerMap.put("sdk.phone", AIOSPhoneManager.getInstance());
        aiosManagerMap.put("sdk.setting", AIOSSettingManager.getInstance());
        aiosManagerMap.put("sdk.status", AIOSStatusManager.getInstance());
        aiosManagerMap.put("sdk.system", AIOSSystemManager.getInstance());
        aiosManagerMap.put("sdk.radio", AIOSRadioManager.getInstance());
        aiosManagerMap.put("sdk.audio", AIOSAudioManager.getInstance());
        aiosManagerMap.put("sdk.ui", AIOSUIManager.getInstance());
        aiosManagerMap.put("sdk.fm", AIOSFmManager.getInstance());
        aiosManagerMap.put("xnotification.voice", AIOSNotificationManager.getInstance());
    }

    public static synchronized SDKNode getInstance() {
        if (mInstance == null) {
            mInstance = new SDKNode();
        }
        return mInstance;
    }

    @Override
    public String getName() {
        // Prefixes "sdk" with the host package's simple name; onCall replaces this name with "sdk"
        // to normalize incoming URLs.
        return AIOSForCarSDK.getSimplePackageName() + "sdk";
    }

    @Override
    public int getBufferSize() {
        // 1 * 1024 * 1024 is 1,048,576 bytes, one mebibyte.
        return 1 * 1024 * 1024;
    }

    //订阅消息的返回结果
    @Override
    public void onMessage(String topic, byte[]... bytes) throws Exception {
        super.onMessage(topic, bytes);
        AILog.i(TAG, topic, bytes);

        // Payloads are turned into strings before crossing to the main thread, because the handler
        // only takes a String array from the Bundle.
        Message message = mHandler.obtainMessage();
        message.what = SEND_TO_MAIN_THREAD;
        Bundle mBundle = new Bundle();
        mBundle.putString("topic", topic);

        String[] strings = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            strings[i] = StringUtil.getEncodedString(bytes[i]);
        }
        mBundle.putStringArray("bytes", strings);
        message.setData(mBundle);
        message.sendToTarget();
    }

    //调用方法的返回结果
    @Override
    public BusClient.RPCResult onCall(String url, byte[]... bytes) {
        AILog.i(TAG, url, bytes);
        // String.replace swaps every literal occurrence, so "/<name>/map/x" becomes "/sdk/map/x"
        // whatever the package prefix is.
        url = url.replace("/" + getName(), "/sdk");

        String[] strings = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            strings[i] = StringUtil.getEncodedString(bytes[i]);
        }
        // Only map URLs are served; every other URL returns null without reaching any manager.
        if (url.startsWith("/sdk/map")) {
            // 处理地图相关的方法调用
            return AIOSMapManager.getInstance().handleCall(url, strings);
        }
        return null;
    }

    @Override
    public void onJoin() {
        super.onJoin();
        if (bc != null) {
            // "adapter.nodes.ready" is left out here and subscribed only after the timer's node
            // check, once the current readiness has been checked directly.
            String[] topics = new String[]{"kernel.ready", "data.sync.state", "keys.aios.state", "keys.aios.log.level"};
            bc.subscribe(topics);
            // The check runs 500 ms after joining and reads the bus node list returned by
            // "/bus/nodes" as text, testing it by substring.
            bc.setTimer(new Runnable() {
                @Override
                public void run() {
                    BusClient.RPCResult rpcResult = bc.call("/bus/nodes");
                    if (rpcResult != null && rpcResult.retval != null) {
                        String nodes = new String(rpcResult.retval);
                        if (!TextUtils.isEmpty(nodes)) {
                            AILog.d(TAG, "[SDKNode#onJoin()]nodes:\n" + nodes.replace(", ", ",\n"));
                            // No node named like "daemon" is taken to mean AIOS is not running, so
                            // a boot is requested with argument 0.
                            if (!nodes.contains("daemon")) {// aios 没在运行，发送广播启动aios
                                AILog.e(TAG, "AIOS isn't running, send BOOT broadcast!");
                                AIOSForCarSDK.bootAIOS(0);
                            }
                            // The log level is fetched only when the keys node exists, since
                            // obtainLogLevel calls a keys URL.
                            if (nodes.contains("keys"))
                                obtainLogLevel();
                            if (nodes.contains("system")) {// 查询适配器是否准备完毕
                                rpcResult = bc.call("/system/adapter/ready");
                                if (rpcResult != null && rpcResult.retval != null) {
                                    AILog.i(TAG, "/system/adapter/ready result:" + new String(rpcResult.retval));
                                    // Boolean.valueOf is true only for "true" ignoring case; any
                                    // other reply leaves readiness to the later
                                    // "adapter.nodes.ready" message.
                                    if (Boolean.valueOf(new String(rpcResult.retval))) {
                                        if (isAIOSReady) {
                                            AILog.w(TAG, "AIOS rebooted when onJoin check, call AIOSReadyListener#onAIOSRebooted");
                                            reinitializeSDK();
                                        } else {
                                            AILog.i(TAG, "AIOS is ready.");
                                            isAIOSReady = initializeSDK();
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // Subscribed whether or not the node list was read, so later adapter ready
                    // signals still reach the handler.
                    bc.subscribe("adapter.nodes.ready");
                }
            }, 500L);

        } else {
            AILog.e(TAG, "SDKNode bus client is null!!!");
            String[] topics = new String[]{"adapter.nodes.ready"};
            bc.subscribe(topics);
        }
    }

    public void publish(@NonNull String topic) {
        if (null != bc) {
            bc.publish(topic);
        }
    }

    public void publish(@NonNull String topic, String... bytes) {
        if (null != bc) {
            bc.publish(topic, bytes);
        }
    }

    /**
     * Returns the reply as a string, or null when there is no client, no reply, an empty reply or
     * the literal "nil".
     */
    public String call(@NonNull String topic, String... bytes) {
        if (null != bc) {
            BusClient.RPCResult rpc = bc.call(topic, bytes);
            if (rpc != null && rpc.retval != null) {
                String state = new String(rpc.retval);
                if (!TextUtils.isEmpty(state) && !state.equals("nil")) {
                    return state;
                }
            }
        }
        return null;
    }

    // 获取AIOS状态，包括ready,awake,asleep,无法获得时返回unknown
    public String getAIOSState() {
        if (null != bc) {
            BusClient.RPCResult rpcResult = bc.call("/bus/nodes");
            if (null != rpcResult && null != rpcResult.retval) {
                String r = new String(rpcResult.retval);
                // The state is asked for only when the keys node is on the bus; any reply other
                // than the three known states falls through to "unknown".
                if (!TextUtils.isEmpty(r) && r.contains("keys")) {
                    rpcResult = bc.call("/keys/aios/state", "get");
                    if (null != rpcResult && null != rpcResult.retval && rpcResult.retval.length != 0) {
                        r = new String(rpcResult.retval);
                        if (!TextUtils.isEmpty(r) && (r.equals("ready") || r.equals("asleep") || r.equals("awake"))) {
                            return r;
                        }
                    }
                }
            }
        }
        return "unknown";
    }

    /**
     * Reads the level synchronously over the bus; a null retval becomes "unknown", and both
     * "unknown" and "nil" leave the current level unchanged.
     */
    private void obtainLogLevel() {
        BusClient.RPCResult rpc = bc.call("/keys/aios/log/level", "get");
        try {
            // A non-numeric reply makes Integer.valueOf throw, and the catch keeps the current
            // level.
            String logLevel = new String(rpc.retval == null ? "unknown".getBytes() : rpc.retval, "utf-8");
            AILog.w(TAG, "log.level =" + logLevel);
            if (!"unknown".equals(logLevel) && !"nil".equals(logLevel))
                AILog.setLogLevel(Integer.valueOf(logLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化SDK
    private boolean initializeSDK() {
        // Calls onAIOSInitialize, then notifies the ready listener; it returns true only when a
        // listener exists, and that result becomes isAIOSReady.
        AILog.i(TAG, "[SDKNode#initializeSDK()]Times:" + initializeTimes++);
        AIOSForCarSDK.onAIOSInitialize();

        AIOSReadyListener readyListener = AIOSForCarSDK.getReadyListener();
        if (readyListener != null) {
            AILog.i(TAG, "AIOSReadyListener is implemented, call onAIOSReady().");
            readyListener.onAIOSReady();
            // Runs after onAIOSReady so the player states are pushed once the app has had its
            // ready callback.
            initModuleState();
            return true;
        } else {
            AILog.w(TAG, "AIOSReadyListener is null!!!");
        }
        return false;
    }

    /**
     * Mirrors initializeSDK but calls onAIOSRebooted; both callers ignore its result, so
     * isAIOSReady is not reset when no listener is found.
     */
    private boolean reinitializeSDK() {
        AILog.i(TAG, "[SDKNode#reinitializeSDK()]Times:" + reinitializeTimes++);
        AIOSForCarSDK.onAIOSInitialize();

        AIOSReadyListener readyListener = AIOSForCarSDK.getReadyListener();
        if (readyListener != null) {
            AILog.w(TAG, "AIOSReadyListener is implemented, call onAIOSRebooted().");
            readyListener.onAIOSRebooted();
            initModuleState();
            return true;
        } else {
            AILog.w(TAG, "AIOSReadyListener is null!!!");
        }
        return false;
    }

    /**
     * Copies each registered listener's current play state into its manager after
     * (re)initialization; a module without a listener is skipped.
     */
    private void initModuleState() {
        AIOSMusicListener musicListener = AIOSMusicManager.getInstance().getMusicListener();
        if (musicListener != null) {
            AIOSMusicManager.getInstance().setPlayState(musicListener.getPlayState());
        }

        AIOSFmListener fmListener = AIOSFmManager.getInstance().getFmListener();
        if (fmListener != null) {
            AIOSFmManager.getInstance().setPlayState(fmListener.getPlayState());
        }
    }
}
