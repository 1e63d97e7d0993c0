/*
 * Defines the string names used by the SDK API, grouped by feature area in nested classes. Most
 * names are constant expressions built from SDK_PREFIX, a per-area prefix and a dotted suffix:
 * "sdk." + "phone" + ".accept.incoming" gives "sdk.phone.accept.incoming". A number of names skip
 * the prefix or use slash paths instead, so the leading text alone does not tell which group a
 * name belongs to. Being compile-time constants, all values are inlined into callers, which must
 * be recompiled when a value changes.
 */
package com.quavador.aios.common.config;

public class SDKApi {
    /***SDK节点***/
    //api前缀，用于对原有api添加的前缀
    public static final String SDK_PREFIX = "sdk.";

    /**
     * ABANDON_NO_LISTENER and WX_AUDIO_STATE are the only top-level names built on SDK_PREFIX; the
     * rest are bare strings. NODES_READY holds "nodes.ready", the same string as
     * AIOSTopic.NODE_READY, but AIOS_STATE is "keys.aios.state", not AIOSTopic.AIOS_STATE's
     * "aios.state", so the two classes cannot be swapped for that name.
     */
    public static final String ABANDON_NO_LISTENER = SDK_PREFIX + "abandon.no.listener";
    /**
     * SDK初始化就绪
     */
    public static final String NODES_READY = "nodes.ready";

    /**
     * 内核就绪
     */
    public static final String KERNEL_READY = "kernel.ready";

    /**
     * SDK模块就绪
     */
    public static final String ADAPTER_READY = "adapter.nodes.ready";

    /**
     * 三方接入就绪
     */
    public static final String THIRD_READY = "third.nodes.ready";

    /**
     * 同步数据通知aios状态变化
     */
    public static final String DATA_SYNC_STATE = "data.sync.state";

    /**
     * 本地歌曲同步结果
     */
    public static final String ASSET_SONGS = "asset.songs";

    /**
     * AIOS功能开关状态
     */
    public static final String AIOS_STATE = "keys.aios.state";
    /**
     * 播放器
     */
    public static final String PLAYER_STATE = "player.tts.state";
    /**
     * 录音机
     */
    public static final String RECORDER_STATE = "recorder.state";

    /**
     * Resolves to "sdk.wechat.audio.state"; the UI and TTS names after it carry no prefix.
     */
    public static final String WX_AUDIO_STATE = SDK_PREFIX + "wechat.audio.state";
    /***application ui ***/
    //点击麦克风透传TTS信息，规避第一句话和tts冲突的问题
    public static final String UI_MIC_CLICK = "ui.mic.click";
    //点击麦克风进入选择账号界面，直接显示云端的错误码和错误信息
    public static final String UI_MIC_CLICK_AUTH_FAILED = "ui.mic.click.auth.failed";
    /**
     * UI暂停唤醒
     */
    public static final String UI_PAUSE = "ui.pause";

    /**
     * UI恢复唤醒
     */
    public static final String UI_STOP = "ui.stop";

    /**
     * 请求TTS播放
     */
    public static final String SPEAK = "speak";

    /**
     * 停止TTS播放
     */
    public static final String SHUTUP = "shutup";

    /**
     * 停止TTS播放的确认
     */
    public static final String SHUTUP_ACK = "shutup-ack";

    /**
     * 使用微信语音服务，停止小i录音机，防止抢夺底层 mic 资源
     */
    public static final String NOTIFICATION_PICKUP_MESSAGE ="notification.pickup.message";

    /***电话***/
    public static final class PhoneApi {
        /**
         * DOMAIN is a slash path kept apart from the dotted prefix the names are built from;
         * nothing here derives one from the other, so renaming an area means changing both.
         */
        public static final String DOMAIN = "/sdk/phone";

        /**
         * Evaluates to "sdk.phone"; each suffix below begins with its own dot, so the prefix
         * itself does not end in one.
         */
        public static final String PHONE_PREFIX = SDK_PREFIX + "phone";

        /**
         * 接收来电
         */
        public static final String INCOMING_ACCEPT = PHONE_PREFIX + ".accept.incoming";

