package com.quavador.aios;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A node's connection to the AIOS message bus, over TCP to {@link #DEFAULT_BUS_SERVER}.
 * <p>
 * Each frame is one {@link Multipart}. Client to bus: "join NAME" (first), "subscribe TOPIC...",
 * "unsubscribe TOPIC...", "publish TOPIC ARG...", "call ID URL ARG..." and "return ID [RETVAL]";
 * bus to client: "message TOPIC ARG...", "call ID URL ARG..." and "return ID [RETVAL]".
 * Messages, calls addressed to this node and timers are dispatched on the thread that runs
 * {@link #spin(Handler)}; a reader thread of its own takes the returns of this node's calls, so
 * that the spin thread may call too.
 * </p>
 * Only java.* is used, like {@link BaseNode}.
 */
public class BusClient {

    /** the bus's address, tcp://HOST:PORT; AIOS's DEFAULT_BUS_SERVER_CHANGED broadcast changes it */
    public static String DEFAULT_BUS_SERVER = "tcp://127.0.0.1:7890";

    /** an android.util.Log priority; BaseNode logs its own steps when it is DEBUG (3) or lower */
    public static int DEFAULT_LOGLEVEL = 4;

    /**
     * This limit applies to the TCP connect only. Reads on the socket have no timeout.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int CALL_TIMEOUT_SECONDS = 5;

    /**
     * These sentinels are compared by identity in spin(). Being private plain Objects, they can't
     * be mistaken for a Multipart or a Runnable.
     */
    private static final Object INTERRUPTED = new Object();
    private static final Object CONNECTION_LOST = new Object();

    /**
     * spin() prints what onMessage throws and goes on. dispatch() prints a RuntimeException from
     * onCall and still returns the call, without a value.
     */
    public interface Handler {
        void onMessage(String topic, byte[]... parts) throws Exception;

        RPCResult onCall(String url, byte[]... args);
    }

    /**
     * A null retval means the answer carries no value, or none came in time.
     */
    public static class RPCResult {
        public byte[] retval;

        public RPCResult(byte[] retval) {
            this.retval = retval;
        }
    }

    /**
     * One frame: a big-endian int32 part count, then each part as an int32 length and its bytes.
     */
    public static class Multipart {
        /**
         * The parts are kept in wire order, and part 0 is always the verb.
         */
        public final List<byte[]> parts = new ArrayList<>();

        public Multipart a(String... strings) {
            for (String string : strings) {
                // A null string becomes an empty part, so a frame never holds a null part.
                parts.add(string == null ? new byte[0] : string.getBytes(StandardCharsets.UTF_8));
            }
            return this;
        }

        /**
         * An index past the last part throws IndexOutOfBoundsException.
         */
        public String str(int index) {
            return new String(parts.get(index), StandardCharsets.UTF_8);
        }

        /**
         * Each frame is flushed at once so it isn't held in the buffer. This method doesn't lock
         * by itself; send() serializes the writers.
         */
        public void write(DataOutputStream out) throws IOException {
            out.writeInt(parts.size());
            for (byte[] part : parts) {
                out.writeInt(part.length);
                out.write(part);
            }
            out.flush();
        }

        /**
         * Reads one frame, refusing one whose parts add up to more than maxBytes.
         */
        public static Multipart read(DataInputStream in, int maxBytes) throws IOException {
            Multipart frame = new Multipart();
            // The part count itself isn't bounded. A count of 0 or below gives a frame with no
            // parts, and read() then treats that frame as a lost connection.
            int count = in.readInt();
            // The sum is kept in a long so that int lengths can't overflow it. For example, two
            // parts of 2147483647 bytes add up to 4294967294.
            long size = 0;
            for (int i = 0; i < count; i++) {
                int length = in.readInt();
                size += length;
                // The size is checked before the part is allocated, so an oversized or negative
                // length never allocates memory.
                if (length < 0 || size > maxBytes) {
                    throw new IOException("frame larger than " + maxBytes + " bytes");
                }
                // readFully blocks until the part is complete, or throws EOFException when the
                // connection closes mid-frame.
                byte[] part = new byte[length];
                in.readFully(part);
                frame.parts.add(part);
            }
            return frame;
        }
    }

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final int bufferSize;
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final Map<String, BlockingQueue<RPCResult>> pendingCalls = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();
    private final ScheduledExecutorService timers;
    private volatile boolean accOn = true;

    /**
     * Connects to the bus and joins it as name.
     *
     * @throws RuntimeException when the bus can't be reached
     */
    public BusClient(final String name, int bufferSize) {
        this.bufferSize = bufferSize;
        // DEFAULT_BUS_SERVER is read only here, so a later change affects only clients created
        // after it.
        URI server = URI.create(DEFAULT_BUS_SERVER);
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), CONNECT_TIMEOUT_MS);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        } catch (IOException e) {
            // Closing the socket here keeps it from leaking when the connect or the stream setup
            // fails.
            close();
            throw new RuntimeException("can't reach the bus at " + DEFAULT_BUS_SERVER + ": " + e.getMessage(), e);
        }
        // Daemon threads don't keep the process alive after the app's own threads end.
        timers = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-timers");
                thread.setDaemon(true);
                return thread;
            }
        });
        // "join" must be the first frame. It is sent before the reader starts and before the
        // constructor returns, so nothing can precede it.
        send(new Multipart().a("join", name));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, name + "-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * This runs on the reader thread until the connection fails. Any IOException or
     * RuntimeException, such as a frame with no parts, ends it with one CONNECTION_LOST.
     */
    private void read() {
        try {
            while (true) {
                Multipart frame = Multipart.read(in, bufferSize);
                if ("return".equals(frame.str(0))) {
                    // Removing the entry answers each id at most once. A return for an unknown or
                    // timed-out id is dropped.
                    BlockingQueue<RPCResult> caller = pendingCalls.remove(frame.str(1));
                    if (caller != null) {
                        // The queue has room for one answer, and offer never blocks the reader.
                        caller.offer(new RPCResult(frame.parts.size() > 2 ? frame.parts.get(2) : null));
                    }
                } else {
                    events.offer(frame);
                }
            }
        } catch (IOException | RuntimeException e) {
            events.offer(CONNECTION_LOST);
        }
    }

    /**
     * Locking out keeps frames sent from the spin, caller and timer threads from interleaving on
     * the wire.
     */
    private void send(Multipart frame) {
        synchronized (out) {
            try {
                frame.write(out);
            } catch (IOException e) {
                // the reader sees the same broken connection and reports it to spin()
            }
        }
    }

    private void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    public void subscribe(String... topics) {
        send(new Multipart().a("subscribe").a(topics));
    }

    public void unsubscribe(String... topics) {
        send(new Multipart().a("unsubscribe").a(topics));
    }

    public void publish(String topic, String... args) {
        send(new Multipart().a("publish", topic).a(args));
    }

    public void publish(Multipart message) {
        send(message);
    }

    /**
     * Calls url, e.g. "/keys/aios/state", on the node that its first segment names.
     *
     * @return never null; its retval is null when no answer comes in time
     */
    public RPCResult call(String url, String... args) {
        // Ids come from the same counter as the timer ids, so they stay unique within this client.
        String id = String.valueOf(lastId.incrementAndGet());
        BlockingQueue<RPCResult> answer = new ArrayBlockingQueue<>(1);
        // The queue is registered before the frame is sent, so that even an immediate return finds
        // it.
        pendingCalls.put(id, answer);
        send(new Multipart().a("call", id, url).a(args));
        try {
            // This waits up to 5 s. It may run on the spin thread, because returns arrive through
            // the reader thread.
            RPCResult result = answer.poll(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (result != null) {
                return result;
            }
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it. The call then ends
            // as if it had timed out.
            Thread.currentThread().interrupt();
        }
        // Dropping the entry makes a late return for this id get discarded by read().
        pendingCalls.remove(id);
        return new RPCResult(null);
    }

    /**
     * Runs runnable on the spin thread after delayMs.
     *
     * @return the timer's id, never 0
     */
    public long setTimer(final Runnable runnable, long delayMs) {
        // The timer thread only queues runnable. It then runs on the spin thread, in order with
        // messages and calls.
        timers.schedule(new Runnable() {
            @Override
            public void run() {
                events.offer(runnable);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
        // lastId starts at 0 and is incremented before use, so the first id is 1.
        return lastId.incrementAndGet();
    }

    /**
     * Dispatches messages, calls and timers on the calling thread until {@link #interrupt()}.
     *
     * @throws RuntimeException when the connection to the bus is lost
     */
    public void spin(Handler handler) {
        // Events are handled one at a time in the order they were queued.
        while (true) {
            Object event;
            try {
                event = events.take();
            } catch (InterruptedException e) {
                return;
            }
            if (event == INTERRUPTED) {
                return;
            } else if (event == CONNECTION_LOST) {
                throw new RuntimeException("lost the connection to the bus at " + DEFAULT_BUS_SERVER);
            }
            // The exception of one event is printed so that the following events still run.
            try {
                if (event instanceof Runnable) {
                    ((Runnable) event).run();
                } else {
                    dispatch(handler, (Multipart) event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatch(Handler handler, Multipart frame) throws Exception {
        // The arguments start at index 2 for "message TOPIC ARG..." and at index 3 for "call ID
        // URL ARG...". Frames with other verbs are ignored.
        byte[][] parts = frame.parts.toArray(new byte[0][]);
        if ("message".equals(frame.str(0))) {
            handler.onMessage(frame.str(1), Arrays.copyOfRange(parts, 2, parts.length));
        } else if ("call".equals(frame.str(0))) {
            // A return is always sent, even when the handler throws or returns null, so the
            // caller's wait ends before its timeout.
            Multipart answer = new Multipart().a("return", frame.str(1));
            RPCResult result = null;
            try {
                result = handler.onCall(frame.str(2), Arrays.copyOfRange(parts, 3, parts.length));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (result != null && result.retval != null) {
                answer.parts.add(result.retval);
            }
            send(answer);
        }
    }

    public void interrupt() {
        // The sentinel queues behind the events already waiting, so those run before spin()
        // returns.
        events.offer(INTERRUPTED);
    }

    /**
     * Closing the socket makes the reader queue CONNECTION_LOST. A spin() still running throws on
     * it unless interrupt() was queued first.
     */
    public void delete() {
        timers.shutdownNow();
        close();
    }

    public void setAccOn(boolean accOn) {
        this.accOn = accOn;
    }
}
