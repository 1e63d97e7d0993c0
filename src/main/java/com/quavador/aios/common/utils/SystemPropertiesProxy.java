package com.quavador.aios.common.utils;

import android.content.Context;

/**
 * Reads android.os.SystemProperties, which apps can't link against, through reflection.
 */
public class SystemPropertiesProxy {

    /**
     * @return the property key, or def when it is unset or can't be read
     */
    public static String get(Context context, String key, String def) {
        try {
            // The class is loaded by name because it can't be linked against at compile time.
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            // get is static, so the receiver is null.
            return (String) systemProperties.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