        /**
         * 拒绝来电
         */
        public static final String INCOMING_REJECT = PHONE_PREFIX + ".reject.incoming";

        /**
         * 用户主动发出电话
         */
        public static final String OUTGOING = PHONE_PREFIX + ".outgoing.call";

        /**
         * 响铃
         */
        public static final String INCOMING_RING = PHONE_PREFIX + ".incoming.ring";

        /**
         * Counterpart of INCOMING_RING, resolving to "sdk.phone.outgoing.ring".
         */
        public static final String OUTGOING_RING = PHONE_PREFIX + ".outgoing.ring";
        /**
         * 接通
         */
        public static final String CALL_OFFHOOK = PHONE_PREFIX + ".call.offhook";

        /**
         * 挂断
         */
        public static final String CALL_IDLE = PHONE_PREFIX + ".call.idle";

        /**
         * 来电 UI
         */
        public static final String INCOMING_UI = PHONE_PREFIX + ".incoming.ui";

        /**
         * NUMBER_CORRECT and INCOMING_BROADCAST end in ".enable":
         * "sdk.phone.number.correct.enable" and "sdk.phone.incoming.broadcast.enable".
         */
        public static final String NUMBER_CORRECT = PHONE_PREFIX + ".number.correct.enable";

        public static final String INCOMING_BROADCAST = PHONE_PREFIX + ".incoming.broadcast.enable";

        /**
         * 通讯录
         */
        public static final String CONTACTS_SYNC = "phone.contacts";
        /**
         * CONTACTS_SYNC, CONTACTS_CLEAR and BLUETOOTH_STATE_SET are bare "phone." strings without
         * SDK_PREFIX, unlike the rest of this group.
         */
        public static final String CONTACTS_CLEAR = "phone.contacts.clear";

        /**
         * 蓝牙状态设置
         */
        public static final String BLUETOOTH_STATE_SET = "phone.bluetooth.state";
        /**
         * This one does use the prefix, so the set and get names differ by more than a suffix:
         * "phone.bluetooth.state" versus "sdk.phone.bluetooth.state.get".
         */
        public static final String BLUETOOTH_STATE_GET = PHONE_PREFIX + ".bluetooth.state.get";
    }

    /***多媒体***/
    public static final class MusicApi {
        /**
         * Same layout as PhoneApi, and every name in this group starts with MUSIC_PREFIX,
         * "sdk.music".
         */
        public static final String DOMAIN = "/sdk/music";
        public static final String MUSIC_PREFIX = SDK_PREFIX + "music";
        /**
         * 默认
         */
        public static final String PLAY = MUSIC_PREFIX + ".play";

        /**
         * 播放顺序模式
         */
        public static final String PLAY_MODE = MUSIC_PREFIX + ".play.mode";
        /**
         * 歌曲搜索
         */
        public static final String SEARCH = MUSIC_PREFIX + ".search";
        /**
         * Inserts ".songs", giving "sdk.music.songs.search.result", whereas FmApi.SEARCH_RESULT is
         * "sdk.fm.search.result"; the two groups differ here.
         */
        public static final String SEARCH_RESULT = MUSIC_PREFIX + ".songs.search.result";

        /**
         * 设置播放状态
         */
        public static final String PLAY_STATUS_CHANGE = MUSIC_PREFIX + ".play.status.change";

        /**
         * 默认暂停
         */
        public static final String PAUSE = MUSIC_PREFIX + ".pause";

        /**
         * 默认恢复播放
         */
        public static final String RESUME = MUSIC_PREFIX + ".resume";

        /**
         * 随机播放
         */
        public static final String RANDOM = MUSIC_PREFIX + ".play.random";

        /**
         * 播放上一首
         */
        public static final String PREV = MUSIC_PREFIX + ".prev";

        /**
         * 播放下一首
         */
        public static final String NEXT = MUSIC_PREFIX + ".next";

        /**
         * 停止播放
         */
        public static final String STOP = MUSIC_PREFIX + ".stop";

        /**
         * 退出播放
         */
        public static final String EXIT = MUSIC_PREFIX + ".exit";

        /**
         * 打开音乐 APP
         */
        public static final String OPEN = MUSIC_PREFIX + ".open";

