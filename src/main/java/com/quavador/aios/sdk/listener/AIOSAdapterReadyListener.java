/*
 * Declares the single callback run once AIOS has connected with the adapter.
 */
package com.quavador.aios.sdk.listener;

public interface AIOSAdapterReadyListener {
    /**
     * AIOS与adapter建立联系后的回调
     */
    void onAdapterReady();
}
