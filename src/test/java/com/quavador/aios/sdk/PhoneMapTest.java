/*
 * Drives the phone and map managers against the harness in the same way as the media tests. Bus
 * messages go in, recorded listener calls come out, and manager calls are then checked against the
 * exact messages they publish. Answers supply the Bluetooth state and the contacts sync text.
 * Messages missing an argument, or carrying one that does not parse, never reach the listener; the
 * tests show this by counting entries in calls after a later valid message has been awaited. The
 * last test calls the node's /map/route url directly and searches the error trace for the map
 * manager.
 */
package com.quavador.aios.sdk;

import static com.quavador.aios.AIOSHarness.answers;
import static com.quavador.aios.AIOSHarness.awaitCall;
import static com.quavador.aios.AIOSHarness.awaitPublished;
import static com.quavador.aios.AIOSHarness.calls;
import static com.quavador.aios.AIOSHarness.find;
import static com.quavador.aios.AIOSHarness.listener;
import static com.quavador.aios.AIOSHarness.nodeName;
import static com.quavador.aios.AIOSHarness.probe;
import static com.quavador.aios.AIOSHarness.publish;
import static com.quavador.aios.AIOSHarness.published;
import static com.quavador.aios.AIOSHarness.sync;
import static com.quavador.aios.AIOSHarness.watch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavador.aios.AIOSHarness;
import com.quavador.aios.common.bean.MapInfo;
import com.quavador.aios.common.bean.PoiBean;
import com.quavador.aios.sdk.bean.Contact;
import com.quavador.aios.sdk.listener.AIOSMapListener;
import com.quavador.aios.sdk.listener.AIOSPhoneListener;
import com.quavador.aios.sdk.manager.AIOSMapManager;
import com.quavador.aios.sdk.manager.AIOSPhoneManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Phone and map: what AIOS asks of the app, and what the app tells AIOS.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMapTest {

    @Before
    public void setUp() throws Exception {
        AIOSHarness.start();
    }

    @Test
    public void phone() {
        // getBTStatus is answered true, so the state request below is published as connected.
        answers.put("getBTStatus", true);
        answers.put("onSyncContactsResult", "联系人同步完成");
        watch("phone.bluetooth.state", "phone.contacts", "phone.contacts.clear", "sdk.phone.incoming.ring",
                "sdk.phone.outgoing.ring", "sdk.phone.call.offhook", "sdk.phone.call.idle", "speak");
        AIOSPhoneManager manager = AIOSPhoneManager.getInstance();
        manager.registerPhoneListener(listener(AIOSPhoneListener.class));
        sync();

        publish("sdk.phone.accept.incoming");
        awaitCall("acceptIncoming");
        publish("sdk.phone.reject.incoming");
        awaitCall("rejectIncoming");
        // Neither the name alone nor no argument reaches makeCall; only name with number does, as
        // the count at the end checks.
        publish("sdk.phone.outgoing.call", "张三");
        publish("sdk.phone.outgoing.call");
        publish("sdk.phone.outgoing.call", "李四", "10086");
        assertArrayEquals(new Object[]{"李四", "10086"}, awaitCall("makeCall"));
        publish("sdk.phone.bluetooth.state.get");
        awaitPublished("phone.bluetooth.state connected");

        // The empty list publishes nothing, and the Latin letters and digits of Tom张三2 are gone
        // from the published name.
        manager.syncContacts(new ArrayList<Contact>());
        Contact contact = new Contact("Tom张三2", Arrays.asList(new Contact.PhoneInfo("10086", "mobile")));
        manager.syncContacts(Collections.singletonList(contact));
        awaitPublished("phone.contacts [{\"name\":\"张三\",\"phone_info\":[{\"number\":\"10086\",\"flag\":\"mobile\"}]}]");
        assertEquals("an empty list publishes nothing", 1,
                published.stream().filter(line -> line.startsWith("phone.contacts ")).count());
        manager.cleanContacts();
        awaitPublished("phone.contacts.clear");
        // Each call-state method publishes on its own topic, and the incoming ring carries the
        // name, then the number.
        manager.incomingCallRing("张三", "10086");
        awaitPublished("sdk.phone.incoming.ring 张三 10086");
        manager.outgoingCallRing();
        awaitPublished("sdk.phone.outgoing.ring");
        manager.callOffhook();
        awaitPublished("sdk.phone.call.offhook");
        manager.callEnd();
        awaitPublished("sdk.phone.call.idle");
        // false is published as disconnected, the counterpart of connected for true.
        manager.setBTStatus(false);
        awaitPublished("phone.bluetooth.state disconnected");

        // A finished contacts sync publishes the text returned by onSyncContactsResult for
        // speaking, followed by 1 as for music.
        publish("data.sync.state", "contacts", "true");
        awaitPublished("speak 联系人同步完成 1");
        assertEquals("a call without a number is refused", 1, calls.stream().filter(c -> c[0].equals("makeCall")).count());
    }

    @Test
    public void map() {
        watch("sdk.map.local.app.info", "sdk.map.local.app.clean", "sdk.map.direct.close.enable");
        AIOSMapManager manager = AIOSMapManager.getInstance();
        manager.registerMapListener(listener(AIOSMapListener.class));
        sync();

        // The package name is trimmed and the second argument is parsed into a PoiBean,
        // coordinates included.
        publish("sdk.map.navi.start", " com.car.map ", "{\"name\":\"天安门\",\"address\":\"北京\",\"latitude\":39.9,\"longitude\":116.4}");
        Object[] navi = awaitCall("onStartNavi");
        assertEquals("com.car.map", navi[0]);
        PoiBean poi = (PoiBean) navi[1];
        assertEquals("天安门", poi.getName());
        assertEquals("北京", poi.getAddress());
        assertEquals(39.9, poi.getLatitude(), 0);
        assertEquals(116.4, poi.getLongitude(), 0);
        publish("sdk.map.navi.cancel", "com.car.map");
        awaitCall("onCancelNavi");
        // onRoutePlanning receives the package first, then the strategy.
        publish("sdk.map.navi.optimize", "com.car.map", "DrivingHighWay");
        assertEquals("DrivingHighWay", awaitCall("onRoutePlanning")[1]);
        publish("sdk.map.locate", "com.car.map");
        awaitCall("onLocate");
        publish("sdk.map.overview", "com.car.map");
        awaitCall("onOverview");
        // in is not a number and is refused, while 1 reaches onZoom as an int.
        publish("sdk.map.zoom", "com.car.map", "in");
        publish("sdk.map.zoom", "com.car.map", "1");
        assertEquals(1, awaitCall("onZoom")[1]);
        assertEquals("a zoom that isn't a number is refused", 1, calls.stream().filter(c -> c[0].equals("onZoom")).count());

        MapInfo mapInfo = new MapInfo("车载地图", "com.car.map");
        mapInfo.setSupportedRoutePlanningStrategy("DrivingHighWay");
        // An empty name makes setLocalMapInfo return false and publish nothing; the count below
        // proves only the second call was sent.
        assertFalse(manager.setLocalMapInfo(new MapInfo("", "com.car.map")));
        // The published JSON holds a version string the caller did not set, defaults for the type
        // and the three support flags, and then the boolean passed here.
        assertTrue(manager.setLocalMapInfo(mapInfo, true));
        awaitPublished("sdk.map.local.app.info [{\"version\":\"1.1.2.160918.3\",\"name\":\"车载地图\",\"packageName\":\"com.car.map\","
                + "\"type\":0,\"isCancelNaviSupported\":false,\"isOverviewSupported\":false,\"isZoomSupported\":false,"
                + "\"supportedRoutePlanningStrategy\":\"DrivingHighWay\"}] true");
        assertEquals(1, published.stream().filter(line -> line.startsWith("sdk.map.local.app.info")).count());
        manager.cleanMapInfo();
        awaitPublished("sdk.map.local.app.clean");
        manager.setDirectCloseMap(true);
        awaitPublished("sdk.map.direct.close.enable true");
    }

    @Test
    public void aCallToTheNodesMapReachesTheMapManager() {
        AIOSMapManager.getInstance().registerMapListener(listener(AIOSMapListener.class));
        // System.err is swapped for a buffer so the trace the calls print can be searched, and it
        // is restored in finally even if a call throws.
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            // With a package argument the call returns a null retval; the second call, with no
            // argument, only has to get through without failing the test.
            assertNull(probe.call("/" + nodeName() + "/map/route", "com.car.map").retval);
            probe.call("/" + nodeName() + "/map/route");
        } finally {
            System.setErr(err);
        }
        // A trace naming AIOSMapManager.handleCall shows the url was routed to the map manager,
        // and onStartNavi was never called.
        assertTrue(trace.toString(), trace.toString().contains("AIOSMapManager.handleCall"));
        assertNull(find(calls, "onStartNavi"));
    }
}
