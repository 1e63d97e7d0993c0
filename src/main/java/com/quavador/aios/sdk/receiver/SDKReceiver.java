/*
 * Keeps the SDK node running in response to broadcasts. A state change or an explicit start
 * request starts the node, and a reboot request ends the process after a delay. A bus-server
 * change replaces the shared default server and then starts the node. Actions are matched by
 * string equality, so unknown or null actions do nothing.
 */
package com.quavador.aios.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.sdk.SDKNode;

public class SDKReceiver extends BroadcastReceiver {

    private static final String TAG = "SDKReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        AILog.i(TAG, "onReceive - " + intent.getAction());
        String action = intent.getAction();
        if ("aios.intent.action.STATE".equals(action)) {
            AILog.d(TAG, "aios state change to " + intent.getStringExtra("aios.intent.extra.STATE"));
            // Starts the node only when no bus client exists, so a state broadcast to a node that
            // already has one is only logged.
            if (SDKNode.getInstance() == null || SDKNode.getInstance().getBusClient() == null) {
                AILog.w(TAG, "SDKNode is stopped, start it");
                SDKNode.getInstance().start();
            }
        } else if ("aios.intent.action.START_SDK_NODE".equals(action)) {
            AILog.w(TAG, "SDKNode is stopped, start it");
            SDKNode.getInstance().start();
        } else if ("aios.intent.action.REBOOT".equals(action)) {
            AILog.d(TAG, "Rebooting sdk by daemon after 30000ms");
            //延时退出，触发父进程拉起新的子进程
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 3000);
        } else if ("aios.intent.action.DEFAULT_BUS_SERVER_CHANGED".equals(action) &&
                intent.hasExtra("default_bus_server")) {
            String server = intent.getStringExtra("default_bus_server");
            // Null or empty server values are ignored, keeping the current default.
            if (!TextUtils.isEmpty(server)) {
                // The static default is set before start is called, so the new value is already in
                // place when the node starts.
                BusClient.DEFAULT_BUS_SERVER = server;
                AILog.i(TAG, "server : " + server);
                SDKNode.getInstance().start();
            }
        }
    }
}
