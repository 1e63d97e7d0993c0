/*
 * Robolectric tests that publish the bus topics the SDK's managers listen to and check which
 * listener callback is called with which converted arguments. They also check what the managers
 * send out in return: the lines published on watched topics and the broadcasts, including which
 * invalid inputs send nothing. answers supplies return values for listener callbacks, and some of
 * these values are spoken back as speak lines. The counts over published and calls prove that
 * refused inputs left no trace, not just that the valid ones arrived.
 */
package com.quavador.aios.sdk;

import static com.quavador.aios.AIOSHarness.answers;
import static com.quavador.aios.AIOSHarness.awaitBroadcast;
import static com.quavador.aios.AIOSHarness.awaitCall;
import static com.quavador.aios.AIOSHarness.awaitPublished;
import static com.quavador.aios.AIOSHarness.broadcasts;
import static com.quavador.aios.AIOSHarness.calls;
import static com.quavador.aios.AIOSHarness.listener;
import static com.quavador.aios.AIOSHarness.probe;
import static com.quavador.aios.AIOSHarness.publish;
import static com.quavador.aios.AIOSHarness.published;
import static com.quavador.aios.AIOSHarness.sync;
import static com.quavador.aios.AIOSHarness.watch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import com.quavador.aios.AIOSHarness;
import com.quavador.aios.common.bean.ThirdAppBean;
import com.quavador.aios.common.bean.UIPriority;
import com.quavador.aios.common.property.UIProperty.UIPriorityProperty;
import com.quavador.aios.sdk.listener.AIOSAudioListener;
import com.quavador.aios.sdk.listener.AIOSOtherListener;
import com.quavador.aios.sdk.listener.AIOSSettingListener;
import com.quavador.aios.sdk.listener.AIOSStatusListener;
import com.quavador.aios.sdk.listener.AIOSSystemListener;
import com.quavador.aios.sdk.listener.AIOSUIListener;
import com.quavador.aios.sdk.listener.OnOptionSelectedListener;
import com.quavador.aios.sdk.manager.AIOSAudioManager;
import com.quavador.aios.sdk.manager.AIOSNotificationManager;
import com.quavador.aios.sdk.manager.AIOSOtherManager;
import com.quavador.aios.sdk.manager.AIOSSettingManager;
import com.quavador.aios.sdk.manager.AIOSStatusManager;
import com.quavador.aios.sdk.manager.AIOSSystemManager;
import com.quavador.aios.sdk.manager.AIOSTTSManager;
import com.quavador.aios.sdk.manager.AIOSUIManager;
import com.quavador.aios.sdk.manager.AIOSWechatManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The car's system, settings, status, UI and audio, the voice dialogs and speech, and WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    @Before
    public void setUp() throws Exception {
        AIOSHarness.start();
    }

    @Test
    public void system() {
        // The text onSetVolume returns is spoken, which is where the expected "speak 音量已调大 1"
        // comes from.
        answers.put("onSetVolume", "音量已调大");
        watch("speak", "system.third.app.list", "ui.pause");
        AIOSSystemManager manager = AIOSSystemManager.getInstance();
        manager.registerSystemListener(listener(AIOSSystemListener.class));
        sync();

        // A volume with no argument comes first; the count of one onSetVolume call below shows it
        // never reached the listener.
        publish("sdk.system.volume");
        publish("sdk.system.volume", "raise");
        assertEquals("raise", awaitCall("onSetVolume")[0]);
        awaitPublished("speak 音量已调大 1");
        assertEquals("a volume with no value is refused", 1, calls.stream().filter(c -> c[0].equals("onSetVolume")).count());
        publish("sdk.system.brightness", "max");
        assertEquals("max", awaitCall("onSetBrightness")[0]);
        publish("sdk.system.common.open", "wifi");
        assertEquals("wifi", awaitCall("onOpenState")[0]);
        publish("sdk.system.common.close", "bluetooth");
        assertEquals("bluetooth", awaitCall("onCloseState")[0]);
        publish("sdk.system.snapshot");
        awaitCall("onSnapShot");
        publish("sdk.system.app.open", "com.car.music");
        assertEquals("com.car.music", awaitCall("onOpenApp")[0]);
        publish("sdk.system.app.close", "com.car.music");
        assertEquals("com.car.music", awaitCall("onCloseApp")[0]);
        // No answer is set for the other callbacks, so their results are not spoken and only the
        // volume gives a speak line.
        assertEquals("only the volume's text is spoken", 1, published.stream().filter(line -> line.startsWith("speak")).count());

        manager.setACCOn();
        // setACCOn sends the platform acc_on action and then accstat with accOn true, as the exact
        // list below shows; setACCOff does the same with acc_off.
        assertTrue(awaitBroadcast("aios.intent.action.accstat").getBooleanExtra("accOn", false));
        manager.setACCOff();
        manager.startRecorder();
        manager.stopRecorder();
        manager.restartRecorder();
        manager.startInteraction();
        // Each recorder call and startInteraction sends one broadcast, in call order;
        // stopInteraction sends none and publishes ui.pause instead.
        assertEquals(Arrays.asList("com.android.action_acc_on", "aios.intent.action.accstat", "com.android.action_acc_off",
                "aios.intent.action.accstat", "aios.intent.action.RECORDER_START", "aios.intent.action.RECORDER_STOP",
                "aios.intent.action.RESET_RECORDER", "aios.intent.action.UI_MIC_CLICK"), broadcasts());
        manager.stopInteraction();
        awaitPublished("ui.pause");

        // A null list publishes an empty JSON array rather than nothing.
        manager.setThirdAppList(null);
        awaitPublished("system.third.app.list []");
        manager.setThirdAppList(Collections.singletonList(new ThirdAppBean("酷我音乐", "cn.kuwo.kwmusiccar")));
        awaitPublished("system.third.app.list [{\"appName\":\"酷我音乐\",\"packageName\":\"cn.kuwo.kwmusiccar\"}]");

        // The bus's licence result is not a success, so this must be false.
        assertFalse("AIOS's stand-in refuses the device licence", manager.isAuthSucceeded());
    }

    @Test
    public void settingsStatusAndAudio() {
        watch("sdk.setting.dialogue.set", "sdk.setting.ttsres.set", "sdk.setting.map.set");
        AIOSSettingManager settings = AIOSSettingManager.getInstance();
        settings.registerSettingListener(listener(AIOSSettingListener.class));
        AIOSStatusManager.getInstance().registerStatusListener(listener(AIOSStatusListener.class));
        AIOSAudioManager.getInstance().registerAudioListener(listener(AIOSAudioListener.class));
        sync();

        // The two string arguments reach onDialogueChange as the ints 1 and 2.
        publish("sdk.setting.dialogue.change", "1", "2");
        assertArrayEquals(new Object[]{1, 2}, awaitCall("onDialogueChange"));
        publish("sdk.setting.ttsres.change", "林志玲", "郭德纲");
        assertArrayEquals(new Object[]{"林志玲", "郭德纲"}, awaitCall("onTtsResChange"));
        publish("sdk.setting.map.change", "com.old.map", "com.new.map");
        assertArrayEquals(new Object[]{"com.old.map", "com.new.map"}, awaitCall("onDefaultMapChange"));
        // Style 3 and the empty TTS voice below are refused; the count of exactly three
        // sdk.setting lines covers 2, 郭德纲 and com.car.map.
        settings.setDialogueStyle(3);
        settings.setDialogueStyle(2);
        awaitPublished("sdk.setting.dialogue.set 2");
        settings.setTtsRes("");
        settings.setTtsRes("郭德纲");
        awaitPublished("sdk.setting.ttsres.set 郭德纲");
        settings.setDefaultMap("com.car.map");
        awaitPublished("sdk.setting.map.set com.car.map");
        assertEquals("invalid settings publish nothing", 3, published.stream().filter(line -> line.startsWith("sdk.setting.")).count());

        // "0.5" is parsed to the float 0.5f.
        publish("sdk.status.vad.volume.change", "0.5");
        assertEquals(0.5f, awaitCall("onVadVolumeChange")[0]);
        publish("sdk.status.listen.change", "listening");
        assertEquals("listening", awaitCall("onListeningChange")[0]);
        publish("sdk.status.recognition.change", "recognizing");
        assertEquals("recognizing", awaitCall("onRecognitionChange")[0]);
        publish("sdk.status.context.input.text", "导航去天安门");
        assertEquals("导航去天安门", awaitCall("onContextInput")[0]);
        publish("sdk.status.context.output.text", "好的");
        assertEquals("好的", awaitCall("onContextOutput")[0]);
        // Player and recorder states arrive on topics without the sdk prefix but still reach the
        // status listener.
        publish("player.tts.state", "playing");
        assertEquals("playing", awaitCall("onPlayerStatusChange")[0]);
        publish("recorder.state", "idle");
        assertEquals("idle", awaitCall("onRecorderStatusChange")[0]);
        try {
            // Setting the aios/state key reaches onAIOSStatusChange; finally sets it back to awake
            // for the rest of the run.
            probe.call("/keys/aios/state", "set", "asleep");
            assertEquals("asleep", awaitCall("onAIOSStatusChange")[0]);
        } finally {
            probe.call("/keys/aios/state", "set", "awake");
        }

        publish("sdk.audio.mute");
        awaitCall("onMute");
        publish("sdk.audio.unmute");
        awaitCall("onUnMute");
    }

    @Test
    public void ui() {
        watch("sdk.ui.priority.set", "sdk.traffic.origin.set");
        AIOSUIManager manager = AIOSUIManager.getInstance();
        manager.registerUIListener(listener(AIOSUIListener.class));
        sync();

        // The JSON's four fields become separate arguments, and the non-numeric id "id" arrives as
        // 0L.
        publish("sdk.ui.priority.effect", "id", "{\"pkgNameBefore\":\"com.a\",\"priorityBefore\":1,\"pkgNameAfter\":\"com.b\",\"priorityAfter\":2}");
        assertArrayEquals(new Object[]{0L, "com.a", 1, "com.b", 2}, awaitCall("onUIPriorityEffect"));
        publish("sdk.ui.status.change", "true");
        assertEquals(true, awaitCall("onUIStateChanged")[0]);

        // A priority of 7 is refused; the next call publishes LOWEST_PRIORITY as 100 and
        // MIDDLE_PRIORITY as 3, followed by its flag true.
        manager.addUIPriority(Collections.singletonList(new UIPriority("com.a", 7)));
        manager.addUIPriority(Arrays.asList(new UIPriority("com.a", UIPriorityProperty.LOWEST_PRIORITY),
                new UIPriority("com.b", UIPriorityProperty.MIDDLE_PRIORITY)), true);
        awaitPublished("sdk.ui.priority.set [{\"packageName\":\"com.a\",\"priority\":100},{\"packageName\":\"com.b\",\"priority\":3}] true");
        assertEquals("a priority of 7 publishes nothing", 1, published.stream().filter(line -> line.startsWith("sdk.ui.priority.set")).count());

        // The params from obtainLayoutParams have a width of MATCH_PARENT and travel as the
        // customize_params parcelable extra.
        WindowManager.LayoutParams layout = manager.obtainLayoutParams();
        manager.setLayoutParams(layout);
        Intent intent = awaitBroadcast("aios.intent.action.CUSTOMIZE_LAYOUT");
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT,
                ((WindowManager.LayoutParams) intent.getParcelableExtra("customize_params")).width);
        // Arguments map in order to startX, startY, width and height.
        manager.setTrafficOrigin(0, 10, 800, 480);
        awaitPublished("sdk.traffic.origin.set {\"startX\":0,\"startY\":10,\"width\":800,\"height\":480}");
    }

    @Test
    public void notificationDialog() {
        answers.put("onOptionSelected", "好的，打开空调");
        watch("xnotification.voice.dialog", "speak");
        AIOSNotificationManager manager = AIOSNotificationManager.getInstance();
        OnOptionSelectedListener selection = listener(OnOptionSelectedListener.class);

        // A notification with null text does not commit, even with an option added.
        assertFalse(manager.reportNotification(null, selection).addOption("open", "打开", "da kai").commit());
        assertTrue(manager.reportNotification("要打开空调吗", selection).commit());
        // Each option is published with its name, pinyin, action and a thresh of "0.32".
        awaitPublished("xnotification.voice.dialog 要打开空调吗 [{\"name\":\"打开\",\"pinyin\":\"da kai\",\"action\":\"open\",\"thresh\":\"0.32\"}]");
        sync();

        // The padded " open " arrives trimmed, and the listener's answer is then spoken.
        publish("xnotification.voice.dialog.state", " open ");
        assertEquals("open", awaitCall("onOptionSelected")[0]);
        awaitPublished("speak 好的，打开空调 1");
    }

    @Test
    public void tts() {
        watch("speak", "shutup");
        // Empty text is not spoken; the count below shows only 你好 was.
        AIOSTTSManager.speak("");
        AIOSTTSManager.speak("你好");
        awaitPublished("speak 你好 1");
        assertEquals("empty text speaks nothing", 1, published.stream().filter(line -> line.startsWith("speak")).count());
        // speakHigh returns the id it was given and publishes the text followed by 2, the id and
        // 3.
        assertEquals(7L, AIOSTTSManager.speakHigh("前方拥堵", 7L));
        awaitPublished("speak 前方拥堵 2 7 3");
        AIOSTTSManager.stopAllTTS();
        // stopAllTTS publishes shutup with an empty argument, hence the trailing space;
        // stopCurrTTS sends 0 and stopTTS sends the id.
        awaitPublished("shutup ");
        AIOSTTSManager.stopCurrTTS();
        awaitPublished("shutup 0");
        AIOSTTSManager.stopTTS(7L);
        awaitPublished("shutup 7");
    }

    @Test
    public void wechatAndOther() {
        AIOSWechatManager.getInstance().exitWechat();
        AIOSWechatManager.getInstance().setPopWechatMessagesEnable(false);
        // Both WeChat calls only broadcast, in call order, and the pop-messages flag travels as
        // the wechat_pop_messages_enable extra.
        assertEquals(Arrays.asList("aios.intent.action.ACTION_WECHAT_CLOSE", "aios.intent.action.WECHAT_POP_MESSAGES_ENABLE"), broadcasts());
        assertFalse(awaitBroadcast("aios.intent.action.WECHAT_POP_MESSAGES_ENABLE").getBooleanExtra("wechat_pop_messages_enable", true));

        watch("sdk.system.app.binding");
        AIOSOtherManager.getInstance().registerOtherListener(listener(AIOSOtherListener.class));
        // Registering the other-listener publishes a binding with the arguments comquavadoraiossdk
        // and other.
        awaitPublished("sdk.system.app.binding comquavadoraiossdk other");
    }
}
