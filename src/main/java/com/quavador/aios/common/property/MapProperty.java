/*
 * Groups map constants into nested holder classes. Integer codes cover what to do with a search
 * result and which way to zoom. String tokens cover map display modes and route-planning
 * strategies.
 */
package com.quavador.aios.common.property;

/**
 * 地图相关属性描述类
 */
public class MapProperty {

    /**
     * 导航搜索属性
     */
    public static final class SearchProperty {

        public static final int NAVIGATION = 0;   //搜索结果进行路线规划

        public static final int NEARBY = 1;    //搜索结果进行点位标记或附近查询

        /**
         * This value is not contiguous with NAVIGATION and NEARBY, so a range test such as value
         * <= 1 does not include it; match it by the constant itself.
         */
        public static final int NONE = 153;    //搜索后什么都不进行处理
    }

    /**
     * 地图操作模式属性
     */
    public static final class MapOperateModel {

        public static final String MAP_OPERATE_2D = "2D";         //显示二维地图

        public static final String MAP_OPERATE_3D = "3D";         //显示三维地图

        public static final String MAP_OPERATE_NORTH_UP = "NorthUp";   //显示正北模式

        public static final String MAP_OPERATE_HEAD_UP = "HeadUp";     //显示车头模式

        public static final String MAP_OPERATE_DAY = "Day";       //显示日间模式

        public static final String MAP_OPERATE_NIGHT = "Night";   //显示夜间模式
    }

    /**
     * 支持的路线规划策略属性
     */
    public static final class SupportedRoutePlanningStrategy {

        /**
         * Each strategy token is a case-sensitive string; note the capital W in DrivingNoHighWay
         * and DrivingHighWay when matching.
         */
        public static final String DRIVING_AVOID_CONGESTION = "DrivingAvoidCongestion";

        public static final String DRIVING_SAVE_MONEY = "DrivingSaveMoney";

        public static final String DRIVING_NO_HIGHWAY = "DrivingNoHighWay";

        public static final String DRIVING_HIGHWAY = "DrivingHighWay";
    }

    /**
     * 地图放大缩小属性
     */
    public static final class ZoomProperty {

        public static final int ZOOM_OUT = 0;    //缩小

        public static final int ZOOM_IN = 1;     //放大
    }
}
