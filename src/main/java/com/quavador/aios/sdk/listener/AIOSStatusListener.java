/*
 * Declares callbacks that report AIOS state changes. All of them pass a message string except the
 * VAD volume, which is a float.
 */
package com.quavador.aios.sdk.listener;

/**
 * Covers recorder, player, AIOS, recognition and listening status, plus context input and output.
 */
public interface AIOSStatusListener {
    /**
     * 录音机状态
     */
    void onRecorderStatusChange(String msg);

    /**
     * 播放机状态
     */
    void onPlayerStatusChange(String msg);

    /**
     * AIOS的状态
     */
    void onAIOSStatusChange(String msg);

    /**
     * 识别状态
     */
    void onRecognitionChange(String msg);

    /**
     * 收听状态
     */
    void onListeningChange(String msg);

    /**
     * vad音量变化
     *
     * @param volume 音量
     */
    void onVadVolumeChange(float volume);

    /**
     * 上下文输入
     */
    void onContextInput(String msg);

    /**
     * 上下文输出
     */
    void onContextOutput(String msg);

}
