/*
 * Bridges a radio app and the AIOS bus: the app publishes its own details and state on sdk.fm
 * topics, and inbound sdk.fm commands become calls on one registered AIOSFmListener.
 * registerFmListener announces the binding, subscribes to the eleven command topics and stores the
 * listener, and unregisterFmListener reverses those three steps. Each inbound message first passes
 * through checkState, which swaps the topic for a sentinel when no listener is stored and rejects
 * empty data for topics that need it. handleMessage then picks the listener method by topic. The
 * listener field is the only mutable state shared by the registration methods and the dispatch
 * path.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.bean.SearchFm;
import com.quavador.aios.sdk.bean.ThirdFMInfo;
import com.quavador.aios.sdk.listener.AIOSFmListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收音机管理器
 * <p>通过{@link #getInstance()}获得收音机管理器，调用{@link #setLocalFmInfo(String, String)}把自身应用的信息告知AIOS，
 * 然后调用{@link #registerFmListener(AIOSFmListener)}注册监听器，AIOS下发的收音机指令会通过该监听器回调给客户端。</p>
 */
public class AIOSFmManager extends AIOSManager {
    private static final String TAG = "AIOSFmManager";

    /**
     * Created lazily by getInstance; because that method is synchronized, concurrent first calls
     * cannot build two instances.
     */
    private static AIOSFmManager mInstance;

    /**
     * Null until registerFmListener runs and again after unregisterFmListener; while it is null,
     * checkState diverts every message so no listener method is called.
     */
    private AIOSFmListener fmListener;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AIOSFmManager() {
    }

