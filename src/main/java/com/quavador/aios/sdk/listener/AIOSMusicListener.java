package com.quavador.aios.sdk.listener;

import com.quavador.aios.sdk.bean.Music;
import com.quavador.aios.sdk.bean.SearchMusic;

import java.util.List;

/**
 * Music player control. onSyncMusicsFinished and onLocalSearched report the results of local song
 * sync and search. The String it returns goes back to AIOS.
 */
public interface AIOSMusicListener {

    /**
     * 获取播放器的当前状态
     *
     * @return 播放器状态
     */
    int getPlayState();

    /**
     * 播放
     */
    void onPlay();

    /**
     * 暂停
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
     * 退出
     */
    void onExit();

    /**
     * 打开
     *
     * @param musicSrc 该字段作为预留字段
     */
    void onOpen(String musicSrc);

    /**
     * 随机播放
     */
    void onPlayRandom();

    /**
     * 上一首
     */
    void onPrev();

    /**
     * 下一首
     */
    void onNext();

    /**
     * 播放列表播放
     *
     * @param musics 音乐信息
     */
    void onPlayList(List<Music> musics);

    /**
     * 在线搜索歌曲
     *
     * @param searchMusics 语音Music对象列表，请参考SearchMusic
     */
    void onSearch(List<SearchMusic> searchMusics);

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    void onSetPlayMode(String mode);

    /**
     * 同步本地歌曲结束
     *
     * @return 返回的结果
     */
    String onSyncMusicsFinished(boolean interrupted);

    /**
     * 本地搜索歌曲结果
     *
     * @param musics Music对象列表
     */
    void onLocalSearched(List<Music> musics);
}
