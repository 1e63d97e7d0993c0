package com.quavador.aios.common.property;

/**
 * 全局相关属性描述类
 */
public class GlobalProperty {

    /**
     * 列表类属性值之间的分隔符，例如 文本型变量的值列表 歌名列表("晴天,龙卷风,兰亭序,...")、地名列表 ("南京,北京,上海,...")
     */
    public static final String SEPARATOR = ",";
}
