/*
 * An abstract bus node that runs its lifecycle on a thread of its own. start() launches run(),
 * which calls onCreate, connects a BusClient, calls onJoin, subscribes to the acc state action,
 * schedules any sticky messages and then spins, handing messages to onMessage. stop() interrupts
 * the client, wakes the retry wait and joins the thread. The state string ("idle", "busy", "wait")
 * is changed under the object lock by start and stop, and set to "wait" by run when it ends.
 * Sticky messages are held in a queue and published only once a bus call reports the state as
 * "asleep" or "awake".
 */
package com.quavador.aios;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class BaseNode implements Runnable, BusClient.Handler {
    /**
     * Static and set by every constructor; it stays null when android.util.Log cannot be loaded,
     * and log then prints to standard output instead.
     */
    private static Method androidUtilLog;

    private void log(String info) {
        if (androidUtilLog != null) {
            try {
                if (BusClient.DEFAULT_LOGLEVEL<=3)
                    androidUtilLog.invoke(null, "aios."+name, info);
            } catch (Exception e) {
            }
        } else {
            System.out.println(name + " - " + info);
        }
    }

    private String state = "idle";
    /**
     * stop() releases a permit here to end run's retry wait, and start() drains it so a leftover
     * permit cannot cut the next run short.
     */
    private Semaphore stoppingSem = new Semaphore(0);

    private String name;
    private Thread thread;
    protected BusClient bc;

    private Queue<BusClient.Multipart> stickyMessages = null;
    /**
     * Nonzero while a sticky timer is scheduled on bc; 0 lets handleSticky schedule a new one.
     */
    private volatile long stickyTimer=0;
    private Runnable stickyRunnable=null;

    public BaseNode() {
        try {
            Class<?> c = Class.forName("android.util.Log");
            androidUtilLog = c.getMethod("i", String.class, String.class);
        } catch(Exception e) {
        }
    }
    public abstract String getName();
    
    public void onCreate() { log("onCreate"); }
    public void onJoin() { log("onJoin"); }
    public void onExit() { log("onExit"); }
    public void onDestroy() { log("onDestroy"); }
    
    @Override
    public void onMessage(String action, byte[]... msgs) throws Exception {
        log("onMessage");
        if("keys.acc.state".equals(action)) {
            // Only the first part is read, as UTF-8; any value other than "off" turns acc on.
            String value = new String(msgs[0], "utf-8");
            log("keys.acc.state : "+value);
            if (bc != null)
                bc.setAccOn(!value.equals("off"));
        }
    }

    public int getBufferSize() { return 64*1024; }

    public final synchronized BusClient getBusClient() { return bc; }

    @Override
    public void run() {
        onCreate();
        // only a runtime error leads to another attempt, after waiting up to 3s for stop()
        for (int retry=0; true; retry++) {
            try {
                // The first pass connects at once. Later passes wait up to 3 seconds. If stop()
                // released a permit, tryAcquire returns true, so the connection is skipped and the
                // loop ends. For example, retry=1 with stop() called after one second goes
                // straight to onDestroy.
                if (retry<=0 || !stoppingSem.tryAcquire(3, TimeUnit.SECONDS)) {
                    bc = new BusClient(getName(), getBufferSize());
                    onJoin();
                    bc.subscribe("keys.acc.state");
                    // Sticky messages queued before the client existed get their timer here.
                    handleSticky();
                    bc.spin(this);
                }
                // Reached when spin returns without an exception, which ends the loop.
                break;
            } catch(InterruptedException e) {
                break;
            } catch(RuntimeException e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                log("I will be back in 3s, on error: "+e.getMessage()+"\n"+sw.toString());
                try{ sw.close(); pw.close(); } catch (Exception ex) {}
            } finally {
                // Runs after every attempt, including a failed one, so each BusClient gets onExit
                // and delete before a new one is made; clearing bc keeps stop() from interrupting
                // a deleted client, and clearing stickyTimer lets the next client poll again.
                if (bc != null) {
                    onExit();
                    bc.delete();
                    bc=null;
                    stickyTimer=0;
                }
            }
        }
        onDestroy();
        // "wait" marks a thread that ended by itself, so start() knows it must call stop() before
        // starting again.
        state = "wait";
    }

    public final synchronized boolean isRunning() { return state.equals("busy"); }

    public final synchronized boolean start() {
        name = getName();
        if (name == null || name.equals(""))
            name = "????";
        log("try to start \""+getName()+"\" node, state: " + state);
        // Example: a node in "wait" is stopped, which joins the finished thread and sets it to
        // "idle", so the next check starts a new thread.
        if(state.equals("wait"))
            stop();
        if(state.equals("idle")) {
            state = "busy";
            stoppingSem.drainPermits();
            thread = new Thread(this, getName());
            thread.start();
            return true;
        }
        return false;
    }

    public final synchronized boolean stop() {
        if (!state.equals("idle")) {
            // bc is copied into a local because the run thread may set it to null concurrently.
            BusClient client = bc;
            if (!state.equals("wait") && client != null)
                client.interrupt();
            try {
                stoppingSem.release();
                // If the thread is still alive after the 3-second join, it is interrupted. State
                // becomes "idle" either way.
                thread.join(3000);
                thread.interrupt();
            } catch (Exception e) {
            }
            state = "idle";
            return true;
        }
        return false;
    }

    public synchronized void publishSticky(String action, String... msgs) {
        if (stickyMessages==null)
            stickyMessages = new ConcurrentLinkedQueue<BusClient.Multipart> ();
        // Each message is queued as the parts "publish", action and msgs, and is kept until a
        // client exists and the state check passes.
        stickyMessages.offer(new BusClient.Multipart().a("publish").a(action).a(msgs));
        handleSticky();
    }
    private synchronized void handleSticky() {
        if(stickyMessages==null)
            return;
        if (stickyRunnable == null) {
            stickyRunnable = new Runnable() {
                // This runnable is shared by every client. Once pending turns false it never polls
                // again, so later sticky messages are published on the next timer.
                private boolean pending = true;
                @Override
                public void run() {
                    if (pending) {
                        BusClient.RPCResult r = bc.call("/keys/aios/state", "get");
                        // A null retval keeps pending true, so the query is repeated.
                        if (r.retval!=null) {
                            String str = new String(r.retval);
                            pending = !("asleep".equals(str) || "awake".equals(str));
                        }
                    }
                    if (pending) {
                        synchronized(BaseNode.this) {
                            stickyTimer = bc.setTimer(stickyRunnable, 1000);
                        }
                    } else {
                        synchronized (BaseNode.this) {
                            // Each queued message is published once, and resetting stickyTimer
                            // lets a later publishSticky schedule again.
                            for (BusClient.Multipart message; (message=stickyMessages.poll()) != null; )
                                bc.publish(message);
                            stickyTimer = 0;
                        }
                    }
                }
            };
        }
        // A timer is scheduled only with a live client and none already pending, so two timers
        // never drain the queue at the same time.
        if (bc != null && stickyTimer==0) {
            stickyTimer = bc.setTimer(stickyRunnable, 0);
        }
    }
}
