/*
 * Declares the mute and unmute callbacks an audio handler implements.
 */
package com.quavador.aios.sdk.listener;

public interface AIOSAudioListener {

    /**
     * 静音
     */
    void onMute();

    /**
     * 取消静音
     */
    void onUnMute();

}
