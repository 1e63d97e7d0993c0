/*
 * Static entry point of the SDK. Each initialize overload stores the application Context, plus any
 * ready listeners, in static fields and starts the SDKNode instance. The other methods rely on
 * that stored context, so initialize must run first. Boot and reboot are broadcasts posted to the
 * main looper after a delay. Enable and disable share one broadcast action, and they also start or
 * stop SDKNode. The rest are getters for the context, package names, listeners and a monotonic
 * millisecond clock.
 */
package com.quavador.aios.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavador.ailog.AILog;
import com.quavador.aios.sdk.listener.AIOSAdapterReadyListener;
import com.quavador.aios.sdk.listener.AIOSReadyListener;
import com.quavador.aios.sdk.manager.AIOSCustomizeManager;
import com.quavador.aios.sdk.manager.AIOSSystemManager;

/**
 * 车载AIOS的SDK,用来初始化AIOS,进行简单的开关AIOS等操作
 *
 * <p>
 *     该类需要在应用中初始化，提供给开发者初始化AIOS，而不需要用户进行电话或者媒体等操作
 * </p>
 *
 */

@SuppressWarnings("unused")
public final class AIOSForCarSDK {

    private static final String TAG = "AIOSForCarSDK";

    /**
     * Set by every initialize overload and never cleared; until then it is null, and the broadcast
     * methods throw NullPointerException.
     */
    private static Context mContext;

    /**
     * The one-argument initialize leaves this untouched, so a listener from an earlier call stays
     * in place; otherwise null.
     */
    @Nullable
    private static AIOSReadyListener mReadyListener;

    /**
     * Only the deprecated three-argument initialize assigns this.
     */
    @Nullable
    private static AIOSAdapterReadyListener mAdapterReadyListener;

    /**
     * 初始化SDK<br>
     *     为了保证SDK正常使用，必须在Application的oncreate方法中初始化SDK，且必须是第一个初始化的方法<br>
     *     该方法为了获取全局的{@link android.content.Context}对象，以便发送ready或者init等广播<br>
     *     必须在AndroidManifest中配置{@link Application}<br>
     *     配置完成后，不需要重写Application，直接调用此方法即可完成初始化工作
     * @param context 初始化类的时候传入全局上下文
     */
    public static void initialize(@NonNull Application context) {
        AILog.d(TAG, "[AIOSForCarSDK#initialize()] with: context = [" + context + "]");
        // Assigned before SDKNode starts, so anything start triggers can already reach getContext.
        mContext = context;
        SDKNode.getInstance().start();
    }

    /**
     * 初始化SDK<br>
     *     为了保证SDK正常使用，必须在Application的oncreate方法中初始化SDK，且必须是第一个初始化的方法<br>
     *     该方法为了获取全局的{@link android.content.Context}对象，以便发送ready或者init等广播<br>
     *     必须在AndroidManifest中配置{@link Application}<br>
     *     配置完成后，不需要重写Application，直接调用此方法即可完成初始化工作
     * @param context 初始化类的时候传入全局上下文
     * @param aiosReadyListener aios ready 之后的回调方法
     */
    public static void initialize(@NonNull Application context, @NonNull AIOSReadyListener aiosReadyListener) {
        AILog.d(TAG, "[AIOSForCarSDK#initialize()] with: context = [" + context + "], aiosReadyListener = [" + aiosReadyListener + "]");
        mContext = context;
        mReadyListener = aiosReadyListener;
        SDKNode.getInstance().start();
    }

    /**
     * 初始化SDK<br>
     *     为了保证SDK正常使用，必须在{@link Application#onCreate()}方法中初始化SDK，且必须是第一个初始化的方法<br>
     *     该方法为了获取全局的{@link Context}对象，以便发送ready或者init等广播<br>
     *     必须在AndroidManifest的Application#name中配置{@link Application}<br>
     *     配置完成后，不需要重写Application，直接调用此方法即可完成初始化工作, 此方法还可以监听AIOS Adapter的状态
     * @param context 初始化类的时候传入全局上下文
     * @param aiosReadyListener aios ready 之后的回调方法
     * @param adapterReadyListener adapter ready 之后的回调
     */
    @Deprecated
    public static void initialize(@NonNull Application context, @NonNull AIOSReadyListener aiosReadyListener, @NonNull AIOSAdapterReadyListener adapterReadyListener) {
        AILog.d(TAG, "[AIOSForCarSDK#initialize()] with: context = [" + context + "], aiosReadyListener = [" + aiosReadyListener + "], adapterReadyListener = [" + adapterReadyListener + "]");
        mContext = context;
        mReadyListener = aiosReadyListener;
        mAdapterReadyListener = adapterReadyListener;
        SDKNode.getInstance().start();
    }

    /**
     * 初始化定制和系统管理类
     */
    public static void onAIOSInitialize() {
        AILog.d(TAG, "[AIOSForCarSDK#onAIOSInitialize()]");
        AIOSCustomizeManager.getInstance().onInitialize();
        AIOSSystemManager.getInstance().onInitialize();
    }

