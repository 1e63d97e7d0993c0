package com.quavador.aios.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String helpers for bus payloads and for the words that AIOS is given.
 */
public final class StringUtil {

    /**
     * Decodes a bus payload, which is UTF-8.
     */
    public static String getEncodedString(byte[] bytes) {
        // bytes must not be null.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Adds the keys of second to first, a key of second replacing the same key of first.
     *
     * @return first
     */
    public static JSONObject joinJSONObject(JSONObject first, JSONObject second) {
        // Only first is changed, and second is left as it was. A put that fails is printed and
        // that key is skipped.
        Iterator<String> keys = second.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                first.put(key, second.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return first;
    }

    /**
     * A legal pinyin is lower-case syllables of a-z separated by single spaces, e.g. "ni hao".
     */
    public static boolean isLegalPinyin(String pinyin) {
        // "ni hao" passes. "Ni hao", "ni  hao", "ni hao " and "" fail.
        return pinyin != null && pinyin.matches("[a-z]+( [a-z]+)*");
    }

    /**
     * A legal command is made of {/, ., _, a-z, A-Z, 0-9} and ends with one of {a-z, A-Z, 0-9}.
     */
    public static boolean isLegalCommand(String command) {
        // "/customize/sdk/window/open" passes. "/a/", "a." and "" fail.
        return command != null && command.matches("[/._a-zA-Z0-9]*[a-zA-Z0-9]");
    }
}
