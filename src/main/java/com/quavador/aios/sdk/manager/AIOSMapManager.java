/*
 * Connects one or more map apps to the AIOS bus: the app publishes its map details and settings on
 * sdk.map topics, and six inbound navigation commands become calls on one registered
 * AIOSMapListener. Registration publishes a binding, subscribes and then stores the listener, and
 * unregistration undoes the same steps. All four map info setters funnel into setLocalMapList,
 * which stamps the entries and serializes them into one JSON array. Inbound messages pass through
 * checkState, which drops them when no listener is stored and, because isNonNull always returns
 * true, throws on any empty data array.
 */
package com.quavador.aios.sdk.manager;

import android.nfc.FormatException;
import android.support.annotation.NonNull;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.bean.MapInfo;
import com.quavador.aios.common.bean.PoiBean;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKBuild;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSMapListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 地图管理器
 */
public final class AIOSMapManager extends AIOSManager {
    private static final String TAG = "AIOSMapManager";

    /**
     * Built lazily under the class lock in getInstance.
     */
    private static AIOSMapManager mInstance;

    /**
     * Null outside registration; while it is null, checkState diverts each message so no listener
     * method runs.
     */
    private AIOSMapListener mapListener;

    /**
     * 获取MapManager实例
     *
     * @return MapManager实例
     */
    public @NonNull
    static synchronized AIOSMapManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSMapManager();
        }


        return mInstance;
    }

    /**
     * 获取设置的监听器，没有设置时返回null
     *
     * @return 设置的监听器或者null
     */
    public AIOSMapListener getMapListener() {
        return mapListener;
    }

    /**
     * 注册地图事件监听器
     *
     * @param mapListener 地图事件监听器
     */
    public void registerMapListener(@NonNull AIOSMapListener mapListener) {
        AILog.d(TAG, "[AIOSMapManager#registerMapListener()] with: listener = [" + mapListener + "]");

        // The binding is tagged map and is paired with the unbinding in unregisterMapListener.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "map");
        onSubscribe();
        // Stored after subscribing, so a message handled in between finds no listener and is
        // dropped.
        this.mapListener = mapListener;
    }

    /**
     * 取消注册
     */
    public void unregisterMapListener() {
        AILog.d(TAG, "[AIOSMapManager#unregisterMapListener()]");

        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "map");
        onUnsubscribe();
        mapListener = null;
    }

    @Override
    public void onSubscribe() {
        BusClient busClient = SDKNode.getInstance().getBusClient();
        if (null != busClient) {
            // Must list exactly the topics that handleMessage branches on and that onUnsubscribe
            // removes.
            busClient.subscribe(
                    "sdk.map.navi.start",
                    "sdk.map.navi.cancel",
                    "sdk.map.navi.optimize",
                    "sdk.map.locate",
                    "sdk.map.overview",
                    "sdk.map.zoom"
            );
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient busClient = SDKNode.getInstance().getBusClient();
        if (null != busClient) {
            busClient.unsubscribe(
                    "sdk.map.navi.start",
                    "sdk.map.navi.cancel",
                    "sdk.map.navi.optimize",
                    "sdk.map.locate",
                    "sdk.map.overview",
                    "sdk.map.zoom"
            );
        }
    }

    /**
     * 把自身地图应用基础信息告知AIOS
     *
     * @param mapInfo 地图信息
     * @return 是否成功
     */
    public boolean setLocalMapInfo(@NonNull MapInfo mapInfo) {
        AILog.d(TAG, "[AIOSMapManager#setLocalMapInfo()] with: mapInfo = [" + mapInfo + "]");

        // Delegates with isClearHistory set to false, so previously published map info is kept.
        return setLocalMapInfo(mapInfo, false);
    }

    /**
     * 把自身地图应用基础信息告知AIOS
     *
     * @param mapInfo        地图信息
     * @param isClearHistory 是否清除已有的地图应用信息
     * @return 是否成功
     */
    public boolean setLocalMapInfo(@NonNull MapInfo mapInfo, boolean isClearHistory) {
        AILog.d(TAG, "[AIOSMapManager#setLocalMapInfo()] with: mapInfo = [" + mapInfo + "], isClearCache = [" + isClearHistory + "]");

        List<MapInfo> mapInfos = new ArrayList<>();
        // Wrapped in a one-element list so that single and multiple entries share the same
        // publishing path.
        mapInfos.add(mapInfo);
        return setLocalMapList(mapInfos, isClearHistory);
    }

    /**
     * 把多个地图应用基础信息告知AIOS
     *
     * @param mapInfos 地图信息
     * @return 是否成功
     */
    public boolean setLocalMapList(@NonNull List<MapInfo> mapInfos) {
        AILog.d(TAG, "[AIOSMapManager#setLocalMapList()] with: mapInfos = [" + mapInfos + "]");

        return setLocalMapList(mapInfos, false);
    }

    /**
     * 把多个地图应用基础信息告知AIOS
     *
     * @param mapInfos       地图信息
     * @param isClearHistory 是否清除已有的地图应用信息
     * @return 是否成功
     */
    public boolean setLocalMapList(@NonNull List<MapInfo> mapInfos, boolean isClearHistory) {
        AILog.d(TAG, "[AIOSMapManager#setLocalMapList()] with: mapInfos = [" + mapInfos + "], isClearCache = [" + isClearHistory + "]");

        JSONArray jsonArray = new JSONArray();
        try {
            for (MapInfo newMap : mapInfos) {
                // Every entry is stamped with the SDK's version name before serialising,
                // overwriting any version the caller set.
                newMap.setVersionName(SDKBuild.VERSION.NAME);
                // A FormatException from toJson stops the loop and nothing is published, but
                // entries already processed keep the version name set on them.
                jsonArray.put(newMap.toJson());
            }

            // An empty list publishes nothing but still returns true.
            if (jsonArray.length() != 0) {
                // The clear flag follows the JSON array as the text "true" or "false"; for
                // example, two entries with isClearHistory true publish [{...},{...}] and "true".
                SDKNode.getInstance().publishSticky("sdk.map.local.app.info", jsonArray.toString(), isClearHistory ? "true" : "false");
            }

            return true;
        } catch (FormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 退出地图音频源时，通知AIOS清除自身基础信息
     */
    public void cleanMapInfo() {
        AILog.d(TAG, "[AIOSMapManager#cleanMapInfo()]");

        // Uses publish rather than the publishSticky used by the other notices here, and carries
        // no data items.
        SDKNode.getInstance().publish("sdk.map.local.app.clean");
    }

    /**
     * 设置退出地图时是否直接关闭
     *
     * @param directClose true是直接关闭，false是不直接关闭
     */
    public void setDirectCloseMap(boolean directClose) {
        SDKNode.getInstance().publishSticky("sdk.map.direct.close.enable", directClose ? "true" : "false");
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] datas) throws NullPointerException, IllegalArgumentException {
        // With no listener the topic becomes the sentinel, which matches no branch, so the message
        // is only logged.
        topic = checkState(topic, datas);

        AILog.i(TAG, topic, datas);
        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

        // The first item is the target package. It stays empty only when no listener is set and
        // datas is empty, because with a listener set checkState throws on an empty array.
        String packageValue = "";
        if (datas.length > 0) {
            packageValue = datas[0].trim();
        }

        if (topic.equals("sdk.map.navi.start")) {
            // The second item is read through getValue and handed to the PoiBean constructor.
            PoiBean poiBean = new PoiBean(getValue(datas, 1));
            mapListener.onStartNavi(packageValue, poiBean);
        } else if (topic.equals("sdk.map.navi.cancel")) {
            mapListener.onCancelNavi(packageValue);
        } else if (topic.equals("sdk.map.navi.optimize")) {
            mapListener.onRoutePlanning(packageValue, getValue(datas, 1));
        } else if (topic.equals("sdk.map.locate")) {
            mapListener.onLocate(packageValue);
        } else if (topic.equals("sdk.map.overview")) {
            mapListener.onOverview(packageValue);
        } else if (topic.equals("sdk.map.zoom")) {
            // The second item must parse as an integer: text such as "abc" makes Integer.valueOf
            // throw NumberFormatException, and the listener is not called.
            int zoomStatus = Integer.valueOf(getValue(datas, 1));
            mapListener.onZoom(packageValue, zoomStatus);
        }

        AILog.d(TAG, "callback done\ttimestamp:" + AIOSForCarSDK.monotonicTime());
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        // Calls are only screened here; the result is always null.
        url = checkState(url, args);
        return null;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] datasOrArgs) throws NullPointerException, IllegalArgumentException {
        if (null == mapListener) {
            return "sdk.abandon.no.listener";
        }

        if (datasOrArgs.length == 0) {
            if (isNonNull(topicOrUrl)) {
                throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
            }
        }

        return topicOrUrl;
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // Every topic requires data, so once a listener is registered any message or call with an
        // empty array throws from checkState.
        return true;
    }
}
