/*
 * Holds the SDK's version name, its numeric code stored as a string, and a short change
 * description.
 */
package com.quavador.aios.sdk;

/**
 * 车载AIOS-SDK 版本信息
 */

public final class SDKBuild {

    public static class VERSION{

        public static final String NAME = "1.1.2.160918.3";

        public static final String CODE = "112";

        public static final String DESCRIPTION = "新增TTS定制演示";
    }
}
