/*
 * Collects system-level constants for the AIOS internal bus. Binding names select a domain. A
 * scene mode code sits alongside volume and brightness command verbs. Lowercase names identify
 * device components whose state can be queried. The values are plain strings or ints with no
 * behaviour of their own.
 */
package com.quavador.aios.common.property;

/**
 * 系统相关属性描述类
 */
public class SystemProperty {

    /**
     * aios内部总线绑定类型属性
     */
    public static final class BindingProperty {

        /**
         * Every binding value is a distinct lowercase key; a new domain needs a new key that does
         * not collide with these.
         */
        public static final String BINDING_MAP = "map";//地图

        public static final String BINDING_MUSIC = "music";//音乐

        public static final String BINDING_PHONE = "phone";//电话

        public static final String BINDING_CUSTOMIZE = "customize";//第三方语音定制领域

        public static final String BINDING_OTHER = "other";//网络搜索

        public static final String BINDING_SYSTEM = "system";//系统配置

        public static final String BINDING_STATUS = "status";//部分系统状态查询

        public static final String BINDING_SETTING = "setting";//系统设置

        public static final String BINDING_RADIO = "radio";//电台

        public static final String BINDING_AUDIO = "audio";

        public static final String BINDING_UI = "ui";//处理互相依赖的领域，例如c6的多领域切换

        public static final String BINDING_FM = "fm";//convio fm 模块

        public static final String BINDING_NOTIFICATION = "notification";//通知模块
    }

    public static final class SceneModeProperty {

        public static final int SUSPEND = 2;//车载
    }

    /**
     * AIOS内部音量请求命令和状态通知命令属性
     */
    public static final class VolumeProperty {

        public static final String VOLUME_RAISE = "raise";        //增大音量或增大媒体音量
        public static final String VOLUME_LOWER = "lower";        //减小音量或减小媒体音量
        public static final String VOLUME_MAX = "max";            //最大音量或最大媒体音量
        public static final String VOLUME_MIN = "min";            //最小音量或最小媒体音量
        public static final String VOLUME_MUTE = "mute";          //静音或全局静音
        public static final String VOLUME_UNMUTE = "unmute";      //取消静音或取消全局静音
    }

    /**
     * Uses the same four verb strings as VolumeProperty (max, min, lower, raise), so a bare verb
     * does not tell volume from brightness; the surrounding command or binding has to.
     */
    public static final class BrightnessProperty {
        public static final String BRIGHTNESS_MAX = "max";
        public static final String BRIGHTNESS_MIN = "min";
        public static final String BRIGHTNESS_LOWER = "lower";
        public static final String BRIGHTNESS_RAISE = "raise";
    }

    /**
     * Component names are lowercase, and multi-word names use underscores, e.g. driving_recorder
     * and tire_pressure.
     */
    public static final class CommonStateProperty {
        public static final String STATE_BLUETOOTH = "bluetooth";
        public static final String STATE_WIFI = "wifi";
        public static final String STATE_HOT = "hot";
        public static final String STATE_EDOG = "edog";
        public static final String STATE_SCREEN = "screen";
        public static final String STATE_DRIVING_RECORDER = "driving_recorder";
        public static final String STATE_TIRE_PRESSURE = "tire_pressure";
        public static final String STATE_FM_SEND = "fm_send";
    }

}