        /**
         * 歌词状态改变，云端用
         */
        public static final String LYRIC_STATE = MUSIC_PREFIX + ".lyric";

        /**
         * 同步音乐到主板后，app告诉SDK执行结果
         */
        public static final String SYNC_MUSICS_RESULT = MUSIC_PREFIX + ".sync.result";

        /**
         * 开启或关闭本地音乐扫描功能
         */
        public static final String LOCAL_SCAN_ENABLE = MUSIC_PREFIX + ".local.scan.enable";

        /**
         * 本地音乐app包名版本及最低兼容版本号
         */
        public static final String LOCAL_MUSIC_INFO = MUSIC_PREFIX + ".local.app.info";

        /**
         * 本地音乐清除
         */
        public static final String LOCAL_MUSIC_CLEAN = MUSIC_PREFIX + ".local.app.clean";

        /**
         * 开启或关闭本地音乐列表展示
         */
        public static final String DISPLAY_LIST_ENABLE = MUSIC_PREFIX + ".display.list.enable";
        /**
         * 本地音乐搜索
         */
        public static final String MUSIC_LOCAL_SEARCH = MUSIC_PREFIX + ".local.search";
        /**
         * Resolves to "sdk.music.local.search.result", separate from SEARCH_RESULT above.
         */
        public static final String MUSIC_LOCAL_SEARCH_RESULT = MUSIC_PREFIX + ".local.search.result";
    }

    /***地图***/
    public static final class MapApi {
        public static final String DOMAIN = "/sdk/map";
        /**
         * MAP_PREFIX is "sdk.map"; JUST_CLOSE_MAP below, for instance, resolves to
         * "sdk.map.direct.close.enable".
         */
        public static final String MAP_PREFIX = SDK_PREFIX + "map";
        /**
         * 本地地图 APP 包名、版本及最低兼容版本号
         */
        public static final String LOCAL_MAP_INFO = MAP_PREFIX + ".local.app.info";
        /**
         * 离线地图建模数据清除
         */
        public static final String LOCAL_MAP_CLEAN = MAP_PREFIX + ".local.app.clean";
        /**
         * 控制地图打开/关闭
         */
        public static final String JUST_CLOSE_MAP = MAP_PREFIX + ".direct.close.enable";
        /**
         * 开始导航
         */
        public static final String NAVI_START = MAP_PREFIX + ".navi.start";
        /**
         * 取消导航
         */
        public static final String NAVI_CANCEL = MAP_PREFIX + ".navi.cancel";
        /**
         * 推荐较优路途
         */
        public static final String NAVI_OPTIMIZE = MAP_PREFIX + ".navi.optimize";
        /**
         * 定位
         */
        public static final String LOCATE = MAP_PREFIX + ".locate";
        /**
         * 查看概览
         */
        public static final String OVERVIEW = MAP_PREFIX + ".overview";
        /**
         * 地图缩放
         */
        public static final String ZOOM = MAP_PREFIX + ".zoom";
    }

    /***三方接入指令***/
    public static final class CustomizeApi{
        public static final String CUSTOMIZE_PREFIX = SDK_PREFIX + "customize";

        /**
         * Unlike the other groups' "/sdk/<area>" form, this DOMAIN puts the segments the other way
         * round as "/customize/sdk", while CUSTOMIZE_PREFIX above is still "sdk.customize".
         */
        public static final String DOMAIN = "/customize/sdk";
        /**
         * 已安装App扫描
         */
        public static final String APP_SCAN_ENABLE = CUSTOMIZE_PREFIX + ".app.scan.enable";
        /**
         * 自定义指令 注册
         */
        public static final String COMMAND_REG = CUSTOMIZE_PREFIX + ".command.register";
        /**
         * 自定义指令 注销
         */
        public static final String COMMAND_UNREG = CUSTOMIZE_PREFIX + ".command.unregister";
        /**
         * 清除自定义指令(除车控指令, 系统指令, 微信同步过来的指令外)
         */
        public static final String COMMAND_CLEAN = CUSTOMIZE_PREFIX + ".command.clean";
        /**
         * 自定义指令 状态改变
         */
        public static final String COMMAND_EFFECT = CUSTOMIZE_PREFIX + ".command.effect";
        /**
         * 录音机定制指令
         */
        public static final String RECORDER_CUSTOMIZE = CUSTOMIZE_PREFIX + ".recorder.customize";
        /**
         * 定制提示语话术
         */
        public static final String CUSTOMIZE_TTS = CUSTOMIZE_PREFIX + ".tips.common";

