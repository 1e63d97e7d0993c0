package com.quavador.aios.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavador.aios.BusClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs ExampleApp under Robolectric, the Android host here, for -Dexample.seconds (default 600),
 * with the SDK pointed at the bus -Daios.bus (default BusClient.DEFAULT_BUS_SERVER) through the
 * SDK's own DEFAULT_BUS_SERVER_CHANGED broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleLauncher {

    /**
     * This test is only a host loop. It keeps Robolectric's main looper turning so that the SDK's
     * main-thread work and broadcasts run.
     */
    @Test
    public void run() throws InterruptedException {
        Intent busChanged = new Intent("aios.intent.action.DEFAULT_BUS_SERVER_CHANGED");
        // The broadcast is sent before the loop starts, and its receivers run only once the looper
        // is idled.
        busChanged.putExtra("default_bus_server", System.getProperty("aios.bus", BusClient.DEFAULT_BUS_SERVER));
        RuntimeEnvironment.getApplication().sendBroadcast(busChanged);
        // A number of seconds becomes milliseconds here, e.g. 600 gives 600000.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("example.seconds", 600);
        while (System.currentTimeMillis() < end) {
            // idleFor moves Robolectric's clock 50 ms and runs what has fallen due. The sleep
            // gives the SDK's real threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
