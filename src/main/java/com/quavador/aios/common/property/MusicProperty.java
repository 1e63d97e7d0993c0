/*
 * Holds music constants: string names for four play modes and integer codes for three play states.
 */
package com.quavador.aios.common.property;

/**
 * 音乐相关属性描述类
 */
public class MusicProperty {

    /**
     * 音乐播放模式属性
     */
    public static final class PlayMode {

        public static final String ORDER = "order";   //顺序播放，播放完毕自动停止
        public static final String RANDOM = "random"; //随机播放
        public static final String CIRCLE = "circle"; //列表循环播放
        public static final String SINGLE = "single"; //单曲循环播放
    }

    /**
     * 音乐播放状态属性
     */
    public static final class PlayState {

        public static final int PLAYING = 1;  //正在播放音乐
        public static final int PAUSE = 2;    //暂停播放音乐
        /**
         * STOP is 0, the default value of a Java int, so an unassigned int state field reads as
         * stopped.
         */
        public static final int STOP = 0;     //停止播放音乐
    }
}
