/*
 * Holds settings constants: integer codes for two dialogue display styles and string names of TTS
 * voices.
 */
package com.quavador.aios.common.property;

/**
 * 设置相关属性描述类
 */
public class SettingProperty {

    /**
     * 对话模式属性
     */
    public static final class DialogueProperty {

        public static final int BUBBLE_STYLE = 1;     //气泡式对话

        public static final int CLASSICS_STYLE = 2;   //经典式对话
    }

    /**
     * tts相关属性
     */
    public static final class TtsResProperty {

        /**
         * These values are the display names themselves, written in Chinese, rather than ASCII
         * keys.
         */
        public static final String LIN_ZHILING = "林志玲";
        public static final String GUO_DEGANG = "郭德纲";

    }
}
