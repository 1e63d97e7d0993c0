/*
 * Stand-in for AIOS's message bus server, part of the AIOS stand-in (see AIOSStandIn): AIOS is the
 * host of this SDK and not part of it. It routes BusClient's frames between the joined nodes and
 * prints a line for each publish and call it routes.
 */
package aios.standin;

import com.quavador.aios.BusClient.Multipart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BusServer {

    private static final int MAX_FRAME_BYTES = 16 * 1024 * 1024;

    private final ServerSocket serverSocket;
    private final Map<String, Peer> nodes = new ConcurrentHashMap<>();
    private final Set<Peer> peers = ConcurrentHashMap.newKeySet();
    /** the bus's own call id to the caller and the caller's id */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();
    private final Thread acceptor;

    /**
     * Listens on port of the loopback address; port 0 takes a free one.
     */
    public BusServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Peer peer = new Peer(serverSocket.accept());
                        peers.add(peer);
                        peer.thread.start();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }, "bus-acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Stops listening and drops every connection, as a bus that goes away does; when it returns,
     * the port is free to listen on again.
     */
    public void close() throws InterruptedException {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        acceptor.join();
        for (Peer peer : peers) {
            peer.close();
            peer.thread.join();
        }
    }

    private void route(Peer from, Multipart frame) {
        String kind = frame.str(0);
        if ("subscribe".equals(kind) || "unsubscribe".equals(kind)) {
            for (int i = 1; i < frame.parts.size(); i++) {
                if ("subscribe".equals(kind)) {
                    from.topics.add(frame.str(i));
                } else {
                    from.topics.remove(frame.str(i));
                }
            }
        } else if ("publish".equals(kind)) {
            print(from, frame, 1);
            String topic = frame.str(1);
            frame.parts.set(0, utf8("message"));
            for (Peer peer : nodes.values()) {
                if (peer.topics.contains(topic)) {
                    peer.send(frame);
                }
            }
        } else if ("call".equals(kind)) {
            print(from, frame, 2);
            String callerId = frame.str(1);
            String url = frame.str(2);
            String[] segments = url.split("/");
            Peer to = segments.length > 1 ? nodes.get(segments[1]) : null;
            if ("/bus/nodes".equals(url)) {
                from.send(new Multipart().a("return", callerId, String.join(", ", nodes.keySet())));
            } else if (to == null) {
                from.send(new Multipart().a("return", callerId));
            } else {
                String id = String.valueOf(lastId.incrementAndGet());
                calls.put(id, new Object[]{from, callerId});
                frame.parts.set(1, utf8(id));
                to.send(frame);
            }
        } else if ("return".equals(kind)) {
            Object[] caller = calls.remove(frame.str(1));
            if (caller != null) {
                frame.parts.set(1, utf8((String) caller[1]));
                ((Peer) caller[0]).send(frame);
            }
        }
    }

    private static byte[] utf8(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }

    private static void print(Peer from, Multipart frame, int firstArg) {
        StringBuilder line = new StringBuilder("bus: ").append(from.name).append(' ').append(frame.str(0));
        for (int i = firstArg; i < frame.parts.size(); i++) {
            line.append(' ').append(frame.str(i));
        }
        System.out.println(line);
    }

    private class Peer implements Runnable {
        private final Socket socket;
        private final DataOutputStream out;
        private final Set<String> topics = ConcurrentHashMap.newKeySet();
        private final Thread thread = new Thread(this, "bus-peer");
        private String name;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            thread.setDaemon(true);
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                Multipart join = Multipart.read(in, MAX_FRAME_BYTES);
                name = join.str(1);
                nodes.put(name, this);
                while (true) {
                    route(this, Multipart.read(in, MAX_FRAME_BYTES));
                }
            } catch (IOException | RuntimeException e) {
                // the node left
            } finally {
                if (name != null) {
                    nodes.remove(name, this);
                }
                peers.remove(this);
                close();
            }
        }

        void send(Multipart frame) {
            synchronized (out) {
                try {
                    frame.write(out);
                } catch (IOException e) {
                    // run() sees the same broken connection
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
