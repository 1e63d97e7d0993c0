/*
 * Defines slash-separated configuration key paths, every one rooted at "/keys/", as string
 * constants grouped by the code that reads them. The top-level constants have no access modifier,
 * so only classes in this package can see them, while the nested ADAPTER, SDK, WECHAT and DAEMON
 * groups are public. Each group repeats the same literals under its own names;
 * "/keys/aios/log/level", for example, is written out five times, so renaming a stored key means
 * editing every copy. All values are compile-time constants, so they are inlined into calling
 * classes, which must be recompiled after a value changes.
 */
package com.quavador.aios.common.config;

/**
 * @describe AIOS配置项
 */

public class KEYS {
    /**
     * AIOS 日志等级
     */
    final static String AIOS_LOG_LEVEL = "/keys/aios/log/level";

    /**
     * AIOS 模块注册表
     */
    final static String MODULES_INCLUDE = "/keys/modules/include";

    /**
     * SDS 词库
     */
    final static String SDS_CLUSTER = "/keys/switch/poicluster";

    /**
     * Like the rest of the top-level group these lack public, so code outside this package has to
     * reach the same strings through a nested group; TTS_PARAM, for instance, is public only as
     * DAEMON.TTS_PARAM.
     */
    final static String TTS_VOLUME = "/keys/tts/volume";
    final static String TTS_PARAM = "/keys/tts/param";
    final static String MYLOCATION = "/keys/mylocation";
    /**
     * The value "/keys/switch/aec" is also copied into ADAPTER, WECHAT and DAEMON, four separate
     * literals in all.
     */
    final static String SWITCH_AEC = "/keys/switch/aec";

    /**
     * 设备认证类型
     */
    final static String AUTH_DEVICEIDTYPE = "/keys/auth/deviceIdType";

    /**
     * 设备ID:ANDROID_OS_BUILD_SERIAL
     */
    final static String DEVICEID_ANDROID_OS_BUILD_SERIAL = "/keys/deviceId/android_os_build_serial" ;

    /**
     * 设备ID:IMEI
     */
    final static String DEVICEID_IMEI = "/keys/deviceId/imei" ;

    /**
     * 设备ID：MAC地址
     */
    final static String DEVICEID_MAC = "/keys/deviceId/mac" ;

    /**
     * 设备ID:ANDROID_ID
     */
    final static String DEVICEID_ANDROIDID = "/keys/deviceId/androidId" ;

    /**
     * 播放风格[IM、类app交互方式的本地音乐播放]
     */
    final static String MUSIC_PLAY_STYLE = "/keys/switch/music/list" ;

    /**
     * 播放风格[IM、类app交互方式的FM播放]
     */
    final static String FM_PLAY_STYLE = "/keys/switch/netfm/list" ;

    /**
     * WAKEUP_WORDS_MAJOR ("/keys/wakeup/words/major") and WAKEUP_MAJOR below
     * ("/keys/wakeup/major") are different keys whose paths differ only by the words segment, so
     * the two names are not interchangeable.
     */
    final static String WAKEUP_WORDS_MAJOR = "/keys/wakeup/words/major";
    final static String TTS_RES = "/keys/tts/res";
    final static String ONESHOT_SWITCH = "/keys/switch/oneshot";
    final static String WAKEUP_SWITCH_SAVE = "/keys/switch/wakeupsave";
    final static String WAKEUP_WORDS_ONESHOT = "/keys/wakeup/words/oneshot";
    final static String NUMBER_CORRECT = "/keys/switch/numcorrect";
    final static String CALLING_BROADCAST = "/keys/switch/callin/broadcast";
    /**
     * MUSIC_LIST and NET_FM_LIST hold the same strings as MUSIC_PLAY_STYLE and FM_PLAY_STYLE
     * above, so both names address one stored entry; editing one literal without the other would
     * split it into two keys.
     */
    final static String MUSIC_LIST = "/keys/switch/music/list";
    final static String NET_FM_LIST = "/keys/switch/netfm/list";
    final static String WAKEUP_MAJOR = "/keys/wakeup/major";
    final static String WAKEUP_WORD = "/keys/switch/wakeupword";
    final static String PAUSE_TIME = "/keys/vad/pausetime";

    /**
     * Public copies for this group, each matching the top-level string of the same name, plus
     * NET_STATE and WAKEUP_WORDS_MINOR, which are defined nowhere else in this class.
     */
    public static class ADAPTER {

        /**
         * AIOS 日志等级
         */
        public final static String AIOS_LOG_LEVEL = "/keys/aios/log/level";

        /**
         * AIOS 模块注册表
         */
        public final static String MODULES_INCLUDE = "/keys/modules/include";

        /**
         * SDS 词库
         */
        public final static String SDS_CLUSTER = "/keys/switch/poicluster";

        public final static String TTS_VOLUME = "/keys/tts/volume";
        public final static String NET_STATE = "/keys/net/state";
        public final static String MYLOCATION = "/keys/mylocation";
        public final static String WAKEUP_WORDS_MAJOR = "/keys/wakeup/words/major";
        public final static String WAKEUP_WORDS_MINOR = "/keys/wakeup/words/minor";
        public final static String TTS_RES = "/keys/tts/res";
        /**
         * 播放风格[IM、类app交互方式的本地音乐播放]
         */
        public final static String MUSIC_PLAY_STYLE = "/keys/switch/music/list" ;
        public final static String WAKEUP_WORDS_ONESHOT = "/keys/wakeup/words/oneshot";