        /**
         * AEC前置和定制的后置AEC
         */
        public static final String AEC_ENABLE = CUSTOMIZE_PREFIX + ".aec.enable";
        public static final String REVERSED_CHANNEL_ENABLE = CUSTOMIZE_PREFIX + ".reversed.channel.enable";

        /**
         * 设置aios录音开关
         */
        public static final String INTERRUPT_ENABLE = CUSTOMIZE_PREFIX + ".interrupt.enable";

        /**
         * 定制唤醒词
         */
        public static final String CUSTOMIZE_MAJOR_WAKEUP = CUSTOMIZE_PREFIX + ".major.wakeup.customize";
        /**
         * This string is CUSTOMIZE_MAJOR_WAKEUP's string plus ".thresh", so a match by prefix
         * would catch both; only an exact comparison tells them apart.
         */
        public static final String CUSTOMIZE_WAKEUP_THRESH = CUSTOMIZE_PREFIX + ".major.wakeup.customize.thresh";
        /**
         * The strings omit the word wakeup found in the field names:
         * "sdk.customize.native.shortcut.enable" and, below,
         * "sdk.customize.native.shortcut.single.disable".
         */
        public static final String NATIVE_SHORTCUT_WAKEUP_ENABLE = CUSTOMIZE_PREFIX + ".native.shortcut.enable";
        public static final String NATIVE_SHORTCUT_WAKEUP_SINGLE_DISABLE = CUSTOMIZE_PREFIX + ".native.shortcut.single.disable";
        public static final String CUSTOMIZE_SHORTCUT_WAKEUP = CUSTOMIZE_PREFIX + ".shortcut.wakeup.customize";
        public static final String SHORTCUT_WAKEUP_EFFECT = CUSTOMIZE_PREFIX + ".shortcut.wakeup.effect";

        /**
         * 定制启动提示语
         */
        public static final String CUSTOMIZE_LAUNCH_TIPS = CUSTOMIZE_PREFIX + ".launch.tips.customize";

        public static final String SPEECH_RATE = CUSTOMIZE_PREFIX + ".speech.rate";

        /**
         * The string contains an underscore, "sdk.customize.oneshot_switch.enable", where the
         * other names in this class use only dots.
         */
        public static final String ONESHOT_SWITCH_ENABLE = CUSTOMIZE_PREFIX + ".oneshot_switch.enable";
    }

    /***状态上报***/
    public static final class StatusApi{
        /**
         * Like the groups after it, StatusApi defines no DOMAIN; only the phone, music, map and
         * customize groups do. VOLUME_CHANGE, for example, becomes "sdk.status.vad.volume.change".
         */
        public static final String STATUS_PREFIX = SDK_PREFIX + "status";
        /**
         * VAD有效音
         */
        public static final String VOLUME_CHANGE = STATUS_PREFIX + ".vad.volume.change";

        /**
         * VAD录音
         */
        public static final String LISTENING_CHANGE = STATUS_PREFIX + ".listen.change";

        /**
         * 正在识别
         */
        public static final String RECOGNITION_CHANGE = STATUS_PREFIX + ".recognition.change";
        /**
         * 上下文文本输出 voice -> app
         */
        public static final String CONTEXT_OUTPUT = STATUS_PREFIX + ".context.output.text";
        /**
         * 上下文文本输入 app -> voice
         */
        public static final String CONTEXT_INPUT = STATUS_PREFIX + ".context.input.text";
    }

