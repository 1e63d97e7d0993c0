package com.quavador.aios.sdk.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * System control. Methods returning String may return null.
 */
public interface AIOSSystemListener {
    /**
     * 设置音量
     *
     * @param volume 音量
     */
    @Nullable
    String onSetVolume(String volume);

    /**
     * 设置亮度
     *
     * @param brightness 亮度
     */
    @Nullable
    String onSetBrightness(String brightness);

    /**
     * 打开功能
     *
     * @param type 功能类型
     */
    @Nullable
    String onOpenState(String type);

    /**
     * 关闭功能
     *
     * @param type 功能类型
     */
    @Nullable
    String onCloseState(String type);

    /**
     * 截图
     */
    @Nullable
    String onSnapShot();

    /**
     * 打开指定包名的应用
     *
     * @param packageName 包名
     */
    void onOpenApp(@NonNull String packageName);

    /**
     * 关闭指定包名的应用
     *
     * @param packageName 包名
     */
    void onCloseApp(@NonNull String packageName);
}