    /**
     * 获取AIOSFmManager实例
     *
     * @return AIOSFmManager实例
     */
    public @NonNull
    static synchronized AIOSFmManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSFmManager();
        }

        return mInstance;
    }

    /**
     * 注册AIOSFmListener，收到收音机指令时通过该监听器回调通知App。
     * 在退出收音机音频源时需要调用unregisterFmListener取消监听。
     *
     * @param fmListener 收音机监听器
     * @see #unregisterFmListener() unregisterFmListener
     */
    public void registerFmListener(@NonNull AIOSFmListener fmListener) {
        AILog.d(TAG, "[AIOSFmManager#registerFmListener()] with: listener = [" + fmListener + "]");

        // The binding is published before subscribing, tagged with the app's short package name
        // and the source name fm, and is paired with the unbinding published on unregister.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "fm");
        onSubscribe();
        // The listener is stored after subscribing, so a message handled in between meets a null
        // listener in checkState and is dropped rather than dispatched.
        this.fmListener = fmListener;
    }

    /**
     * 取消AIOSFmListener，退出收音机音频源时调用
     */
    public void unregisterFmListener() {
        AILog.d(TAG, "[AIOSFmManager#unregisterFmListener()]");

        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "fm");
        onUnsubscribe();
        // Cleared last; any later message that still reaches handleMessage is diverted by
        // checkState.
        this.fmListener = null;
    }

    /**
     * 获取设置的监听器，没有设置时返回null
     *
     * @return 设置的监听器或者null
     */
    public AIOSFmListener getFmListener() {
        return fmListener;
    }

    @Override
    public void onSubscribe() {
        // When there is no bus client, no subscription is made and the method returns silently.
        BusClient busClient = SDKNode.getInstance().getBusClient();
        if (null != busClient) {
            // This list must stay identical to the one in onUnsubscribe and to the topics
            // handleMessage branches on; a topic left out here never reaches the listener.
            busClient.subscribe(
                    "sdk.fm.play",
                    "sdk.fm.play.mode",
                    "sdk.fm.search",
                    "sdk.fm.pause",
                    "sdk.fm.resume",
                    "sdk.fm.prev",
                    "sdk.fm.next",
                    "sdk.fm.stop",
                    "sdk.fm.exit",
                    "sdk.fm.open",
                    "sdk.fm.switchChannel"
            );
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient busClient = SDKNode.getInstance().getBusClient();
        if (null != busClient) {
            busClient.unsubscribe(
                    "sdk.fm.play",
                    "sdk.fm.play.mode",
                    "sdk.fm.search",
                    "sdk.fm.pause",
                    "sdk.fm.resume",
                    "sdk.fm.prev",
                    "sdk.fm.next",
                    "sdk.fm.stop",
                    "sdk.fm.exit",
                    "sdk.fm.open",
                    "sdk.fm.switchChannel"
            );
        }
    }

    /**
     * 必须：进入收音机音频源，首先要把自身各项基础信息告知AIOS。
     *
     * @param fmName        收音机应用名称
     * @param fmPackageName 收音机应用包名
     */
    public void setLocalFmInfo(@NonNull String fmName, @NonNull String fmPackageName) {
        AILog.d(TAG, "[AIOSFmManager#setLocalFmInfo()] with: fmName = [" + fmName + "], fmPackageName = [" + fmPackageName + "]");

        SDKNode.getInstance().publishSticky("sdk.fm.local.app.info", fmName, fmPackageName);
    }

    /**
     * 必须：退出收音机音频源时，通知AIOS清除自身基础信息
     */
    public void cleanLocalFmInfo() {
        AILog.d(TAG, "[AIOSFmManager#cleanLocalFmInfo()]");

        SDKNode.getInstance().publishSticky("sdk.fm.local.app.clean");
    }

    /**
     * 必须：返回收音机搜索结果
     *
     * @param searchKeyWord 搜索关键字
     * @param fmList        收音机信息列表
     */
    public void postFmSearchResult(String searchKeyWord, List<ThirdFMInfo> fmList) {
        AILog.d(TAG, "[AIOSFmManager#postFmSearchResult()] with: searchKeyWord = [" + searchKeyWord + "], fmList = [" + fmList + "]");

        // All entries are serialized into one JSON array and sent as a single string next to the
        // keyword they answer.
        JSONArray jsonArray = ThirdFMInfo.listToJson(fmList);
        SDKNode.getInstance().publish("sdk.fm.search.result", searchKeyWord, jsonArray.toString());
    }

    /**
     * 设置播放状态，此函数在收音机播放状态变化时调用
     *
     * @param playState 收音机播放状态
     */
    public void setPlayState(int playState) {
        AILog.d(TAG, "[AIOSFmManager#setPlayState()] with: state = [" + playState + "]");

        // The state is sent as decimal text, so playState 2 becomes the item "2".
        SDKNode.getInstance().publishSticky("sdk.fm.play.status.change", String.valueOf(playState));
    }

    /**
     * 设置当前是否显示收音机列表
     *
     * @param enabled true是显示，false是不显示
     */
    public void setDisplayFmListEnabled(boolean enabled) {
        AILog.d(TAG, "[AIOSFmManager#setDisplayFmListEnabled()] with: enable = [" + enabled + "]");

        SDKNode.getInstance().publishSticky("sdk.fm.display.list.enable", String.valueOf(enabled));
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] datas) throws NullPointerException, IllegalArgumentException {
        // After this call the topic is either the original or the sentinel
        // sdk.abandon.no.listener, which matches no branch below, so with no listener the message
        // is only logged.
        topic = checkState(topic, datas);

        AILog.i(TAG, topic, datas);
        AILog.d(TAG, "callback " + topic + " \ttimestamp:" + AIOSForCarSDK.monotonicTime());

        if (topic.equals("sdk.fm.search")) {
            SearchFm fmSearchParam = new SearchFm();
            // Indexing is safe here because checkState throws for sdk.fm.search when datas is
            // empty.
            String searchParam = datas[0];
            // An empty item, or JSON that fails to parse, still leads to a call to onSearch with
            // whatever fields were set before the failure; the remaining fields keep their
            // SearchFm defaults.
            if (!TextUtils.isEmpty(searchParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(searchParam);
                    if (jsonObject.has("category")) {
                        fmSearchParam.setCategory(jsonObject.optString("category"));
                    }
                    if (jsonObject.has("album")) {
                        fmSearchParam.setAlbum(jsonObject.optString("album"));
                    }
                    if (jsonObject.has("tracks")) {
                        // The JSON key is tracks while the setter is setTrack, so
                        // {"album":"A","tracks":"T"} gives album A and track T, with no category,
                        // artist or keyword set.
                        fmSearchParam.setTrack(jsonObject.optString("tracks"));
                    }
                    if (jsonObject.has("artist")) {
                        fmSearchParam.setArtist(jsonObject.optString("artist"));
                    }
                    if (jsonObject.has("keyWord")) {
                        fmSearchParam.setKeyWord(jsonObject.optString("keyWord"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fmListener.onSearch(fmSearchParam);
        } else if (topic.equals("sdk.fm.play")) {
            // sdk.fm.play is not listed in isNonNull, so it may arrive with no items. No item, or
            // an empty first item, calls onPlay; otherwise the first item is parsed as one JSON
            // object and passed on as a single-element list.
            if (datas.length == 0 || TextUtils.isEmpty(datas[0])) {
                fmListener.onPlay();
            } else {
                ThirdFMInfo fmInfo = ThirdFMInfo.jsonToFMInfo(datas[0]);
                List<ThirdFMInfo> fmList = new ArrayList<>();
                fmList.add(fmInfo);
                fmListener.onPlayList(fmList);
            }
        } else if (topic.equals("sdk.fm.play.mode")) {
            // An empty mode is ignored; otherwise surrounding whitespace is trimmed, so " loop "
            // reaches onSetPlayMode as "loop".
            if (!TextUtils.isEmpty(datas[0])) {
                fmListener.onSetPlayMode(datas[0].trim());
            }
        } else if (topic.equals("sdk.fm.pause")) {
            fmListener.onPause();
        } else if (topic.equals("sdk.fm.resume")) {
            fmListener.onResume();
        } else if (topic.equals("sdk.fm.prev")) {
            fmListener.onPrev();
        } else if (topic.equals("sdk.fm.next")) {
            fmListener.onNext();
        } else if (topic.equals("sdk.fm.stop")) {
            fmListener.onStop();
        } else if (topic.equals("sdk.fm.exit")) {
            fmListener.onExit();
        } else if (topic.equals("sdk.fm.open")) {
            // A missing or empty item, or nil or null in any letter case, becomes the empty
            // string, so onOpen receives "" for "NULL" and the package name unchanged otherwise.
            String packageName = datas.length > 0 ? datas[0] : "";

            if (TextUtils.isEmpty(packageName)
                    || packageName.equalsIgnoreCase("nil")
                    || packageName.equalsIgnoreCase("null")) {
                packageName = "";
            }
            fmListener.onOpen(packageName);
        } else if (topic.equals("sdk.fm.switchChannel")) {
            fmListener.onSwitchChannel();
        }

        AILog.d(TAG, "callback done \ttimestamp:" + AIOSForCarSDK.monotonicTime());
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        // Calls are only screened by checkState; every call to this manager returns null.
        url = checkState(url, args);

        return null;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] datasOrArgs) throws NullPointerException, IllegalArgumentException {
        // This check comes first, so with no listener even an empty data array is accepted and no
        // exception is thrown.
        if (null == fmListener) {
            return "sdk.abandon.no.listener";
        }

        // Only topics listed in isNonNull can throw here; all other topics pass with an empty
        // array and their branches handle it.
        if (datasOrArgs.length == 0) {
            if (isNonNull(topicOrUrl)) {
                throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
            }
        }

        return topicOrUrl;
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // Only search and play mode require at least one data item; sdk.fm.play and sdk.fm.open
        // read no data as an empty item.
        return "sdk.fm.play.mode".equals(topicOrUrl)
                || "sdk.fm.search".equals(topicOrUrl);
    }
}