    /**
     * FM电台
     */
    public static final class RadioApi{
        /**
         * FM and AM names share "sdk.radio" and differ only in the band segment, as in
         * "sdk.radio.fm.play" and "sdk.radio.am.play"; they are separate from the FmApi names
         * under "sdk.fm".
         */
        public static final String RADIO_PREFIX = SDK_PREFIX + "radio";
        /**
         * 定制
         */
        public static final String FM_CUSTOMIZE = RADIO_PREFIX + ".fm.customize";
        public static final String AM_CUSTOMIZE = RADIO_PREFIX + ".am.customize";

        /**
         * 播放
         */
        public static final String FM_PLAY = RADIO_PREFIX + ".fm.play";
        public static final String AM_PLAY = RADIO_PREFIX + ".am.play";
    }

    public static final class AudioApi{
        /**
         * Gives "sdk.audio.mute" and "sdk.audio.unmute" for the two names below.
         */
        public static final String AUDIO_PREFIX = SDK_PREFIX + "audio";
        /**
         * 静音
         */
        public static final String MUTE = AUDIO_PREFIX + ".mute";

        /**
         * 解除静音
         */
        public static final String UNMUTE = AUDIO_PREFIX + ".unmute";
    }

    /**
     * Defines only its prefix, "sdk.other", and no names built on it.
     */
    public static final class OtherApi{
        public static final String OTHER_PREFIX = SDK_PREFIX + "other";
    }

    /**
     * Follows MusicApi with "sdk.fm" in place of "sdk.music", but has no RANDOM, LYRIC_STATE,
     * sync, local scan or local search names, and adds SWITCH_CHANNEL. Some field names differ,
     * such as PLAY_FMSTATUS_CHANGE, while the strings keep the music pattern, here
     * "sdk.fm.play.status.change".
     */
    public static final class FmApi {
        public static final String FM_PREFIX = SDK_PREFIX + "fm";

        /**
         * 默认
         */
        public static final String PLAY = FM_PREFIX + ".play";

        /**
         * 顺序模式
         */
        public static final String PLAY_MODE = FM_PREFIX + ".play.mode";
        /**
         * 电台搜索
         */
        public static final String SEARCH = FM_PREFIX + ".search";
        public static final String SEARCH_RESULT = FM_PREFIX + ".search.result";

        /**
         * 设置播放状态
         */
        public static final String PLAY_FMSTATUS_CHANGE = FM_PREFIX + ".play.status.change";

        /**
         * 默认暂停
         */
        public static final String PAUSE = FM_PREFIX + ".pause";

        /**
         * 默认恢复播放
         */
        public static final String RESUME = FM_PREFIX + ".resume";


        /**
         * 播放上一首
         */
        public static final String PREV = FM_PREFIX + ".prev";

        /**
         * 播放下一首
         */
        public static final String NEXT = FM_PREFIX + ".next";

        /**
         * 停止播放
         */
        public static final String STOP = FM_PREFIX + ".stop";

        /**
         * 退出播放
         */
        public static final String EXIT = FM_PREFIX + ".exit";

        /**
         * 打开 FM APP
         */
        public static final String OPEN = FM_PREFIX + ".open";

        /**
         * 切换频道
         */
        public static final String SWITCH_CHANNEL = FM_PREFIX + ".switchChannel";

        /**
         * FM app包名版本及最低兼容版本号
         */
        public static final String LOCAL_FM_INFO = FM_PREFIX + ".local.app.info";

        /**
         * 清除FM
         */
        public static final String LOCAL_FM_CLEAN = FM_PREFIX + ".local.app.clean";

        /**
         * Resolves to "sdk.fm.display.list.enable", the same suffix as
         * MusicApi.DISPLAY_LIST_ENABLE despite the different field name.
         */
        public static final String DISPLAY_FMLIST_ENABLE = FM_PREFIX + ".display.list.enable";
    }

    /***系统控制***/
    public static final class SystemApi{
        /**
         * Gives "sdk.system"; PLAYER_STOP, THIRD_APP_LIST and ADAPTER_READY in this group do not
         * use it.
         */
        public static final String SYSTEM_PREFIX = SDK_PREFIX + "system";
        /**
         * 音量调节
         */
        public static final String VOLUME_CONTROL = SYSTEM_PREFIX + ".volume";
        /**
         * 屏幕亮度调节设置
         */
        public static final String BRIGHTNESS_CONTROL = SYSTEM_PREFIX + ".brightness";

