/*
 * Lets a test deliberately stall chosen code paths to provoke an ANR. init registers a receiver
 * for aios.intent.action.ANR_TEST. Its aios.intent.extra.TEXT extra carries a JSON array of
 * node_name and is_anr entries, and parseJson loads them into a shared static map. Code then calls
 * testAnr with a case name; if that name maps to the string "true", the calling thread sleeps for
 * ten minutes.
 */
package com.quavador.aios.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavador.ailog.AILog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnrTestUtil {
    private final static String TAG = "AnrTestUtil";
    private static AnrTestUtil mUtil = null;
    private final static String ACTION_ANR_TEST = "aios.intent.action.ANR_TEST";
    /**
     * Static, so it is shared by every instance; keyed by node_name, with the raw is_anr string as
     * the value.
     */
    private static Map<String, String> nodeEnableMap = new HashMap<String, String>();
    /**
     * 10 * 60 * 1000 ms = 600000 ms, ten minutes.
     */
    private final static int BLOCK_TIME = 10 * 60 * 1000;

    public void init(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        //注册 ANR
        intentFilter.addAction(ACTION_ANR_TEST);
        // Only senders holding the app's own signature permission (see the manifest) reach it.
        context.registerReceiver(anrTestReceiver, intentFilter, context.getPackageName() + ".permission.ANR_TEST", null);
    }

    BroadcastReceiver anrTestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                AILog.e(TAG, "action is empty!");
                return;
            }
            try {
                if (action.equals(ACTION_ANR_TEST)) {
                    Bundle bundle = intent.getExtras();
                    // getExtras returns null when the intent has no extras. The resulting
                    // NullPointerException, like a ClassCastException from a non-String extra, is
                    // caught below and logged.
                    Object str = bundle.get("aios.intent.extra.TEXT");
                    if (!TextUtils.isEmpty((CharSequence) str)) {
                        setAnr((String) str);
                    } else {
                        AILog.e(TAG, "text isEmpty!!!");
                    }
                }
            } catch (Exception e) {
                AILog.e(TAG, e.getMessage());
            }
        }
    };

    /**
     * Synchronized on the class, so concurrent first calls still create just one instance.
     */
    public synchronized static AnrTestUtil getInstance() {
        if (mUtil == null) {
            mUtil = new AnrTestUtil();
        }
        return mUtil;
    }


    public void setAnr(String json) {
        parseJson(json);
    }

    public void testAnr(String caseName, String method) {
        if (nodeEnableMap.containsKey(caseName)) {
            // Only the exact lowercase "true" blocks; values such as "True" or "1" count as false.
            Boolean isAnr = "true".equals(nodeEnableMap.get(caseName));
            AILog.e(TAG, "case: [" + caseName + "]" + method + ":" + isAnr);
            if (isAnr) {
                AILog.e(TAG, "Blocking start...");
                try {
                    // Sleeps on the caller's thread; if interrupted, the stack trace is printed
                    // and blocking ends early.
                    Thread.sleep(BLOCK_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AILog.e(TAG, "Blocking end.");
            }
        }
    }


    /**
     * 解析Json
     *
     * @param json 节点配置的json数组
     */
    private void parseJson(String json) {
        JSONArray anrArray = null;
        if (TextUtils.isEmpty(json)) {
            AILog.e(TAG, "Json is empty!!!");
            return;
        }
        try {

            // Text that is not a JSON array throws here, before clear runs, so the previous map
            // survives.
            anrArray = new JSONArray(json);
            // An empty array also returns before clearing, keeping the earlier configuration.
            if (null == anrArray || anrArray.length() == 0) {
                AILog.e(TAG, "AnrArray is empty!!!");
                return;
            }
            nodeEnableMap.clear();
            // If an element is not an object, getJSONObject throws and the map keeps only the
            // entries added before it.
            for (int i = 0; i < anrArray.length(); i++) {
                JSONObject jObject = anrArray.getJSONObject(i);
                String nodeName = jObject.optString("node_name");
                String isAnr = jObject.optString("is_anr");
                // The first occurrence wins. For [{a,true},{a,false}], node a stays mapped to
                // "true" and the second entry is logged as a duplicate.
                if (!nodeEnableMap.containsKey(nodeName)) {
                    nodeEnableMap.put(nodeName, isAnr);
                } else {
                    AILog.e(TAG, "NodeName - " + nodeName + " is duplicate!!!");
                }
            }
        } catch (JSONException e) {
            AILog.e(TAG, e.getMessage());
        }
    }
}
