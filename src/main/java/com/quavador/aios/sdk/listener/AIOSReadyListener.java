/*
 * Declares callbacks for AIOS connecting successfully and for AIOS having restarted.
 */
package com.quavador.aios.sdk.listener;

public interface AIOSReadyListener {
    /**
     * AIOS连接成功回调
     */
    void onAIOSReady();

    /**
     * AIOS重启后回调
     */
    void onAIOSRebooted();
}
