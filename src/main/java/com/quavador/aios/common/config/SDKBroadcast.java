/*
 * Holds two groups of string constants: Action names, most of the form
 * "aios.intent.action.<NAME>", and ExtraProperty keys for the parameters that go with them. The
 * two nested classes reuse simple names, AIOS_ENABLE and AIOS_STATE, with different values, so
 * references need the nested class name to pick the right one.
 */
package com.quavador.aios.common.config;

/**
 * @describe SDK 引擎内部通信使用
 */

public class SDKBroadcast {
    public static final class Action {
        /**
         * 启动引擎
         */
        public static final String BOOT_AIOS = "aios.intent.action.BOOT";

        /**
         * 开关引擎
         */
        public static final String AIOS_ENABLE = "aios.intent.action.ENABLE";

        /**
         * 通知引擎开/关状态
         */
        public static final String AIOS_STATE = "aios.intent.action.STATE";

        /**
         * 启动自定义SDK节点时使用
         */
        public static final String NODE_START = "aios.intent.action.START_SDK_NODE";


        public static final String CUSTOMIZE_AIOS = "aios.intent.action.CUSTOMIZE";
        public static final String REBOOT_AIOS = "aios.intent.action.REBOOT";

        /**
         * 启动模块
         */
        public static final String BOOT_PHONE = "aios.intent.action.phone.BOOT";
        /**
         * Module boot actions put a lowercase module segment before BOOT, as in
         * "aios.intent.action.music.BOOT".
         */
        public static final String BOOT_MUSIC = "aios.intent.action.music.BOOT";
        public static final String BOOT_MAP = "aios.intent.action.map.BOOT";
        public static final String BOOT_FM = "aios.intent.action.fm.BOOT";

        /**
         * ACC通知
         */
        public static final String ACC_ON = "com.android.action_acc_on";
        /**
         * ACC_ON and ACC_OFF use a "com.android.action_" form outside the aios scheme, while ACC
         * below stays inside it as "aios.intent.action.accstat".
         */
        public static final String ACC_OFF = "com.android.action_acc_off";
        public static final String ACC = "aios.intent.action.accstat";

        /**
         * 复位录音机
         */
        public static final String RESET_RECORDER = "aios.intent.action.RESET_RECORDER";

        /**
         * 停止小i录音机事件
         */
        public static final String STOP_RECORDER = "aios.intent.action.RECORDER_STOP";

        /**
         * 启动小i录音机事件
         */
        public static final String START_RECORDER = "aios.intent.action.RECORDER_START";

        /**
         * 检查自定义放置布局是否是正常的布局，如果不正常则使用默认布局
         */
        public static final String CUSTOMIZE_LAYOUT = "aios.intent.action.CUSTOMIZE_LAYOUT";

        /**
         * 设置微信消息弹窗开关
         */
        public static final String POP_MESSAGES = "aios.intent.action.WECHAT_POP_MESSAGES_ENABLE";

        /**
         * 默认总线服务配置发生变化
         */
        public static final String AIOS_DEFAULT_BUS_SERVER_CHANGED = "aios.intent.action.DEFAULT_BUS_SERVER_CHANGED";

    }

    /**
     * The key styles are mixed: most are underscore words such as "aios_enable", but AIOS_STATE is
     * the dotted "aios.intent.extra.STATE".
     */
    public static final class ExtraProperty {
        /**
         * 参数携带数据
         */
        public static final String CUSTOMIZE_PARAMS = "customize_params";

        /**
         * 开关功能的传参
         */
        public final static String AIOS_ENABLE = "aios_enable";

        /**
         * 引擎状态的传参
         */
        public final static String AIOS_STATE = "aios.intent.extra.STATE";

        /**
         * 设置微信消息弹窗开关
         */
        public static final String WECHAT_ENABLE = "wechat_pop_messages_enable";

        /**
         * 默认总线服务
         */
        public static final String DEFAULT_BUS_SERVER = "default_bus_server";
    }
}