        /**
         * 播放风格[IM、类app交互方式的FM播放]
         */
        public final static String FM_PLAY_STYLE = "/keys/switch/netfm/list" ;

        public final static String SWITCH_AEC = "/keys/switch/aec";
    }

    /**
     * Exposes a single key, the log level.
     */
    public static class SDK{
        /**
         * AIOS 日志等级
         */
        public final static String AIOS_LOG_LEVEL = "/keys/aios/log/level";
    }

    /**
     * Carries the device-identity keys also found at top level and in DAEMON, plus WECHAT_STATE,
     * whose /keys/android branch appears nowhere else in this class.
     */
    public static class WECHAT{
        public final static String WECHAT_STATE = "/keys/android/wechat/state";

        /**
         * AIOS 日志等级
         */
        public final static String AIOS_LOG_LEVEL = "/keys/aios/log/level";

        public final static String SWITCH_AEC = "/keys/switch/aec";

        /**
         * 设备认证类型
         */
        public final static String AUTH_DEVICEIDTYPE = "/keys/auth/deviceIdType";

        /**
         * 设备ID:ANDROID_OS_BUILD_SERIAL
         */
        public final static String DEVICEID_ANDROID_OS_BUILD_SERIAL = "/keys/deviceId/android_os_build_serial" ;

        /**
         * 设备ID:IMEI
         */
        public final static String DEVICEID_IMEI = "/keys/deviceId/imei" ;

        /**
         * 设备ID：MAC地址
         */
        public final static String DEVICEID_MAC = "/keys/deviceId/mac" ;

        /**
         * 设备ID:ANDROID_ID
         */
        public final static String DEVICEID_ANDROIDID = "/keys/deviceId/androidId" ;
    }

    /**
     * Besides copies of top-level keys, this group adds SWITCH_WAKEUP, SWITCH_COMMANDWAKEUP,
     * SWITCH_INTERRUPT, the external serial path used for authentication, and the ACC and recorder
     * state keys, none of which another group defines.
     */
    public static class DAEMON{

        /**
         * AIOS 日志等级
         */
        public static final String AIOS_LOG_LEVEL = "/keys/aios/log/level";

        public final static String TTS_VOLUME = "/keys/tts/volume";
        public final static String TTS_PARAM = "/keys/tts/param";
        public final static String MYLOCATION = "/keys/mylocation";

        public final static String WAKEUP_WORDS_MAJOR = "/keys/wakeup/words/major";

        /**
         * 开关
         */
        public final static String SWITCH_WAKEUP = "/keys/switch/wakeup";
        /**
         * WAKEUP_COMMANDWAKEUP sits under /keys/wakeup/exclude, while SWITCH_COMMANDWAKEUP below
         * sits under /keys/switch; the names look alike but address different entries.
         */
        public final static String WAKEUP_COMMANDWAKEUP = "/keys/wakeup/exclude/commands";

        /**
         * 外部配置串口地址
         */
        public static final String AUTH_EXTERNAL_SERIAL_PATH="/keys/auth/externalSerialPath";

        /**
         * 设备认证类型
         */
        public static final String AUTH_DEVICEIDTYPE = "/keys/auth/deviceIdType";

        /**
         * 设备ID:ANDROID_OS_BUILD_SERIAL
         */
        public static final String DEVICEID_ANDROID_OS_BUILD_SERIAL = "/keys/deviceId/android_os_build_serial" ;

        /**
         * 设备ID:IMEI
         */
        public static final String DEVICEID_IMEI = "/keys/deviceId/imei" ;

        /**
         * 设备ID：MAC地址
         */
        public static final String DEVICEID_MAC = "/keys/deviceId/mac" ;

        /**
         * 设备ID:ANDROID_ID
         */
        public static final String DEVICEID_ANDROIDID = "/keys/deviceId/androidId" ;

        public final static String SWITCH_COMMANDWAKEUP = "/keys/switch/commandwakeup";
        public final static String SWITCH_INTERRUPT = "/keys/switch/interrupt";
        public final static String SWITCH_AEC = "/keys/switch/aec";

        /**
         * AIOS 模块注册表
         */
        public final static String MODULES_INCLUDE = "/keys/modules/include";

        /**
         * SDS 词库
         */
        public final static String SDS_CLUSTER = "/keys/switch/poicluster";
        public final static String NUMBER_CORRECT = "/keys/switch/numcorrect";

        /**
         * 播放风格[IM、类app交互方式的本地音乐播放]
         */
        public final static String MUSIC_LIST = "/keys/switch/music/list" ;
        /**
         * 播放风格[IM、类app交互方式的FM播放]
         */
        public final static String NET_FM_LIST = "/keys/switch/netfm/list" ;

        public final static String CALLING_BROADCAST = "/keys/switch/callin/broadcast";
        public final static String WAKEUP_MAJOR = "/keys/wakeup/major";
        /**
         * ACC_STATE and RECORDER_STATE exist only here, so no other group has a name for them.
         */
        public final static String ACC_STATE = "/keys/acc/state";
        public final static String RECORDER_STATE = "/keys/recorder/state";
        public final static String TTS_RES = "/keys/tts/res";
        public final static String ONESHOT_SWITCH = "/keys/switch/oneshot";
        public final static String WAKEUP_SWITCH_SAVE = "/keys/switch/wakeupsave";
        public final static String WAKEUP_WORD = "/keys/switch/wakeupword";
        public final static String PAUSE_TIME = "/keys/vad/pausetime";
    }
}
