package com.quavador.aios.common.property;

/**
 * 语音定制相关属性描述类
 */
public class CustomizeProperty {

    /**
     * 定制相关的关键属性字段KEY之间的分隔符，例如aios.other.customize&&Key_SecretKey&&Key_APIKEY&&Alias&&软搜&&0&&index
     */
    public static final String KEYS_DIVIDER = "&&";
}
