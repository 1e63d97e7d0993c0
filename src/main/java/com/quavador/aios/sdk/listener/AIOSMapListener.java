package com.quavador.aios.sdk.listener;

import android.support.annotation.NonNull;

import com.quavador.aios.common.bean.PoiBean;

/**
 * Map control commands from voice. The destination strings are never null.
 */
public interface AIOSMapListener {
    /**
     * 开始导航
     *
     * @param destination 目的地名称
     * @param poi         Poi 信息
     */
    void onStartNavi(@NonNull String destination, @NonNull PoiBean poi);

    /**
     * 取消导航
     *
     * @param destination 取消导航
     */
    void onCancelNavi(@NonNull String destination);

    /**
     * 全览
     *
     * @param destination 参数
     */
    void onOverview(@NonNull String destination);

    /**
     * 路线规划
     *
     * @param destination 导航目的地
     * @param type        策略类型
     */
    void onRoutePlanning(@NonNull String destination, @NonNull String type);

    /**
     * 缩放
     *
     * @param from 参数
     * @param to   缩放值
     */
    void onZoom(@NonNull String from, int to);

    /**
     * 定位
     *
     * @param destination 参数
     */
    void onLocate(@NonNull String destination);
}
