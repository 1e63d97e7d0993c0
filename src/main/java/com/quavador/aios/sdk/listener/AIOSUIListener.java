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
     * @param taskID         任务ID
     * @param pkgNameBefore  生效前的应用包名
     * @param priorityBefore 生效前的优先级
     * @param pkgNameAfter   生效后的应用包名
     * @param priorityAfter  生效后的优先级
     */
    void onUIPriorityEffect(long taskID, @NonNull String pkgNameBefore, int priorityBefore, @NonNull String pkgNameAfter, int priorityAfter);

}