    /**
     * 启动AIOS<br>
     *     发送aios.intent.action.BOOT广播
     *
     * @param delay 多长时间后执行启动aios，ms
     */
    public static void bootAIOS(int delay) {
        AILog.d(TAG, "[AIOSForCarSDK#bootAIOS()] with: delay = [" + delay + "]");
        // Posted to the main looper whatever the calling thread. The delay is in milliseconds, so
        // bootAIOS(3000) broadcasts about three seconds later. Each call posts its own runnable,
        // so repeated calls send repeated broadcasts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // mContext is read when the runnable runs, not when it was posted.
                mContext.sendBroadcast(new Intent("aios.intent.action.BOOT"));
            }
        }, delay);
    }

    /**
     * 重启AIOS<br>
     *     发送aios.intent.action.REBOOT广播
     *
     * @param delay 多长时间后执行重启aios，ms
     */
    public static void rebootAIOS(int delay) {
        AILog.d(TAG, "[AIOSForCarSDK#rebootAIOS()] with: delay = [" + delay + "]");
        // Same delayed main-looper pattern as bootAIOS, but with the REBOOT action.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.sendBroadcast(new Intent("aios.intent.action.REBOOT"));
            }
        }, delay);
    }

    /**
     * 开启所有AIOS内部服务，如语音识别
     */
    public static void enableAIOS() {
        AILog.d(TAG, "[AIOSForCarSDK#enableAIOS()]");
        Intent intent = new Intent("aios.intent.action.ENABLE");
        // enableAIOS and disableAIOS share the ENABLE action; only the boolean aios_enable extra
        // tells them apart.
        intent.putExtra("aios_enable", true);
        mContext.sendBroadcast(intent);
        // Pairs with the stop call in disableAIOS.
        SDKNode.getInstance().start();
    }

    /**
     * 停止所有AIOS内部服务，如语音识别
     */
    public static void disableAIOS() {
        AILog.d(TAG, "[AIOSForCarSDK#disableAIOS()]");
        Intent intent = new Intent("aios.intent.action.ENABLE");
        intent.putExtra("aios_enable", false);
        mContext.sendBroadcast(intent);
        // SDKNode is stopped only after the broadcast has been sent.
        SDKNode.getInstance().stop();
    }

    public static String getAIOSState() {
        AILog.d(TAG, "[AIOSForCarSDK#getAIOSState()]");
        return SDKNode.getInstance().getAIOSState();
    }

    /**
     * 因为SDK是以AS module的形式存在,所以如果某些API回调中需要context对象
     * 可以直接调用此方法来获取Application Context,建议所有需要context对象的时候统一调用此方法来获取
     *
     * @return 全局的{@link Context}对象
     */
    @NonNull
    public static Context getContext() {
        try {
            // The exception is thrown and caught on the spot only to print a stack trace; the
            // method still returns null when initialize has not run.
            if (mContext == null) {
                throw new NullPointerException("AIOS SDK must be initialized via AIOSForCarSDK.initialize()!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContext;
    }

    public static long monotonicTime() {
        // nanoTime is monotonic but has no fixed origin, so only differences between results mean
        // anything. Dividing by 1000000 converts to milliseconds, e.g. 2500000000 ns becomes 2500
        // ms.
        return System.nanoTime() / 1000000L;
    }

    /**
     * 获取AIOS SDK使用环境的包名
     * 例如：宿主为 com.quavador.multiscreeninteraction，返回com.quavador.multiscreeninteraction
     * @return 宿主的包名
     */
    public static String getPackageName() {
        // Before initialize, getContext returns null and this line throws NullPointerException.
        return getContext().getPackageName().trim();
    }

    /**
     * 获取简洁模式的包名
     * 例如：宿主为 com.quavador.multiscreeninteraction，返回comquavadormultiscreeninteraction
     * 比原有包名少了点号"."
     * @return 去掉点号的包名
     */
    public static String getSimplePackageName() {
        // replace removes every dot, not just the first one.
        return getContext().getPackageName().replace(".", "").trim();
    }

    /**
     * 获取初始化时传入的{@link AIOSReadyListener}
     *
     * @return 初始化时传入的回调,未传入则为空
     */
    @Nullable
    public static AIOSReadyListener getReadyListener() {
        AILog.d(TAG, "[AIOSForCarSDK#getReadyListener()]");
        return mReadyListener;
    }

    /**
     * 获取初始化时传入的{@link AIOSAdapterReadyListener}
     *
     * @return 初始化时传入的回调,未传入则为空
     */
    @Nullable
    @Deprecated
    public static AIOSAdapterReadyListener getAdapterReadyListener() {
        AILog.d(TAG, "[AIOSForCarSDK#getAdapterReadyListener()]");
        return mAdapterReadyListener;
    }
}
