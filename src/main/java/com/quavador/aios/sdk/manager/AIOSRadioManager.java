/*
 * Connects a radio app to the message bus through SDKNode. Registering a listener publishes a
 * sticky "radio" binding, subscribes to FM and AM play requests, then stores the listener.
 * handleMessage parses the requested frequency and hands it to the listener. The customize methods
 * push sticky frequency ranges, with optional frequencies to filter out, after checking that the
 * range is valid.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSRadioListener;

import java.security.InvalidParameterException;

public class AIOSRadioManager extends AIOSManager {

    private final static String TAG = "AIOSRadioManager";
    private static AIOSRadioManager mInstance;

    @NonNull
    public static synchronized AIOSRadioManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSRadioManager();
        }
        return mInstance;
    }

    /**
     * When this is null, checkState maps every incoming topic to the abandon sentinel and nothing
     * is dispatched.
     */
    private AIOSRadioListener radioListener;

    @Nullable
    public AIOSRadioListener getCustomizeListener() {
        return radioListener;
    }

    /**
     * <p>
     * 注册radio listener</p>
     *
     * @param listener
     */
    public void registerRadioListener(@NonNull AIOSRadioListener listener) {
        AILog.i(TAG, "Register radio listener....");
        // Sticky binding first, then subscription, then the listener assignment; unregistering
        // reverses these steps.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "radio");
        onSubscribe();
        radioListener = listener;
    }

    /**
     * <p>
     * 注销radio listener</p>
     */
    public void unregisterRadioListener() {
        AILog.i(TAG, "Unregister radio listener....");
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "radio");
        onUnsubscribe();
        radioListener = null;
    }

    @Override
    public void onSubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            // Subscribes to the two play topics only when a bus client already exists; otherwise
            // registration subscribes to nothing.
            bc.subscribe("sdk.radio.fm.play", "sdk.radio.am.play");
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            bc.unsubscribe("sdk.radio.fm.play", "sdk.radio.am.play");
        }
    }

    /**
     * <p>
     * 自定义FM频率范围，通过min、max和filters确定</p>
     *
     * @param min 最小频率
     * @param max 最大频率
     */
    public void custimizeFM(float min, float max) {
        // Delegates with one filter of 0.0f, so the filter argument sent is "0.0,".
        customizeFM(min, max, 0.0f);
    }

    /**
     * <p>
     * 自定义FM频率范围，通过min、max和filters确定</p>
     *
     * @param min     最小频率
     * @param max     最大频率
     * @param filters 需过滤的频率
     */
    public void customizeFM(float min, float max, float... filters) {
        // Rejects a negative minimum or a minimum not below the maximum, e.g. (108, 88) or (90,
        // 90), with InvalidParameterException before anything is published.
        if (min < 0 || min >= max) {
            throw new InvalidParameterException("FM：min value should less than max one ");
        } else {
            // Joins each filter with a trailing comma: customizeFM(87.5f, 108.0f, 90.1f, 95.0f)
            // publishes "87.5", "108.0" and "90.1,95.0,"; with no filters the third argument is an
            // empty string.
            StringBuilder filtersFM = new StringBuilder();
            for (float filter : filters) {
                filtersFM.append(filter).append(",");
            }
            SDKNode.getInstance().publishSticky("sdk.radio.fm.customize", String.valueOf(min), String.valueOf(max), filtersFM.toString());
        }
    }

    /**
     * <p>
     * 自定义AM频率范围，通过min、max和filters确定</p>
     *
     * @param min 最小频率
     * @param max 最大频率
     */
    public void customizeAM(float min, float max) {
        // Like the FM shortcut, sends a single 0.0f filter.
        customizeAM(min, max, 0.0f);
    }

    /**
     * <p>
     * 自定义AM频率范围，通过min、max和filters确定</p>
     *
     * @param min     最小频率
     * @param max     最大频率
     * @param filters 需过滤的频率
     */
    public void customizeAM(float min, float max, float... filters) {
        if (min < 0 || min >= max) {
            throw new InvalidParameterException("FM：min value should less than max one ");
        } else {
            StringBuilder filtersAM = new StringBuilder();
            for (float filter : filters) {
                filtersAM.append(filter).append(",");
            }
            // Publishes min, max and the comma-joined filters as three separate arguments on the
            // AM topic.
            SDKNode.getInstance().publishSticky("sdk.radio.am.customize", String.valueOf(min), String.valueOf(max), filtersAM.toString());
        }
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // Every topic needs at least one part, because both play branches read parts[0].
        return true;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // No listener yields the abandon sentinel, which matches neither play branch.
        if (null == radioListener) {
            return "sdk.abandon.no.listener";
        }
        if (partsOrArgs.length == 0) {
            if (isNonNull(topicOrUrl)) {
                throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
            }
        }
        return topicOrUrl;
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {

        topic = checkState(topic, parts);

        AILog.i(TAG,topic, parts);

        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

        if ("sdk.radio.fm.play".equals(topic)) {
            // Parses the first part as a double, e.g. "98.5" becomes 98.5; text that is not a
            // number throws NumberFormatException out of handleMessage.
            Double frequency = Double.valueOf(parts[0]);
            radioListener.onFMPlay(frequency);
        } else if ("sdk.radio.am.play".equals(topic)) {
            Double frequency = Double.valueOf(parts[0]);
            radioListener.onAMPlay(frequency);
        }

        AILog.d(TAG, "callback done" + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {

        // Checks state for its exceptions only; the call always returns null.
        url = checkState(url, args);

        return null;
    }
}
