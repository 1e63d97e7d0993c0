package com.quavador.aios.sdk.listener;

import android.support.annotation.NonNull;

/**
 * 设置切换监听
 */
public interface AIOSSettingListener {


    /**
     * 对话模式变化
     *
     * @param dialogMode 对话模式
     * @param mIsNetSlot 参数
     */
    void onDialogueChange(int dialogMode, int mIsNetSlot);

    /**
     * TTS资源变化
     */
    void onTtsResChange(@NonNull String mCaller, @NonNull String mCallerPkgForUid);

    /**
     * 默认地图变化
     */
    void onDefaultMapChange(@NonNull String newMap, @NonNull String oldMap);
}
