/*
 * Drives an anonymous BaseNode against the harness's bus and checks three things. Sticky messages
 * are held while AIOS's state key reads ready, then released in the order they were published once
 * it reads asleep. A sticky message still held when AIOS restarts goes out after the node joins
 * again. keys.acc.state messages flip the BusClient's private accOn flag. setUp starts the harness
 * before each test, and each test stops the node in a finally block, so a failed assertion does
 * not leave the node joined.
 */
package com.quavador.aios;

import static com.quavador.aios.AIOSHarness.await;
import static com.quavador.aios.AIOSHarness.awaitPublished;
import static com.quavador.aios.AIOSHarness.probe;
import static com.quavador.aios.AIOSHarness.publish;
import static com.quavador.aios.AIOSHarness.published;
import static com.quavador.aios.AIOSHarness.watch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What a node of the bus does for every node: sticky messages and the car's ACC state. (Its
 * joining again when the bus comes back is StartTest's, with the SDK's node.)
 */
@RunWith(RobolectricTestRunner.class)
public class BaseNodeTest {

    /**
     * The node answers no calls, since onCall returns null for every url; its name, basenodetest,
     * prefixes every topic these tests watch.
     */
    private final BaseNode node = new BaseNode() {
        @Override
        public String getName() {
            return "basenodetest";
        }

        @Override
        public BusClient.RPCResult onCall(String url, byte[]... args) {
            return null;
        }
    };

    @Before
    public void setUp() throws Exception {
        AIOSHarness.start();
    }

    @Test
    public void stickyMessagesWaitUntilAIOSIsAwakeOrAsleep() {
        // Both topics are watched before anything is published, so a sticky message that went out
        // too early would be seen.
        watch("basenodetest.sticky", "basenodetest.fence");
        // Published before start, while the node has no BusClient, so the message can only be held
        // and sent later.
        node.publishSticky("basenodetest.sticky", "before joining");
        try {
            // With AIOS ready, and neither awake nor asleep, sticky messages stay held even after
            // the node has joined.
            probe.call("/keys/aios/state", "set", "ready");
            node.start();
            await("the node on the bus", () -> node.getBusClient() != null);
            node.publishSticky("basenodetest.sticky", "joined");
            // The fence goes straight through the BusClient rather than as a sticky message, and
            // serves as a marker that the bus has had its chance to deliver what came before it.
            node.getBusClient().publish("basenodetest.fence");
            awaitPublished("basenodetest.fence");
            assertFalse(published.toString(), published.contains("basenodetest.sticky before joining"));

            // Asleep releases the held messages; the index check below requires that the one
            // published before joining comes out first.
            probe.call("/keys/aios/state", "set", "asleep");
            awaitPublished("basenodetest.sticky before joining");
            awaitPublished("basenodetest.sticky joined");
            assertTrue(published.indexOf("basenodetest.sticky before joining") < published.indexOf("basenodetest.sticky joined"));
        } finally {
            // Reset to awake whatever happens, so a failing test does not leave later tests with
            // AIOS in ready or asleep.
            probe.call("/keys/aios/state", "set", "awake");
            node.stop();
        }
    }

    @Test
    public void stickyMessagesWaitingWhenTheBusGoesAreSentOnceTheNodeJoinsAgain() throws Exception {
        probe.call("/keys/aios/state", "set", "ready");
        node.start();
        try {
            await("the node on the bus", () -> node.getBusClient() != null);
            // Published while AIOS is still ready, so the message is still held when the bus
            // restarts.
            node.publishSticky("basenodetest.sticky", "waiting");

            // The joined node loses its bus here, and the held message has to survive and go out
            // once the node joins the new bus.
            AIOSHarness.restartAIOS();
            watch("basenodetest.sticky");

            awaitPublished("basenodetest.sticky waiting");
        } finally {
            node.stop();
        }
    }

    @Test
    public void theCarsAccStateReachesTheBusClient() throws Exception {
        node.start();
        try {
            await("the node on the bus", () -> node.getBusClient() != null);
            // accOn is private to BusClient, so it is read by reflection.
            Field accOn = BusClient.class.getDeclaredField("accOn");
            accOn.setAccessible(true);
            BusClient bc = node.getBusClient();
            // published until it arrives, the node subscribing to it once it has joined
            await("ACC off", () -> {
                publish("keys.acc.state", "off");
                return !getBoolean(accOn, bc);
            });
            // Off is awaited first so that reaching true afterwards shows a change made by the
            // message rather than a starting value.
            await("ACC on", () -> {
                publish("keys.acc.state", "on");
                return getBoolean(accOn, bc);
            });
        } finally {
            node.stop();
        }
    }

    /**
     * Turns IllegalAccessException into an AssertionError so the await lambdas that call this need
     * not handle a checked exception.
     */
    private static boolean getBoolean(Field field, Object object) {
        try {
            return field.getBoolean(object);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
