/*
 * Drives AIOSCustomizeManager against the harness. Messages published on the bus must reach a
 * recording listener's methods with their prefix stripped. Manager calls must publish the expected
 * messages, while invalid input either throws at once or publishes nothing. Each test makes its
 * rejected calls before a valid one, awaits the valid one, and then counts matching lines in
 * published; a rejected call that had published would show up as an extra line.
 */
package com.quavador.aios.sdk;

import static com.quavador.aios.AIOSHarness.awaitCall;
import static com.quavador.aios.AIOSHarness.awaitPublished;
import static com.quavador.aios.AIOSHarness.listener;
import static com.quavador.aios.AIOSHarness.publish;
import static com.quavador.aios.AIOSHarness.published;
import static com.quavador.aios.AIOSHarness.sync;
import static com.quavador.aios.AIOSHarness.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quavador.aios.AIOSHarness;
import com.quavador.aios.common.bean.MajorWakeup;
import com.quavador.aios.sdk.bean.Command;
import com.quavador.aios.sdk.bean.ShortcutWakeup;
import com.quavador.aios.sdk.listener.AIOSCustomizeListener;
import com.quavador.aios.sdk.manager.AIOSCustomizeManager;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own voice commands, wakeup words and their effects.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {

    /** the commands of the app's custom_cmd.xml, registered when AIOS is ready, come first */
    private static final String REGISTER_CUSTOM_CMD_XML = "sdk.customize.command.register {" + AIOSHarness.CUSTOM_CMD_XML + ",";

    private final AIOSCustomizeManager manager = AIOSCustomizeManager.getInstance();

    @Before
    public void setUp() throws Exception {
        AIOSHarness.start();
    }

    @Test
    public void commandsAndShortcutsTakeEffect() {
        watch("sdk.customize.command.register", "sdk.customize.command.clean", "sdk.customize.shortcut.wakeup.customize");
        manager.registerCustomizeListener(listener(AIOSCustomizeListener.class));
        sync();

        // The effect carries the /customize/sdk prefix that toJSONObject adds, and onCommandEffect
        // receives /window/open, the url from the app's custom_cmd.xml, without it.
        publish("sdk.customize.command.effect", "/customize/sdk/window/open");
        assertEquals("/window/open", awaitCall("onCommandEffect")[0]);
        // A shortcut effect is passed on as its pinyin, unchanged.
        publish("sdk.customize.shortcut.wakeup.effect", "da kai kong tiao");
        assertEquals("da kai kong tiao", awaitCall("onShortcutWakeUp")[0]);

        // The empty list comes before two real ones, and the count below shows it added no
        // register message.
        manager.regCommands(Collections.<Command>emptyList());
        // Each registration republishes the whole set: custom_cmd.xml's commands first, then every
        // command registered so far. After /music/prev, the message still carries both /music/next
        // phrases ahead of it.
        manager.regCommands(Collections.singletonList(new Command("/music/next", new String[]{"下一首", "next song"})));
        awaitPublished(REGISTER_CUSTOM_CMD_XML + "\"下一首\":\"\\/customize\\/sdk\\/music\\/next\","
                + "\"next song\":\"\\/customize\\/sdk\\/music\\/next\"}");
        manager.regCommands(Collections.singletonList(new Command("/music/prev", new String[]{"上一首"})));
        awaitPublished(REGISTER_CUSTOM_CMD_XML + "\"下一首\":\"\\/customize\\/sdk\\/music\\/next\","
                + "\"next song\":\"\\/customize\\/sdk\\/music\\/next\",\"上一首\":\"\\/customize\\/sdk\\/music\\/prev\"}");
        assertEquals("an empty list registers nothing", 2,
                published.stream().filter(line -> line.startsWith("sdk.customize.command.register")).count());
        manager.cleanCommands();
        awaitPublished("sdk.customize.command.clean");

        // The null in the list is skipped, and the shortcut goes out with a threshold of 0.12 that
        // the caller did not give.
        manager.registerShortcutWakeups(Arrays.asList(new ShortcutWakeup("打开空调", "da kai kong tiao"), null));
        awaitPublished("sdk.customize.shortcut.wakeup.customize [{\"name\":\"打开空调\",\"pinyin\":\"da kai kong tiao\",\"threshold\":\"0.12\"}]");
        // Unregistering the listener also withdraws the shortcuts, by publishing an empty list.
        manager.unregisterCustomizeListener();
        awaitPublished("sdk.customize.shortcut.wakeup.customize []");
    }

    @Test
    public void wakeupWordsAndTheirThreshold() {
        watch("sdk.customize.major.wakeup.customize", "sdk.system.voice.wakeup.enable",
                "sdk.customize.major.wakeup.customize.thresh", "sdk.customize.native.shortcut.single.disable");

        // Pinyin with capitals throws, as do two wakeups whose pinyins differ only by a doubled
        // space.
        assertThrows(InvalidParameterException.class, () -> manager.setMajorWakeup("你好小艾", "Ni Hao", 0.5f));
        assertThrows(InvalidParameterException.class, () -> manager.setMajorWakeup(
                Arrays.asList(new MajorWakeup("小艾", "xiao ai", 0.5f), new MajorWakeup("小艾", "xiao  ai", 0.5f))));
        // A confidence of 1 is outside the open range (0, 1), so it publishes nothing and throws
        // nothing; only the 0.5 call reaches the bus, as the count below checks.
        manager.setMajorWakeup("你好小艾", "ni hao xiao ai", 1f);
        manager.setMajorWakeup("你好小艾", "ni hao xiao ai", 0.5f);
        awaitPublished("sdk.customize.major.wakeup.customize [{\"major\":\"你好小艾\",\"pinyin\":\"ni hao xiao ai\",\"confidence\":0.5}]");
        assertEquals("a confidence out of (0, 1) and illegal pinyins publish nothing", 1,
                published.stream().filter(line -> line.startsWith("sdk.customize.major.wakeup.customize [")).count());
        // One capitalised entry refuses the whole array; the accepted array is published joined by
        // commas.
        assertThrows(InvalidParameterException.class, () -> manager.disableNativeShortcutWakeup(new String[]{"ni hao", "NI"}));
        manager.disableNativeShortcutWakeup(new String[]{"ni hao", "xiao ai"});
        awaitPublished("sdk.customize.native.shortcut.single.disable ni hao,xiao ai");

        // 0 turns voice wakeup off instead of setting a threshold.
        manager.setWakeupThreshPercent(0f);
        awaitPublished("sdk.system.voice.wakeup.enable false");
        // 2.5 is above 2.0 and is dropped silently. 1.5 first turns wakeup back on and only then
        // publishes the threshold, the order the indexOf check holds.
        manager.setWakeupThreshPercent(2.5f);
        manager.setWakeupThreshPercent(1.5f);
        awaitPublished("sdk.system.voice.wakeup.enable true");
        awaitPublished("sdk.customize.major.wakeup.customize.thresh 1.5");
        assertTrue(published.indexOf("sdk.system.voice.wakeup.enable true") < published.indexOf("sdk.customize.major.wakeup.customize.thresh 1.5"));
        assertEquals("a threshold out of [0.5, 2.0] publishes nothing", 1,
                published.stream().filter(line -> line.startsWith("sdk.customize.major.wakeup.customize.thresh")).count());
    }
}
