package com.quavador.aios.sdk.listener;

import android.support.annotation.NonNull;

/**
 * 设置切换监听
 */
public interface AIOSSettingListener {


    /**
     * 对话模式变化
     *
     * @param oldType 原对话模式
     * @param newType 新对话模式
     */
    void onDialogueChange(int oldType, int newType);

    /**
     * TTS资源变化
     */
    void onTtsResChange(@NonNull String oldRes, @NonNull String newRes);

    /**
     * 默认地图变化
     */
    void onDefaultMapChange(@NonNull String oldMap, @NonNull String newMap);
}
