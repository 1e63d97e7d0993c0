/*
 * Static helpers that speak text or stop speech by publishing the "speak" and "shutup" topics on
 * the SDK node. The speak forms differ in what they send: text with a priority, or text with
 * priority, ttsId and an audio-focus type. The priority constants run from 0, reserved, to 3,
 * emergency. The stop methods all go through shutupTTS and differ only in the id string they send.
 */
package com.quavador.aios.sdk.manager;

import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.quavador.ailog.AILog;
import com.quavador.aios.sdk.SDKNode;

public final class AIOSTTSManager {
    private static final String TAG = "AIOSTTSManager";

    public static final int PRIORITY_RESERVED = 0;// 保留级别，优先级最低
    public static final int PRIORITY_NORMAL = 1;// 普通级别
    public static final int PRIORITY_HIGH = 2;// 高级别
    public static final int PRIORITY_EMERGENCY = 3;// 紧急级别

    public static void speak(String text){
        AILog.d(TAG, "[AIOSTTSManager#speak()] with: text = [" + text + "]");
        if (!TextUtils.isEmpty(text)) {
            // Empty or null text is not published, and the priority sent is always "1".
            SDKNode.getInstance().publish("speak", text, String.valueOf(PRIORITY_NORMAL));
        }
    }

    @Deprecated
    public static void speak(String text, String priority) {
        AILog.d(TAG, "[AIOSTTSManager#speak()] with: text = [" + text + "], priority = [" + priority + "]");
        // Unlike speak(String), this form publishes even empty text and passes priority as given,
        // with no range check.
        SDKNode.getInstance().publish("speak", text, priority);
    }

    /**
     * 返回ttsId
     */
    public static long speakNormal(String text, long ttsId){
        // Each of the three shortcuts requests transient audio focus that allows ducking and
        // returns the caller's ttsId unchanged; only the priority differs.
        return speak(text, PRIORITY_NORMAL, ttsId, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    /**
     * 返回ttsId
     */
    public static long speakHigh(String text, long ttsId){
        return speak(text, PRIORITY_HIGH, ttsId, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    /**
     * 返回ttsId
     */
    public static long speakEmergency(String text, long ttsId){
        return speak(text, PRIORITY_EMERGENCY, ttsId, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    /**
     * 播报文字
     * @param text      预期播报的文字
     * @param priority  播报优先级，整形数值，0-3
     * @param ttsId     指定播报的ttsId
     * @param audioFocusType  注册AudioFocus的焦点类型
     */
    public static long speak(String text, int priority, long ttsId, int audioFocusType){
        AILog.d(TAG, "[AIOSTTSManager#speak()] with: " +
                "text = [" + text + "], " +
                "priority = [" + priority + "], " +
                "ttsId = [" + ttsId + "], " +
                "audioFocusType = [" + audioFocusType + "]");

        // Only this form checks the node. It returns the given ttsId after publishing and -1 if
        // there is no node, so a caller passing -1 as ttsId cannot tell the two apart.
        if(SDKNode.getInstance() != null){
            SDKNode.getInstance().publish("speak",
                    text,
                    String.valueOf(priority),
                    String.valueOf(ttsId),
                    String.valueOf(audioFocusType));

            return ttsId;
        } else {
            Log.w(TAG, "bc is null when plays "+text);
            return -1;
        }
    }

    /**
     * 停止全部TTS。
     */
    public static void stopAllTTS() {
        // The empty id and "0" are the two ids that select stop-all and stop-current, so
        // stopTTS(0) sends the same "0" as stopCurrTTS.
        shutupTTS("");
    }

    /**
     * 停止当前播放TTS。
     */
    public static void stopCurrTTS() {
        shutupTTS("0");
    }

    @Deprecated
    public static void stopTTS(int ttsId) {
        AILog.d(TAG, "[AIOSTTSManager#stopTTS(int)] with: ttsId = [" + ttsId + "]");
        shutupTTS(ttsId + "");
    }

    public static void stopTTS(long ttsId) {
        AILog.d(TAG, "[AIOSTTSManager#stopTTS(long)] with: ttsId = [" + ttsId + "]");
        // The id is sent as a decimal string, so 42 becomes "42".
        shutupTTS(ttsId + "");
    }

    private static void shutupTTS(String ttsId) {
        AILog.d(TAG, "[AIOSTTSManager#shutupTTS()] with: ttsId = [" + ttsId + "]");
        SDKNode.getInstance().publish("shutup", ttsId);
    }
}
