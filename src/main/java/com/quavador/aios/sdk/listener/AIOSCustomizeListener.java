package com.quavador.aios.sdk.listener;

import android.support.annotation.NonNull;

/**
 * Receives command hits and shortcut wake-up hits.
 */
public interface AIOSCustomizeListener {
    /**
     * 指令上屏回调
     *
     * @param command 指令名
     */
    void onCommandEffect(@NonNull String command);

    /**
     * 快捷唤醒资源唤醒回调
     *
     * @param resource 资源名
     */
    void onShortcutWakeUp(@NonNull final String resource);

}
