/*
 * Binds one UI listener to two bus topics and publishes UI settings: per-app view priorities, mic
 * and status-bar visibility, and the traffic render area. A custom floating-window layout goes out
 * as a broadcast. registerUIListener publishes a "ui" binding, subscribes and stores the listener.
 * handleMessage then passes each message through checkState and either parses a priority-change
 * payload for onUIPriorityEffect or passes a visibility flag to onUIStateChanged.
 * obtainLayoutParams builds full-screen defaults that a caller can adjust and hand to
 * setLayoutParams.
 */
package com.quavador.aios.sdk.manager;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.nfc.FormatException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.bean.UIPriority;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSUIListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AIOSUIManager extends AIOSManager {
    private static final String TAG = "AIOSUIManager";

    /**
     * Created lazily by getInstance under its lock and shared afterwards.
     */
    private static AIOSUIManager mInstance;

    /**
     * Null until registerUIListener runs; while null, checkState abandons every inbound message.
     */
    private AIOSUIListener uiListener;

    @NonNull
    public static synchronized AIOSUIManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSUIManager();
        }
        return mInstance;
    }

    /**
     * 获取当前注册的ui监听回调。
     */
    public AIOSUIListener getUIListener() {
        return uiListener;
    }

    /**
     * 订阅ui监听回调，当订阅了该监听回调后，{@link AIOSUIListener#onUIPriorityEffect(long, String, int, String, int)}将会接收到以下回调。
     * 当视图优先级生效时回调。
     */
    public void registerUIListener(@NonNull AIOSUIListener listener) {
        AILog.d(TAG, "[AIOSUIManager#registerUIListener()] with: listener = [" + listener + "]");
        // The binding is published with the "ui" tag before subscribing, and the listener is
        // assigned last, so messages arriving in between are abandoned.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "ui");
        onSubscribe();
        this.uiListener = listener;
    }

    /**
     * 断开监听回调。
     */
    public void unregisterUIListener() {
        AILog.d(TAG, "[AIOSUIManager#unregisterUIListener()]");
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "ui");
        onUnsubscribe();
        this.uiListener = null;
    }

    @Override
    public void onSubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        // With no bus client, the subscription is skipped silently.
        if (bc != null) {
            bc.subscribe("sdk.ui.priority.effect",
                "sdk.ui.status.change");
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            bc.unsubscribe("sdk.ui.priority.effect",
                "sdk.ui.status.change");
        }
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        if (uiListener == null) {
            return "sdk.abandon.no.listener";
        }
        // Because isNonNull always returns true here, any message or call with zero parts throws
        // once a listener is registered.
        if (partsOrArgs.length == 0 && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        }
        return topicOrUrl;
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        return true;
    }

    /**
     * 设置第三方App的优先级，未设置的为0。
     */
    public void addUIPriority(@NonNull List<UIPriority> uiPriorityList) {
        AILog.d(TAG, "[AIOSUIManager#addUIPriority()] with: uiPriorityList = [" + uiPriorityList + "]");
        // Delegates with isCleanCache false.
        addUIPriority(uiPriorityList, false);
    }

    /**
     * 设置多个pkgName的优先级。
     */
    public void addUIPriority(@NonNull List<UIPriority> uiPriorityList, boolean isCleanCache) {
        AILog.d(TAG, "[AIOSUIManager#addUIPriority()] with: uiPriorityList = [" + uiPriorityList + "], isCleanCache = [" + isCleanCache + "]");
        JSONArray jsonArray = new JSONArray();
        try {
            // Each entry is serialized with toJson. If any one throws FormatException, the loop
            // stops before publishing, so nothing from the list is sent; an empty list publishes
            // "[]".
            for (UIPriority uiPriority : uiPriorityList) {
                jsonArray.put(uiPriority.toJson());
            }
            // The second part is "true" or "false", taken from isCleanCache.
            SDKNode.getInstance().publish("sdk.ui.priority.set", jsonArray.toString(), isCleanCache ? "true" : "false");
        } catch (FormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置某个第三方App的优先级，回退至未设置时的0。
     */
    public void delUIPriority(@NonNull String pkgName) {
        AILog.d(TAG, "[AIOSUIManager#delUIPriority()] with: pkgName = [" + pkgName + "]");
        SDKNode.getInstance().publish("sdk.ui.priority.del", pkgName);
    }

    /**
     * 清除所有第三方App的用户优先级，回退至未设置时的0。
     */
    public void cleanUIPriority() {
        AILog.d(TAG, "[AIOSUIManager#cleanUIPriority()]");
        SDKNode.getInstance().publish("sdk.ui.priority.clean");
    }

    /**
     * 开启或关闭视图优先级。
     */
    public void setUIPriorityEnabled(boolean enable) {
        AILog.d(TAG, "[AIOSUIManager#setUIPriorityEnabled()] with: enable = [" + enable + "]");
        SDKNode.getInstance().publish("sdk.ui.priority.enable", enable ? "true" : "false");
    }

    public void setUIDisappearAlways(boolean always){
        AILog.d(TAG, "[AIOSUIManager#setUIDisappearAlways()] with: always = [" + always + "]");
        // Published with the publishSticky call, unlike the priority and mic settings, which use
        // plain publish.
        SDKNode.getInstance().publishSticky("sdk.ui.disappear.always", String.valueOf(always));
    }

    /**
     * 设置语音悬浮窗是否显示
     */
    public void setShowGlobalMic(boolean isShow) {
        AILog.d(TAG, "[AIOSUIManager#setShowGlobalMic()] with: isShow = [" + isShow + "]");
        SDKNode.getInstance().publish("sdk.ui.show.global.mic",
            String.valueOf(isShow));
    }

    /**
     * 获取语言浮窗的默认属性
     *
     * @return LayoutParams
     */
    public WindowManager.LayoutParams obtainLayoutParams() {
        AILog.d(TAG, "[AIOSUIManager#obtainLayoutParams()]");
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The defaults describe a full-screen window anchored at the top-left, offset 0,0, with
        // RGBA_8888 pixels.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.screenOrientation = 0;// 0:横屏;1:竖屏
        return layoutParams;
    }

    /**
     * 自定义浮窗的展示属性
     *
     * @param layoutParams 浮窗属性
     */
    public void setLayoutParams(@NonNull WindowManager.LayoutParams layoutParams) {
        AILog.d(TAG, "[AIOSUIManager#setLayoutParams()] with: layoutParams = [" + layoutParams + "]");
        Intent intent = new Intent("aios.intent.action.CUSTOMIZE_LAYOUT");
        // LayoutParams is Parcelable, so it travels whole as the "customize_params" extra of the
        // broadcast.
        intent.putExtra("customize_params", layoutParams);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        AIOSForCarSDK.getContext().sendBroadcast(intent);
    }

    /**
     * 设置路况原点
     *
     * @param startX 渲染起始坐标点x
     * @param startY 渲染起始坐标点y
     * @param width  渲染宽度
     * @param height 渲染高度
     */
    public void setTrafficOrigin(int startX, int startY, int width, int height) {
        AILog.d(TAG, "[AIOSUIManager#setTrafficOrigin()] with: " +
            "startX = [" + startX + "], " +
            "startY = [" + startY + "], " +
            "width = [" + width + "], " +
            "height = [" + height + "]");
        // The payload has four integer keys; setTrafficOrigin(10, 20, 300, 200) sends startX 10,
        // startY 20, width 300 and height 200.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startX", startX);
            jsonObject.put("startY", startY);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            SDKNode.getInstance().publishSticky("sdk.traffic.origin.set", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置语音唤醒后是否显示Status状态栏。
     *
     * @param show true:显示,false:不显示
     */
    public void setShowStatusBarWhenAwake(boolean show) {
        SDKNode.getInstance().publishSticky("sdk.ui.show.status.bar", String.valueOf(show));
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {
        // When no listener is set, the returned abandon topic matches neither branch below and the
        // message is only logged.
        topic = checkState(topic, parts);

        AILog.i(TAG, topic, parts);
        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

        if (topic.equals("sdk.ui.priority.effect")) {
            // An empty or non-numeric id is forced to "0".
            if (TextUtils.isEmpty(parts[0]) || !TextUtils.isDigitsOnly(parts[0])) {
                // This rewrites the caller's parts array in place; "" and "12a" both become "0",
                // while "123" stays and becomes 123L. A digit string beyond the long range still
                // reaches Long.valueOf and throws NumberFormatException.
                parts[0] = "0";
            }
            try {
                // The payload must hold pkgNameBefore, priorityBefore, pkgNameAfter and
                // priorityAfter. Malformed JSON or a missing key throws JSONException, which is
                // logged, and then the listener is not called.
                JSONObject jsonObject = new JSONObject(getValue(parts, 1));
                uiListener.onUIPriorityEffect(Long.valueOf(parts[0]),
                    jsonObject.getString("pkgNameBefore"),
                    jsonObject.getInt("priorityBefore"),
                    jsonObject.getString("pkgNameAfter"),
                    jsonObject.getInt("priorityAfter"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (topic.equals("sdk.ui.status.change")) {
            // Boolean.valueOf yields true only for "true", ignoring case; any other text,
            // including "1", gives false.
            boolean isShow = Boolean.valueOf(parts[0]);
            if (uiListener != null) {
                uiListener.onUIStateChanged(isShow);
            }
        }

        AILog.d(TAG, "callback done\ttimestamp:" + AIOSForCarSDK.monotonicTime());
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        // checkState runs only for its argument check; no call is served and the result is always
        // null.
        url = checkState(url, args);
        return null;
    }
}
