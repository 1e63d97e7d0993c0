/*
 * Collects Android application package names as string constants, grouped into map apps, music and
 * radio apps, and other apps.
 */
package com.quavador.aios.common.config;

public class PkgName {
    /**
     * 地图应用包名
     */
    public static class MapPkgName {
        public static final String WECAR_NAVI = "com.tencent.wecarnavi";
        public static final String AUTO_AMAP = "com.autonavi.amapauto";
        public static final String AUTO_AMAP_LITE = "com.autonavi.amapautolite";
        public static final String AMAP = "com.autonavi.minimap";
        public static final String BAIDU_MAP = "com.baidu.BaiduMap";
        public static final String BAIDU_NAVI = "com.baidu.navi";
        public static final String MAP_BAR = "com.mapbar.android.carnavi";
        public static final String CARE_LAND = "cld.navi.k3618.mainframe";
    }

    /**
     * 音乐电台应用包名
     */
    public static class MusicPkgName{
        public static final String MUSIC_AIOS = "com.quavador.aios.music";
        public static final String MUSIC_KUWO = "cn.kuwo.kwmusiccar";
        public static final String MUSIC_TING = "com.ximalaya.ting.android.car";
        /**
         * MUSIC_LOCAL and FM_LOCAL are not final, so unlike the others they are not inlined
         * literals but shared mutable fields: any code may reassign them at run time, and readers
         * get whatever was last stored.
         */
        public static String MUSIC_LOCAL = "";
        public static String FM_LOCAL = "";
    }

    public static class OtherPkgName{
        public static final String TIRE_PRESSURE = "com.lva.tpms";
        public static final String CAR_RECORDER = "com.softwinner.fireeye";
    }
}
