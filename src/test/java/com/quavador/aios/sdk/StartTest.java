/*
 * Robolectric tests of how the SDK starts, reboots and leaves or rejoins the bus; each starts the
 * harness afresh, then drives the SDK by publishing on the bus, sending broadcasts or setting keys
 * through probe. They then wait on what the harness records: the lifecycle entries (each an array
 * whose first element is the callback name), the published lines and the broadcasts. Where a test
 * counts lifecycle entries, it first notes lifecycle.size() and searches only the entries added
 * after that mark, so entries from the start in setUp can't satisfy the check. Tests that change
 * shared keys or nodes put them back in finally blocks.
 */
package com.quavador.aios.sdk;

import static com.quavador.aios.AIOSHarness.aios;
import static com.quavador.aios.AIOSHarness.await;
import static com.quavador.aios.AIOSHarness.awaitBroadcast;
import static com.quavador.aios.AIOSHarness.awaitJoined;
import static com.quavador.aios.AIOSHarness.awaitPublished;
import static com.quavador.aios.AIOSHarness.find;
import static com.quavador.aios.AIOSHarness.lifecycle;
import static com.quavador.aios.AIOSHarness.listener;
import static com.quavador.aios.AIOSHarness.nodeName;
import static com.quavador.aios.AIOSHarness.probe;
import static com.quavador.aios.AIOSHarness.publish;
import static com.quavador.aios.AIOSHarness.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.quavador.ailog.AILog;
import com.quavador.aios.AIOSHarness;
import com.quavador.aios.BusClient;
import com.quavador.aios.sdk.listener.AIOSFmListener;
import com.quavador.aios.sdk.listener.AIOSMusicListener;
import com.quavador.aios.sdk.manager.AIOSFmManager;
import com.quavador.aios.sdk.manager.AIOSMusicManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's start, its ways of being started and stopped, and its node's life on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The started application, used to send the broadcasts that restart a stopped node.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AIOSHarness.start();
    }

    @Test
    public void initializeReadiesTheAppAndARepeatedAdapterReadyReboots() {
        // The start in setUp must have reported onAIOSReady first; the reboot below must not
        // report it again.
        assertEquals("onAIOSReady", lifecycle.get(0)[0]);
        watch("sdk.system.daemon.thread.enable", "sdk.customize.native.shortcut.enable",
                "sdk.customize.command.register", "sdk.customize.tips.common",
                "sdk.music.play.status.change", "sdk.fm.play.status.change");
        // The listeners answer getPlayState with 1, which is why both play-state topics are
        // expected to publish 1 after the reboot.
        AIOSHarness.answers.put("getPlayState", 1);
        AIOSMusicManager.getInstance().registerMusicListener(listener(AIOSMusicListener.class));
        AIOSFmManager.getInstance().registerFmListener(listener(AIOSFmListener.class));
        // Marks where the reboot's entries begin, so the searches below skip the startup's
        // onAIOSReady.
        int rebooted = lifecycle.size();

        // A second adapter.nodes.ready after startup is what counts as a reboot rather than a
        // first start.
        publish("adapter.nodes.ready");

        await("onAIOSRebooted", () -> find(lifecycle.subList(rebooted, lifecycle.size()), "onAIOSRebooted") != null);
        await("onAdapterReady", () -> find(lifecycle.subList(rebooted, lifecycle.size()), "onAdapterReady") != null);
        assertNull(find(lifecycle.subList(rebooted, lifecycle.size()), "onAIOSReady"));
        // After rebooting, the SDK publishes its settings again: the daemon-thread flag with its
        // node name, the native shortcut flag, the custom command XML, the common tips and both
        // current play states.
        awaitPublished("sdk.system.daemon.thread.enable " + nodeName() + " true");
        awaitPublished("sdk.customize.native.shortcut.enable true");
        awaitPublished("sdk.customize.command.register {" + AIOSHarness.CUSTOM_CMD_XML + "}");
        awaitPublished("sdk.customize.tips.common {\"tips\":{\"music\":{\"music_sync_done\":[\"歌曲同步完成\",\"歌曲已同步\"]},"
                + "\"phone\":{\"phone_sync_done\":[\"联系人同步完成\"]}}}");
        awaitPublished("sdk.music.play.status.change 1");
        awaitPublished("sdk.fm.play.status.change 1");
    }

    @Test
    public void withoutTheDaemonNodeTheSDKBootsAIOS() throws Exception {
        // Takes the daemon node off the bus for this test; finally starts it again so that later
        // tests find it.
        aios.daemon.stop();
        try {
            AIOSForCarSDK.disableAIOS();
            assertNull(SDKNode.getInstance().getBusClient());
            // The default of true makes the check fail if the aios_enable extra is missing.
            assertFalse(awaitBroadcast("aios.intent.action.ENABLE").getBooleanExtra("aios_enable", true));

            AIOSForCarSDK.enableAIOS();
            awaitBroadcast("aios.intent.action.BOOT");
            // One ENABLE broadcast comes from disableAIOS and one from enableAIOS.
            assertEquals(2, AIOSHarness.broadcasts().stream().filter("aios.intent.action.ENABLE"::equals).count());
            AIOSForCarSDK.rebootAIOS(0);
            awaitBroadcast("aios.intent.action.REBOOT");

            awaitJoined();
            assertEquals("awake", AIOSForCarSDK.getAIOSState());
            // A state of booting reads back as unknown, unlike awake, which reads back unchanged.
            probe.call("/keys/aios/state", "set", "booting");
            assertEquals("unknown", AIOSForCarSDK.getAIOSState());
        } finally {
            probe.call("/keys/aios/state", "set", "awake");
            aios.daemon.start();
        }
    }

    @Test
    public void theManifestsReceiverStartsAStoppedNode() {
        SDKNode node = SDKNode.getInstance();
        node.stop();
        // The first of three broadcasts that must each restart the stopped node: a STATE of awake,
        // START_SDK_NODE, and DEFAULT_BUS_SERVER_CHANGED.
        app.sendBroadcast(new Intent("aios.intent.action.STATE").putExtra("aios.intent.extra.STATE", "awake"));
        awaitJoined();

        node.stop();
        app.sendBroadcast(new Intent("aios.intent.action.START_SDK_NODE"));
        awaitJoined();

        node.stop();
        String server = BusClient.DEFAULT_BUS_SERVER;
        // Port 1 on loopback has nothing listening, so the node can only join if it takes the
        // address from the broadcast's default_bus_server extra; the assertion below then checks
        // that the field was restored.
        BusClient.DEFAULT_BUS_SERVER = "tcp://127.0.0.1:1";
        app.sendBroadcast(new Intent("aios.intent.action.DEFAULT_BUS_SERVER_CHANGED").putExtra("default_bus_server", server));
        awaitJoined();
        assertEquals(server, BusClient.DEFAULT_BUS_SERVER);
    }

    @Test
    public void aiosSetsTheLogLevel() {
        try {
            // Log.ERROR (6) is above Log.WARN (5), so once the SDK applies this key, warnings are
            // no longer logged.
            probe.call("/keys/aios/log/level", "set", String.valueOf(Log.ERROR));
            await("log level ERROR from keys.aios.log.level", StartTest::warningsDropped);

            // Puts AILog back to VERBOSE by hand, so the SDK can only have ERROR again by reading
            // the key anew when kernel.ready arrives.
            AILog.setLogLevel(Log.VERBOSE);
            publish("kernel.ready");
            await("log level ERROR read on kernel.ready", StartTest::warningsDropped);
        } finally {
            probe.call("/keys/aios/log/level", "set", String.valueOf(Log.VERBOSE));
            // Waits until warnings are logged again, so that later tests see their log output.
            await("log level VERBOSE", () -> !warningsDropped());
        }
    }

    /**
     * Clears ShadowLog and logs one warning; true when nothing reached the log under this tag,
     * which means the level is above WARN.
     */
    private static boolean warningsDropped() {
        ShadowLog.clear();
        AILog.w("StartTest", "warning");
        return ShadowLog.getLogsForTag("StartTest").isEmpty();
    }

    @Test
    public void theNodeJoinsAgainWhenTheBusComesBack() throws Exception {
        SDKNode node = SDKNode.getInstance();
        node.stop();
        node.start();
        awaitJoined();
        // Lifecycle entries added after this mark come from the bus restart.
        int rebooted = lifecycle.size();

        AIOSHarness.restartAIOS();

        awaitJoined();
        await("onAIOSRebooted", () -> find(lifecycle.subList(rebooted, lifecycle.size()), "onAIOSRebooted") != null);
    }
}
