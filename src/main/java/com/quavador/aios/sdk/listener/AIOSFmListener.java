package com.quavador.aios.sdk.listener;

import com.quavador.aios.sdk.bean.SearchFm;
import com.quavador.aios.sdk.bean.ThirdFMInfo;

import java.util.List;

/**
 * Radio player control. getPlayState is a query; the on* methods are commands from voice. The
 * deprecated methods are kept for older callers.
 */
public interface AIOSFmListener {

    /**
     * 获取播放器当前的播放状态
     *
     * @return 播放状态
     */
    int getPlayState();

    /**
     * 播放
     */
    void onPlay();

    /**
     * 暂停
     *
     */
    void onPause();

    /**
     * 开始
     */
    void onResume();

    /**
     * 停止
     */
    void onStop();

    /**
     * 退出收音机
     */
    void onExit();

    /**
     * 打开收音机
     *
     * @param iflySrc 该字段用作预留字段
     */
    void onOpen(String iflySrc);

    /**
     * 上一个电台
     *
     */
    void onPrev();

    /**
     * 下一个电台电台
     */
    void onNext();

    /**
     * 播放电台列表
     *
     */
    void onPlayList(List<ThirdFMInfo> fmInfos);


    /**
     * 调频
     */
    @Deprecated
    void onSwitchChannel();

    /**
     * 模糊搜索电台
     *
     * @param searchFm Fm搜索结果的处理类
     */
    void onSearch(SearchFm searchFm);

    /**
     * 根据关键字搜索电台
     *
     * @param fm 搜索关键词,如FM90.0
     */
    @Deprecated
    void onSearch(String fm);

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    void onSetPlayMode(String mode);
}
