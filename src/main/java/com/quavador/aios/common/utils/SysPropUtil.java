/*
 * Reads the AIOS config directory from a system property, falling back to a fixed system
 * directory.
 */
package com.quavador.aios.common.utils;

import android.content.Context;

public class SysPropUtil {
    public static String getAiosConfPath(Context context){
        return SystemPropertiesProxy.get(context, "ro.quavador.aios.conf_path", "/system/etc/aios");
    }
}
