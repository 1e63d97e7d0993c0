package com.quavador.aios.common.config;

/**
 * @describe AIOS消息主题
 */

public class AIOSTopic {
    /**
     * VAD 状态
     */
    public static final String VAD_STATE = "vad.state";
    /**
     * ASR 状态
     */
    public static final String NATIVE_STATE = "asr.state";
    /**
     * CLOUD 状态
     */
    public static final String CLOUD_STATE = "cloud.state";
    /**
     * AIOS 状态
     */
    public static final String AIOS_STATE = "aios.state";
    /**
     * 节点就绪
     */
    public static final String NODE_READY = "nodes.ready";
}
