/*
 * Stand-in for AIOS, the car's voice assistant that this SDK talks to: AIOS is the host of this
 * SDK and not part of it. It runs the bus (BusServer), AIOS's nodes "keys", "system" and "daemon"
 * over the SDK's own BaseNode and BusClient, and a console on standard input:
 *   pub TOPIC [ARG...]   publishes TOPIC
 *   set PATH VALUE       sets a key, e.g. "set aios/state asleep", which publishes keys.aios.state
 *   call URL [ARG...]    calls URL and prints the answer
 *   ready                publishes adapter.nodes.ready, as a restarted AIOS does
 * Arguments are split on spaces, so JSON goes without them.
 */
package aios.standin;

import com.quavador.aios.BaseNode;
import com.quavador.aios.BusClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AIOSStandIn {

    private static final String USAGE = "type: pub TOPIC [ARG...] | set PATH VALUE | call URL [ARG...] | ready";

    public final BusServer bus;
    public final BaseNode keys = new KeysNode();
    public final BaseNode system = new SystemNode();
    /** only joins: its presence tells the SDK that AIOS runs */
    public final BaseNode daemon = new Node("daemon");

    /**
     * Starts the bus on port of the loopback address (0 takes a free one), points
     * BusClient.DEFAULT_BUS_SERVER at it and starts the nodes; a test may stop "daemon" to see the
     * SDK boot AIOS.
     */
    public AIOSStandIn(int port) throws IOException {
        bus = new BusServer(port);
        BusClient.DEFAULT_BUS_SERVER = "tcp://127.0.0.1:" + bus.getPort();
        keys.start();
        system.start();
        daemon.start();
    }

    public void stop() throws InterruptedException {
        keys.stop();
        system.stop();
        daemon.stop();
        bus.close();
    }

    /**
     * Runs the stand-in on the port given, or on the port of BusClient.DEFAULT_BUS_SERVER.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(BusClient.DEFAULT_BUS_SERVER).getPort();
        AIOSStandIn aios = new AIOSStandIn(port);
        System.out.println("AIOS stand-in on " + BusClient.DEFAULT_BUS_SERVER + "; " + USAGE);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                aios.command(line.trim().split(" +"));
            }
        }
    }

    private void command(String[] words) {
        BusClient bc = system.getBusClient();
        String[] args = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
        if (bc == null) {
            System.out.println("not joined to the bus");
        } else if ("pub".equals(words[0]) && words.length > 1) {
            bc.publish(words[1], args);
        } else if ("set".equals(words[0]) && words.length == 3) {
            System.out.println(answer(bc.call("/keys/" + words[1], "set", words[2])));
        } else if ("call".equals(words[0]) && words.length > 1) {
            System.out.println(answer(bc.call(words[1], args)));
        } else if ("ready".equals(words[0])) {
            bc.publish("adapter.nodes.ready");
        } else {
            System.out.println(USAGE);
        }
    }

    private static String answer(BusClient.RPCResult result) {
        return result.retval == null ? "null" : new String(result.retval, StandardCharsets.UTF_8);
    }

    private static BusClient.RPCResult result(String value) {
        return new BusClient.RPCResult(value.getBytes(StandardCharsets.UTF_8));
    }

    private static class Node extends BaseNode {
        private final String name;

        Node(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public BusClient.RPCResult onCall(String url, byte[]... args) {
            return null;
        }
    }

    /**
     * AIOS's key store: "/keys/PATH get" answers the value or "nil"; "/keys/PATH set VALUE" stores
     * it and publishes "keys." + PATH with dots. "auth/result" is the device licence result: it
     * always reads "failed" and can't be set.
     */
    private static class KeysNode extends Node {
        private final Map<String, String> values = new ConcurrentHashMap<>();

        KeysNode() {
            super("keys");
            values.put("aios/state", "awake");
        }

        @Override
        public BusClient.RPCResult onCall(String url, byte[]... args) {
            String path = url.substring("/keys/".length());
            if ("auth/result".equals(path)) {
                return result("failed");
            }
            if (args.length == 2 && "set".equals(new String(args[0], StandardCharsets.UTF_8))) {
                String value = new String(args[1], StandardCharsets.UTF_8);
                values.put(path, value);
                bc.publish("keys." + path.replace('/', '.'), value);
                return result(value);
            }
            String value = values.get(path);
            return result(value == null ? "nil" : value);
        }
    }

    /**
     * Answers that AIOS's adapters are ready, and says so on joining.
     */
    private static class SystemNode extends Node {
        SystemNode() {
            super("system");
        }

        @Override
        public void onJoin() {
            super.onJoin();
            bc.publish("adapter.nodes.ready");
        }

        @Override
        public BusClient.RPCResult onCall(String url, byte[]... args) {
            return "/system/adapter/ready".equals(url) ? result("true") : null;
        }
    }
}
