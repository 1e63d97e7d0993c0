/*
 * Connects a music player app to the voice system over the SDK message bus. Registering a listener
 * publishes a "music" binding and subscribes to the music topics. handleMessage then parses each
 * incoming topic's string parameters, often JSON arrays, and calls the matching listener callback.
 * The app's own calls, such as local app info, the scan switch, play state and synced song lists,
 * are published through SDKNode, mostly as sticky messages. The searchKeys list is shared state:
 * each search or local search result topic refills it, and postMusicSearchResult later looks up a
 * key by index to pair the app's results with that request.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.bean.LocalMusic;
import com.quavador.aios.sdk.bean.Music;
import com.quavador.aios.sdk.bean.SearchMusic;
import com.quavador.aios.sdk.listener.AIOSMusicListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AIOSMusicManager extends AIOSManager {

    private static final String TAG = "AIOSMusicManager";

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AIOSMusicManager mInstance;

    /**
     * Stays null until registerMusicListener and again after unregisterMusicListener. While it is
     * null, checkState renames every incoming topic to the abandon topic, so handleMessage reaches
     * no branch that dereferences it.
     */
    private AIOSMusicListener musicListener;
    //当前外部的搜索关键字，用来返回搜索结果时
    private List<SearchMusic> searchKeys = new ArrayList<>();

    @NonNull
    public synchronized static AIOSMusicManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSMusicManager();
        }

        return mInstance;
    }

    public AIOSMusicListener getMusicListener() {
        return musicListener;
    }

    /**
     * 注册 AIOSMusicListener 监听语音引导音乐APP进行音乐搜索播放等操作的请求
     *
     * @param listener AIOSMusicListener
     */
    public void registerMusicListener(@NonNull AIOSMusicListener listener) {
        AILog.d(TAG, "[" + TAG + "#registerMusicListener()] " +
                "with: listener = [" + listener + "]");
        // The binding is published and the topics are subscribed before the listener is stored. A
        // message handled in between would still see a null listener and be dropped as abandoned.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "music");
        onSubscribe();
        this.musicListener = listener;
    }

    /**
     * 注销 AIOSMusicListener 监听语音引导音乐APP进行音乐搜索播放等操作的请求
     */
    public void unregisterMusicListener() {
        AILog.d(TAG, "[" + TAG + "#unregisterMusicListener()]");
        // Mirrors registration: the unbinding is published and the topics unsubscribed, then the
        // listener is cleared, after which checkState abandons anything still delivered.
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "music");
        onUnsubscribe();
        this.musicListener = null;
    }

    @Override
    public void onSubscribe() {
        // If the bus client is not available yet, nothing is subscribed and nothing here retries,
        // so registering again later is the way to subscribe.
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (null != bc) {
            bc.subscribe(
                    "sdk.music.search",
                    "sdk.music.play",
                    "sdk.music.play.mode",
                    "sdk.music.pause",
                    "sdk.music.resume",
                    "sdk.music.play.random",
                    "sdk.music.prev",
                    "sdk.music.next",
                    "sdk.music.stop",
                    "sdk.music.exit",
                    "sdk.music.open",
                    "sdk.music.lyric",
                    "sdk.music.local.search.result",
                    "sdk.music.sync.result"
            );
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (null != bc) {
            // Lists the same topics as onSubscribe, so unregistering removes every subscription
            // that registering added.
            bc.unsubscribe(
                    "sdk.music.search",
                    "sdk.music.play",
                    "sdk.music.play.mode",
                    "sdk.music.pause",
                    "sdk.music.resume",
                    "sdk.music.play.random",
                    "sdk.music.prev",
                    "sdk.music.next",
                    "sdk.music.stop",
                    "sdk.music.exit",
                    "sdk.music.open",
                    "sdk.music.lyric",
                    "sdk.music.local.search.result",
                    "sdk.music.sync.result"
            );
        }
    }

    /**
     * 本地播放类 APP 设置本地 APP 信息
     *
     * @param musicName        本地播放类 APP 名称
     * @param musicPackageName 本地播放类 APP 包名
     */
    public void setLocalMusicInfo(@NonNull String musicName, @NonNull String musicPackageName) {
        AILog.d(TAG, "[" + TAG + "#setLocalMusicInfo()] " +
                "with: musicName = [" + musicName + "], musicPackageName = [" + musicPackageName + "]");
        SDKNode.getInstance().publishSticky("sdk.music.local.app.info", musicName, musicPackageName);
    }

    /**
     * 本地播放类 APP 设置是否需要本地播放
     *
     * @param isNeedLocalSearch 是否需要本地播放，true：需要，false：不需要
     */
    public void setLocalMusicSearch(boolean isNeedLocalSearch) {
        AILog.d(TAG, "[" + TAG + "#setLocalMusicSearch()] " +
                "with: isNeedLocalSearch = [" + isNeedLocalSearch + "]");
        // The boolean is sent as the text "true" or "false"; setScanLocalMusicEnabled encodes its
        // flag the same way.
        SDKNode.getInstance().publishSticky("sdk.music.local.search", isNeedLocalSearch + "");
    }

    /**
     * 本地类 APP 清除本地 APP 信息
     */
    public void cleanLocalMusicInfo() {
        AILog.d(TAG, "[" + TAG + "#cleanLocalMusicInfo()]");
        SDKNode.getInstance().publishSticky("sdk.music.local.app.clean");
    }

    /**
     * 扫描类 APP 同步本地音乐列表
     *
     * @param list 音乐列表
     */
    public void syncLocalMusicList(List<LocalMusic> list) {
        AILog.d(TAG, "[" + TAG + "#syncLocalMusicList()] " +
                "with: list = [" + list + "]");
        // Builds an object of the form {"songs":[...]} from each LocalMusic's JSON and publishes
        // it sticky on "asset.songs". An empty list publishes {"songs":[]}. A JSONException while
        // building skips the publish entirely, so no partial list is sent.
        JSONArray jsonArray = new JSONArray();
        try {
            for (LocalMusic cur : list) {
                jsonArray.put(cur.toJSONObject());
            }
            JSONObject json = new JSONObject();
            json.put("songs", jsonArray);
            AILog.d(TAG, "Sync music：");
            AILog.json(TAG, json.toString());
            SDKNode.getInstance().publishSticky("asset.songs", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描类 APP 本地音乐播放开关
     *
     * @param enable true 允许，false 不允许
     */
    public void setScanLocalMusicEnabled(boolean enable) {
        AILog.d(TAG, "[" + TAG + "#setScanLocalMusicEnabled()] " +
                "with: enable = [" + enable + "]");
        SDKNode.getInstance().publishSticky("sdk.music.local.scan.enable", String.valueOf(enable));
    }

    /**
     * 外部音乐搜索结果
     *
     * @param musics   音乐列表
     * @param keyIndex 对应的关键字index，从1开始
     */
    @Deprecated
    public void postMusicSearchResult(List<Music> musics, int keyIndex) {
        // keyIndex is 1-based against searchKeys. For example, keyIndex 1 pairs the songs with
        // searchKeys.get(0), the first key of the latest search. An out-of-range index, such as 0
        // or one above the key count, throws IndexOutOfBoundsException; the catch of Exception
        // swallows it, and nothing is published.
        AILog.d(TAG, "[" + TAG + "#postMusicSearchResult()] " +
                "with: musics = [" + musics + "], keyIndex = [" + keyIndex + "]");
        JSONArray ary = new JSONArray();
        try {
            for (Music music : musics) {
                ary.put(music.toJson());
            }
            JSONObject key = searchKeys.get(keyIndex - 1).toJson();
            // Publishing only happens when the key yields a JSON object, so a key whose toJson
            // returns null sends no result.
            if (key != null) {
                // Published without the sticky form, carrying the songs array, the matched key's
                // JSON and the 1-based index as text.
                SDKNode.getInstance().publish("sdk.music.songs.search.result",
                        ary.toString(), key.toString(), String.valueOf(keyIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 外部音乐搜索结果
     *
     * @param musics   音乐列表
     * @param keyIndex 对应的关键字index，从0开始
     */
    public void postMusicSearchResultFromZero(List<Music> musics,int keyIndex){
        AILog.d(TAG, "[" + TAG + "#postMusicSearchResultFromZero()] " +
                "with: musics = [" + musics + "], keyIndex = [" + keyIndex + "]");
        // Shifts to the 1-based form: index 0 becomes 1, which reads searchKeys.get(0).
        postMusicSearchResult(musics,keyIndex+1);
    }

    public void setPlayState(int state) {
        AILog.d(TAG, "[" + TAG + "#setPlayState()] " +
                "with: state = [" + state + "]");
        // The integer state is sent as decimal text, e.g. 2 becomes "2".
        SDKNode.getInstance().publishSticky("sdk.music.play.status.change", String.valueOf(state));
    }

    /**
     * 设置是否需要显示歌曲列表
     *
     * @param enable true 显示，false 不显示
     */
    public void setDisplayListEnabled(boolean enable) {
        AILog.d(TAG, "[" + TAG + "#setDisplayListEnabled()] " +
                "with: enable = [" + enable + "]");
        SDKNode.getInstance().publishSticky("sdk.music.display.list.enable", String.valueOf(enable));
    }

    /**
     * 处理语音引导APP操作的回调接口
     *
     * @param topic 话题
     * @param parts 话题对应的参数数组
     */
    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {
        // checkState either returns the topic unchanged or replaces it with the abandon topic when
        // no listener is set. The abandon topic matches none of the branches below, so it is only
        // logged. checkState throws NullPointerException when a topic listed in isNonNull arrives
        // with no parameters.
        topic = checkState(topic, parts);
        AILog.i(TAG, topic, parts);
        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());
        // 外部音乐搜索
        if (topic.equals("sdk.music.search")) {
            // parts[0] exists here because "sdk.music.search" is in isNonNull, so checkState
            // already rejected an empty array.
            if (!TextUtils.isEmpty(parts[0])) {
                try {
                    JSONArray array = new JSONArray(parts[0]);
                    // The keys are cleared before the refill so that indices used by
                    // postMusicSearchResult refer only to this request. If a malformed entry
                    // throws partway, the list is left partly filled and onSearch is not called.
                    searchKeys.clear();
                    for (int i = 0; i < array.length(); i++) {
                        searchKeys.add(SearchMusic.fromJson(array.getJSONObject(i)));
                    }
                    // The listener receives the live searchKeys list, which the next search or
                    // local search result clears and refills.
                    musicListener.onSearch(searchKeys);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 外部播放策略
        else if (topic.equals("sdk.music.play")) {
            // With no parameter, or an empty one, this is a plain play request. Otherwise parts[0]
            // is a JSON array of songs; optJSONObject is used so that an element that is not an
            // object does not throw at this step.
            if (parts.length == 0 || TextUtils.isEmpty(parts[0])) {
                musicListener.onPlay();
            } else {
                try {
                    JSONArray array = new JSONArray(parts[0]);
                    List<Music> musics = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        musics.add(Music.fromJson(array.optJSONObject(i)));
                    }
                    musicListener.onPlayList(musics);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 设置播放模式
        else if (topic.equals("sdk.music.play.mode")) {
            // A parameter is guaranteed by checkState for this topic. The mode text is trimmed
            // before it is passed on, so " single " arrives as "single".
            if (!TextUtils.isEmpty(parts[0])) {
                musicListener.onSetPlayMode(parts[0].trim());
            }
        }
        // 播放暂停
        else if (topic.equals("sdk.music.pause")) {
            musicListener.onPause();
        }
        // 播放继续
        else if (topic.equals("sdk.music.resume")) {
            musicListener.onResume();
        }
        // 随机播放
        else if (topic.equals("sdk.music.play.random")) {
            musicListener.onPlayRandom();
        }
        // 上一首
        else if (topic.equals("sdk.music.prev")) {
            musicListener.onPrev();
        }
        // 下一首
        else if (topic.equals("sdk.music.next")) {
            musicListener.onNext();
        }
        // 停止音乐播放
        else if (topic.equals("sdk.music.stop")) {
            musicListener.onStop();
        }
        // 外部播放器退出
        else if (topic.equals("sdk.music.exit")) {
            musicListener.onExit();
        }
        // 播放器启动
        else if (topic.equals("sdk.music.open")) {
            // A missing or empty parameter, or the words "nil" or "null" in any letter case, all
            // become the empty string. For example, "NULL" is passed to onOpen as "", so the
            // listener never sees null or those placeholder words.
            String packageName = parts.length > 0 ? parts[0] : "";
            if (TextUtils.isEmpty(packageName) ||
                    packageName.equalsIgnoreCase("nil") ||
                    packageName.equalsIgnoreCase("null")) {
                packageName = "";
            }
            musicListener.onOpen(packageName);
        }
        // 获取本地播放搜索结果
        else if (topic.equals("sdk.music.local.search.result")) {
            List<Music> list = new ArrayList<>();
            try {
                // When parts[0] carries keys, they replace searchKeys exactly as the search topic
                // does. An empty parts[0] leaves the previous keys in place.
                if (!TextUtils.isEmpty(parts[0])) {
                    JSONArray array = new JSONArray(parts[0]);
                    searchKeys.clear();
                    for (int i = 0; i < array.length(); i++) {
                        searchKeys.add(SearchMusic.fromJson(array.getJSONObject(i)));
                    }
                }

                // parts[1] holds the JSON array of songs that the local search found.
                JSONArray songArray = new JSONArray(parts[1]);
                for (int i = 0; i < songArray.length(); i++) {
                    list.add(Music.fromJson(songArray.optJSONObject(i)));
                }
            } catch (JSONException e) {
            }
            // Any JSONException is ignored silently, so onLocalSearched always runs, receiving
            // whatever songs were parsed before the error, possibly an empty list.
            musicListener.onLocalSearched(list);
        }
        // Paired with the earlier timestamp log to show how long the listener callback took.
        AILog.d(TAG, "callback done\t" + "timestamp:" + AIOSForCarSDK.monotonicTime());
    }

    /**
     * 处理语音引导APP操作的回调接口
     *
     * 音乐APP 没有回调接口 return null
     *
     * @param url  url
     * @param args 参数数组
     */
    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        // checkState is called only for its checks: it can throw for an empty parameter array. No
        // call is served, so the result is always null.
        url = checkState(url, args);
        return null;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // The no-listener case is tested first, so a message with missing parameters is abandoned
        // rather than throwing when nothing is registered. For example, "sdk.music.search" with an
        // empty array becomes the abandon topic without a listener, but throws
        // NullPointerException with one.
        if (musicListener == null) {
            return "sdk.abandon.no.listener";
        } else if (partsOrArgs.length == 0 && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        } else {
            return topicOrUrl;
        }
    }

    // 判断参数是否不能为NULL
    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // Lists the topics that need at least one parameter. Every other topic is accepted with an
        // empty parameter array.
        return "sdk.music.play.mode".equals(topicOrUrl) ||
                "sdk.music.search".equals(topicOrUrl)
                || "sdk.music.lyric".equals(topicOrUrl);
    }
}