        /**
         * 通用控制
         */
        public static final String COMMON_OPEN = SYSTEM_PREFIX + ".common.open";
        public static final String COMMON_CLOSE = SYSTEM_PREFIX + ".common.close";
        /**
         * 快照
         */
        public static final String SNAPSHOT = SYSTEM_PREFIX + ".snapshot";

        /**
         * 停止播放
         */
        public static final String PLAYER_STOP = "/player/stop";

        /**
         * 打开APP
         */
        public static final String APP_OPEN = SYSTEM_PREFIX + ".app.open";

        /**
         * 关闭APP
         */
        public static final String APP_CLOSE = SYSTEM_PREFIX + ".app.close";

        /**
         * daemon线程
         */
        public static final String DAEMON_THREAD = SYSTEM_PREFIX + ".daemon.thread.enable";

        /**
         * 语音唤醒开关
         */
        public static final String VOICE_WAKEUP_ENABLE = SYSTEM_PREFIX + ".voice.wakeup.enable";

        /**
         * app与adapter绑定
         */
        public static final String BINDING = SYSTEM_PREFIX + ".app.binding";

        /**
         * app与adapter解绑定
         */
        public static final String UNBINDING = SYSTEM_PREFIX + ".app.unbinding";

        /**
         * A bare "system.third.app.list" with no "sdk." in front.
         */
        public static final String THIRD_APP_LIST = "system.third.app.list";

        /**
         * Shares its simple name with the outer SDKApi.ADAPTER_READY ("adapter.nodes.ready") but
         * not its value, so an unqualified ADAPTER_READY inside SystemApi resolves to this slash
         * path and code elsewhere needs the class name to pick one.
         */
        public static final String ADAPTER_READY = "/system/adapter/ready";
    }

    /**
     * Each setting comes as a ".set" name and a ".change" name under "sdk.setting", for instance
     * "sdk.setting.ttsres.set" and "sdk.setting.ttsres.change".
     */
    public static final class SettingApi {
        public static final String SETTING_PREFIX = SDK_PREFIX + "setting";
        public static final String DIALOGUE_SET = SETTING_PREFIX + ".dialogue.set";
        public static final String DIALOGUE_CHANGE = SETTING_PREFIX + ".dialogue.change";
        public static final String TTS_RES_SET = SETTING_PREFIX + ".ttsres.set";
        public static final String TTS_RES_CHANGE = SETTING_PREFIX + ".ttsres.change";
        public static final String DEFAULT_MAP_SET = SETTING_PREFIX + ".map.set";
        public static final String DEFAULT_MAP_CHANGE = SETTING_PREFIX + ".map.change";
    }

    /***UI控制***/
    public static final class UIApi{
        /**
         * Gives "sdk.ui"; the priority names share "sdk.ui.priority." and differ only in the last
         * segment.
         */
        public static final String UI_PREFIX = SDK_PREFIX + "ui";
        /**
         * 统一管理
         */
        public static final String PRIORITY_SET = UI_PREFIX + ".priority.set";
        public static final String PRIORITY_DEL = UI_PREFIX + ".priority.del";
        public static final String PRIORITY_CLEAN = UI_PREFIX + ".priority.clean";
        public static final String PRIORITY_EFFECT = UI_PREFIX + ".priority.effect";
        public static final String PRIORITY_ENABLE = UI_PREFIX + ".priority.enable";

        public static final String DISAPPEAR_ALWAYS = UI_PREFIX + ".disappear.always";

        public static final String UI_STATUS_CHANGE = UI_PREFIX + ".status.change";
        /**
         * 展示通用UI
         */
        public static final String SHOW_GLOBAL_MIC = UI_PREFIX + ".show.global.mic";

        /**
         * Built from SDK_PREFIX rather than UI_PREFIX, so it is "sdk.traffic.origin.set", not an
         * "sdk.ui." name, although it sits in this group.
         */
        public static final String SET_TRAFFIC_ORIGIN = SDK_PREFIX + "traffic.origin.set";

        public static final String SHOW_STATUS_BAR = UI_PREFIX + ".show.status.bar";
    }
}
