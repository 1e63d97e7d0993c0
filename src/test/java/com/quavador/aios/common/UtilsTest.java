/*
 * Checks two utilities through Robolectric's application. The first is AnrTestUtil: after init it
 * receives a permission-guarded broadcast naming nodes, and testAnr then blocks the calling thread
 * for each node marked as ANR. The second is the lookup of AIOS's configuration folder. It
 * defaults to /system/etc/aios and falls back to the app's own custom_cmd.xml, but once the
 * ro.quavador.aios.conf_path property is set, it reads the folder that property names.
 */
package com.quavador.aios.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavador.aios.common.utils.AnrTestUtil;
import com.quavador.aios.common.utils.SysPropUtil;
import com.quavador.aios.sdk.utils.PropertyUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The ANR test switch, and where AIOS's configuration is read from.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theAnrTestBroadcastBlocksTheCasesItEnables() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnrTestUtil.getInstance().init(app);
        // Music is marked as ANR and map is not; the broadcast requires the package-named
        // permission, so only a receiver holding it gets the list.
        app.sendBroadcast(new Intent("aios.intent.action.ANR_TEST")
                .putExtra("aios.intent.extra.TEXT", "[{\"node_name\":\"music\",\"is_anr\":\"true\"},{\"node_name\":\"map\",\"is_anr\":\"false\"}]"),
                app.getPackageName() + ".permission.ANR_TEST");
        // Broadcasts are delivered on the main looper, which Robolectric does not run by itself;
        // idling it delivers the one just sent.
        shadowOf(Looper.getMainLooper()).idle();

        // map, marked false, and phone, not named at all, return at once on this thread; if either
        // blocked, the test would hang here.
        AnrTestUtil.getInstance().testAnr("map", "onNext");
        AnrTestUtil.getInstance().testAnr("phone", "onNext");
        // Music runs on its own thread: still alive after half a second shows it blocks, and
        // ending after the interrupt shows the block gives way to an interrupt.
        Thread blocked = new Thread(() -> AnrTestUtil.getInstance().testAnr("music", "onNext"));
        blocked.start();
        blocked.join(500);
        assertTrue(blocked.isAlive());
        blocked.interrupt();
        blocked.join(5000);
        assertFalse(blocked.isAlive());
    }

    @Test
    public void aiosConfigurationComesFromItsFolderBeforeTheAppsAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no property set, the default folder is returned, and the url read is the app's own,
        // /window/open.
        assertEquals("/system/etc/aios", SysPropUtil.getAiosConfPath(app));
        assertEquals("/window/open", PropertyUtil.getDocument(app, "custom_cmd.xml")
                .getElementsByTagName("url").item(0).getAttributes().getNamedItem("name").getNodeValue());

        File conf = folder.getRoot();
        Files.write(new File(conf, "custom_cmd.xml").toPath(),
                "<commands><url name=\"/trunk/open\"/></commands>".getBytes(StandardCharsets.UTF_8));
        // Once the property names the temporary folder, both the path and the document follow it,
        // so a file there wins over the app's copy.
        ShadowSystemProperties.override("ro.quavador.aios.conf_path", conf.getPath());
        assertEquals(conf.getPath(), SysPropUtil.getAiosConfPath(app));
        assertEquals("/trunk/open", PropertyUtil.getDocument(app, "custom_cmd.xml")
                .getElementsByTagName("url").item(0).getAttributes().getNamedItem("name").getNodeValue());
    }
}
