package com.quavador.aios.sdk.listener;

import android.support.annotation.NonNull;

/**
 * UI stack state and card priority events.
 */
public interface AIOSUIListener {

    /**
     * UI栈发生变化的时候
     *
     * @param isOpen UI栈是否打开
     */
    void onUIStateChanged(boolean isOpen);

    /**
     * 优先级生效的时候
     *
     * @param taskID   任务ID
     * @param cardInfo 插屏内容
     */
    void onUIPriorityEffect(long taskID, @NonNull String cardInfo, int cardRank, @NonNull String packageName, int cardType);

}
