package com.quavador.aios;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSAdapterReadyListener;
import com.quavador.aios.sdk.listener.AIOSReadyListener;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import aios.standin.AIOSStandIn;

/**
 * Runs the SDK as an app does, against the AIOS stand-in on a free loopback port, shared by the
 * tests of one Robolectric sandbox. A probe node records what is published on the topics watched.
 */
public final class AIOSHarness {

    /** ready and adapter listener calls, since the SDK first started */
    public static final List<Object[]> lifecycle = new CopyOnWriteArrayList<>();
    /** other listener calls, since the test began: the method's name, then its arguments */
    public static final List<Object[]> calls = new CopyOnWriteArrayList<>();
    /** what listener methods answer, by method name */
    public static final Map<String, Object> answers = new HashMap<>();
    /** "TOPIC ARG..." of each message on the topics watched, since the test began */
    public static final List<String> published = new CopyOnWriteArrayList<>();

    /** the commands of the test app's custom_cmd.xml, as the SDK registers them */
    public static final String CUSTOM_CMD_XML = "\"打开车窗\":\"\\/customize\\/sdk\\/window\\/open\","
            + "\"open the window\":\"\\/customize\\/sdk\\/window\\/open\",\"座椅加热\":\"\\/customize\\/sdk\\/seat\\/heat\"";

    /**
     * These statics outlive a test. They are shared by every test in the same Robolectric sandbox.
     */
    public static AIOSStandIn aios;
    public static BusClient probe;

    /**
     * Starts AIOS and the SDK once, and hands the SDK this test's application.
     */
    public static Application start() throws Exception {
        // AIOS starts once per sandbox, and every later test reuses it.
        if (aios == null) {
            startAIOS(0);
        }
        // The per-test records are cleared, but lifecycle is kept, so it still holds the ready
        // call from the first start.
        calls.clear();
        answers.clear();
        published.clear();
        Application app = RuntimeEnvironment.getApplication();
        // initialize runs again in every test so the SDK gets that test's Application.
        AIOSForCarSDK.initialize(app, listener(AIOSReadyListener.class, lifecycle),
                listener(AIOSAdapterReadyListener.class, lifecycle));
        // In tests after the first, lifecycle already holds the ready call, so this passes at
        // once.
        await("AIOS ready", () -> !lifecycle.isEmpty());
        awaitJoined();
        return app;
    }

    /**
     * Starts AIOS on port (0 for a free one) with a new probe on its bus.
     */
    public static void startAIOS(int port) throws Exception {
        aios = new AIOSStandIn(port);
        // A frame may carry at most 1048576 bytes.
        probe = new BusClient("probe", 1 << 20);
        // The thread keeps spinning the client it was started with, even after restartAIOS()
        // replaces probe.
        final BusClient spinning = probe;
        Thread thread = new Thread(() -> spinning.spin(new BusClient.Handler() {
            @Override
            public void onMessage(String topic, byte[]... parts) {
                StringBuilder line = new StringBuilder(topic);
                for (byte[] part : parts) {
                    line.append(' ').append(new String(part, StandardCharsets.UTF_8));
                }
                published.add(line.toString());
            }

            @Override
            public BusClient.RPCResult onCall(String url, byte[]... args) {
                // The probe answers every call without a value.
                return null;
            }
        }), "probe");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Takes AIOS away and brings it back on the same port.
     */
    public static void restartAIOS() throws Exception {
        int port = URI.create(BusClient.DEFAULT_BUS_SERVER).getPort();
        // Interrupting before delete lets the old probe thread leave spin() quietly, instead of
        // throwing on the lost connection.
        probe.interrupt();
        probe.delete();
        aios.stop();
        startAIOS(port);
    }

    /**
     * Subscribes the probe to topics, and waits until the bus has taken the subscription.
     */
    public static void watch(String... topics) {
        probe.subscribe(topics);
        // The return of a call sent after the subscribe, on the same connection, is what is waited
        // for.
        probe.call("/bus/nodes");
    }

    /**
     * Waits until the bus has taken what the SDK sent so far, e.g. a listener's subscriptions.
     */
    public static void sync() {
        SDKNode.getInstance().call("/bus/nodes");
    }

    public static void publish(String topic, String... args) {
        probe.publish(topic, args);
    }

    public static String nodeName() {
        return SDKNode.getInstance().getName();
    }

    /**
     * Waits until the SDK node has joined the bus and run its check of AIOS's nodes, 500 ms on.
     */
    public static void awaitJoined() {
        // getBusClient() stays null until the SDK node connects, and the name must appear in the
        // bus's node list.
        await("the SDK node on the bus", () -> SDKNode.getInstance().getBusClient() != null
                && new String(probe.call("/bus/nodes").retval, StandardCharsets.UTF_8).contains(nodeName()));
        CountDownLatch checked = new CountDownLatch(1);
        // This timer runs on the SDK client's spin thread, so it counts down only when that thread
        // reaches it.
        SDKNode.getInstance().getBusClient().setTimer(checked::countDown, 500);
        await("the SDK node's check of AIOS", () -> checked.getCount() == 0);
        sync();
    }

    public static void awaitPublished(String line) {
        await(line, () -> published.contains(line));
    }

    /**
     * @return the arguments of the first listener call of method
     */
    public static Object[] awaitCall(String method) {
        // The search runs again after the wait, and the earliest matching call wins.
        await(method, () -> find(calls, method) != null);
        return find(calls, method);
    }

    public static Object[] find(List<Object[]> calls, String method) {
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                // The method name in slot 0 is dropped, leaving only the arguments.
                return Arrays.copyOfRange(call, 1, call.length);
            }
        }
        return null;
    }

    public static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    public static Intent awaitBroadcast(String action) {
        await(action, () -> broadcasts().contains(action));
        // indexOf picks the first broadcast with that action, and the Intent at the same index is
        // returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(broadcasts().indexOf(action));
    }

    /**
     * Runs the main looper until condition holds, failing after 20 s.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idleFor runs what falls due on the main looper within 10 ms of Robolectric time. The
            // sleep lets the SDK and bus threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the main looper has due once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A listener that records its calls into calls, answering from answers.
     */
    public static <T> T listener(Class<T> type) {
        return listener(type, calls);
    }

    private static <T> T listener(Class<T> type, List<Object[]> into) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Equality and hashing are by proxy identity, and toString gives the interface's
                // simple name, so a listener can sit in sets or be removed from lists.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            // The call is recorded before the answer is looked up, so it is recorded whatever the
            // answer.
            into.add(call.toArray());
            // Answers are keyed by method name alone, so overloads share one answer. An answer of
            // the wrong type fails when the proxy returns it.
            Object answer = answers.get(method.getName());
            // With no answer, int gives 0 and boolean gives false, because a primitive return
            // can't take null.
            if (answer == null && method.getReturnType() == int.class) {
                return 0;
            }
            return answer == null && method.getReturnType() == boolean.class ? false : answer;
        }));
    }
}
