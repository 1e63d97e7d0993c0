/*
 * Describes one navigation map app: its name, package, version, numeric type, three capability
 * flags, and a comma-joined list of supported route planning strategies. An instance is built
 * either from JSON or from a name and package and then filled in through setters. toJson writes
 * the same keys that the JSON constructor reads, and refuses an empty name or package. Strategy
 * input always passes through validStrategy, whether it comes from JSON or the setter. Only four
 * exact strategy names survive, joined by DIVIDER.
 */
package com.quavador.aios.common.bean;

import android.nfc.FormatException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavador.ailog.AILog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图信息的基本信息实体类
 */
public class MapInfo {

    private static final String TAG = "MapInfo";

    /**
     * 分隔符,
     */
    public static final String DIVIDER = ",";

    /**
     * 版本号
     */
    @NonNull
    private String versionName;

    /**
     * 地图名称(不可缺失)
     */
    @NonNull
    private String name = "";

    /**
     * 地图包名(不可缺失)
     */
    @NonNull
    private String packageName = "";

    /**
     * 是否支持取消导航
     */
    private boolean isCancelNaviSupported;
    /**
     * 是否支持全览
     */
    private boolean isOverviewSupported;
    /**
     * 是否支持放大缩小地图
     */
    private boolean isZoomSupported;

    /**
     * 支持设置的路线规划策略
     * <pre>
     *   DrivingAvoidCongestion	躲避拥堵
     *    DrivingHighWay	高速优先
     *    DrivingNoHighWay	不走高速
     *    DrivingSaveMoney 少收费
     * </pre>
     */
    @Nullable
    private String supportedRoutePlanningStrategy;

    /**
     * 地图类型, -1 表示未初始化
     */
    private int type = -1;

    /**
     * Gives empty defaults; toJson on such an object throws until name and package are set.
     */
    protected MapInfo() {
        name = "";
        packageName = "";
        isCancelNaviSupported = false;
        isOverviewSupported = false;
        isZoomSupported = false;
        supportedRoutePlanningStrategy = "";
        type = 0;
        versionName = "";
    }


    /**
     * 构建一个新的默认地图信息实体类，可以在使用过程中动态填充
     *
     * @param mapName    地图应用名称
     * @param mapPackage 地图应用包名
     */
    public MapInfo(@NonNull String mapName, @NonNull String mapPackage) {
        // Name and package are stored untrimmed, unlike the setters.
        this.versionName = "";
        this.name = mapName;
        this.packageName = mapPackage;
        this.isCancelNaviSupported = false;
        this.isOverviewSupported = false;
        this.isZoomSupported = false;
        this.supportedRoutePlanningStrategy = "";
        this.type = 0;
    }

    /**
     * 拷贝构造函数,复制构建MapInfo对象
     *
     * @param jsonString json字符串
     * @throws FormatException 构建MapInfo实例字段缺失的情况
     */
    public MapInfo(@NonNull String jsonString) throws FormatException {
        AILog.d(TAG, "Copy from String : " + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The keys "version", "name", "packageName" and "type" are all required. A missing key
            // raises JSONException, which is rethrown as FormatException.
            versionName = jsonObject.getString("version");
            name = jsonObject.getString("name");
            packageName = jsonObject.getString("packageName");
            type = jsonObject.getInt("type");
            // optBoolean yields false when the key is absent.
            isCancelNaviSupported = jsonObject.optBoolean("isCancelNaviSupported");
            isOverviewSupported = jsonObject.optBoolean("isOverviewSupported");
            isZoomSupported = jsonObject.optBoolean("isZoomSupported");
            // An absent key gives "". Splitting "" yields one empty item, which validStrategy
            // drops, so the stored value becomes "".
            String strategyArr = jsonObject.optString("supportedRoutePlanningStrategy").trim();
            // Example: " DrivingHighWay, Foo ,DrivingSaveMoney" is stored as
            // "DrivingHighWay,DrivingSaveMoney", with "Foo" logged as unsupported.
            supportedRoutePlanningStrategy = validStrategy(strategyArr.split(MapInfo.DIVIDER));

        } catch (JSONException e) {
            e.printStackTrace();
            AILog.e(TAG, "Invalid json : " + jsonString);
            throw new FormatException("Create MapInfo failed ,map name and map package name are needed...");
        }
        AILog.d(TAG, toString());
    }

    /**
     * 获取地图应用名称
     *
     * @return non-null String
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * 设置地图应用名称
     *
     * @param name 地图应用名称
     */
    public void setName(@NonNull String name) {
        // Trimmed, so "  Map " is stored as "Map". A name of only spaces becomes "" and later
        // makes toJson throw.
        this.name = name.trim();
    }

    /**
     * 获取地图应用包名
     *
     * @return non-null String
     */
    @NonNull
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置地图应用包名
     *
     * @param packageName 包名
     */
    public void setPackageName(@NonNull String packageName) {
        // Trimmed the same way as setName, so a blank package name makes toJson throw.
        this.packageName = packageName.trim();
    }

    /**
     * 获取地图类型
     *
     * @return 地图类型
     */
    public int getType() {
        // Only logs; -1 is still returned to the caller.
        if (type == -1) {
            AILog.e(TAG, "Map type not initialize");
        }
        return type;
    }

    /**
     * 设置地图类型
     *
     * @param type 地图类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 得到地图的导航取消能力[true-支持，false-不支持]
     *
     * @return 导航取消能力
     */
    public boolean isCancelNaviSupported() {
        return isCancelNaviSupported;
    }

    /**
     * 设置地图的导航取消能力[true-支持，false-不支持]
     *
     * @param cancelNaviSupported 导航取消能力
     */
    public void setCancelNaviSupported(boolean cancelNaviSupported) {
        isCancelNaviSupported = cancelNaviSupported;
    }

    /**
     * 得到地图的全览能力[true-支持，false-不支持]
     *
     * @return 全览能力
     */
    public boolean isOverviewSupported() {
        return isOverviewSupported;
    }

    /**
     * 设置地图的全览能力[true-支持，false-不支持]
     *
     * @param overviewSupported 全览能力
     */
    public void setOverviewSupported(boolean overviewSupported) {
        isOverviewSupported = overviewSupported;
    }

    /**
     * 得到地图放大缩小的能力[true-支持，false-不支持]
     *
     * @return 放大缩小的能力
     */
    public boolean isZoomSupported() {
        return isZoomSupported;
    }

    /**
     * 设置地图放大缩小的能力[true-支持，false-不支持]
     *
     * @param zoomSupported 放大缩小的能力
     */
    public void setZoomSupported(boolean zoomSupported) {
        isZoomSupported = zoomSupported;
    }

    /**
     * 获取可以设置的路径规划策略
     *
     * @return 路径规划策略 eg:
     * <pre>
     *     DrivingAvoidCongestion	躲避拥堵
     *     DrivingHighWay	高速优先
     *     DrivingNoHighWay	不走高速
     *     DrivingSaveMoney 少收费
     * </pre>
     */
    @Nullable
    public String getSupportedRoutePlanningStrategy() {
        return supportedRoutePlanningStrategy;
    }

    /**
     * 设置可以设置的路径规划策略
     * <pre>
     *     DrivingAvoidCongestion	躲避拥堵
     *     DrivingHighWay	高速优先
     *     DrivingNoHighWay	不走高速
     *     DrivingSaveMoney 少收费
     * </pre>
     *
     * @param supportedRoutePlanningStrategies 支持的路径规划策略
     */
    public void setSupportedRoutePlanningStrategy(@Nullable String... supportedRoutePlanningStrategies) {
        // Each argument is matched whole and is not split on commas. So a single
        // "DrivingHighWay,DrivingSaveMoney" argument is dropped, while two separate arguments are
        // both kept. A null array stores "".
        this.supportedRoutePlanningStrategy = validStrategy(supportedRoutePlanningStrategies);
    }

    /**
     * 获取地图应用的版本号
     *
     * @return non-null String
     */
    @NonNull
    public String getVersionName() {
        return versionName;
    }

    /**
     * 设置地图应用的版本号
     *
     * @param versionName 地图应用版本号
     */
    public void setVersionName(@NonNull String versionName) {
        // Stored as given, without trimming.
        this.versionName = versionName;
    }

    /**
     * 生成固定格式的MapInfo
     * <pre>
     * {
     *   version      版本号
     *   name         地图 name
     *   packageName  地图 包名信息
     *   type         地图类型
     *   isCancelNaviSupported 是否支持取消导航
     *   isOverviewSupported   是否支持全览
     *   isZoomSupported       是否支持缩放
     *   supportedRoutePlanningStrategy:String,String……
     * }
     * </pre>
     **/
    public JSONObject toJson() throws FormatException {
        JSONObject jsonObject = new JSONObject();
        try {
            // FormatException is not a JSONException, so it propagates to the caller instead of
            // producing the null return below.
            if (name.equals("") || packageName.equals("")) {
                throw new FormatException("Create MapInfo failed ,map name and map package " +
                        "name can't be empty string...");
            }
            jsonObject.put("version", versionName);
            jsonObject.put("name", name);
            jsonObject.put("packageName", packageName);
            jsonObject.put("type", type);
            jsonObject.put("isCancelNaviSupported", isCancelNaviSupported);
            jsonObject.put("isOverviewSupported", isOverviewSupported);
            jsonObject.put("isZoomSupported", isZoomSupported);
            jsonObject.put("supportedRoutePlanningStrategy", supportedRoutePlanningStrategy == null ? "" : supportedRoutePlanningStrategy);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }


    @Override
    public String toString() {
        return "MapInfo{" +
                "  " +
                "version='" + versionName + '\'' +
                " " +
                " " +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", type=" + type +
                ", isOverviewSupported=" + isOverviewSupported +
                ", isCancelNaviSupported=" + isCancelNaviSupported +
                ", isZoomSupported=" + isZoomSupported +
                ", supportedRoutePlanningStrategy='" + supportedRoutePlanningStrategy + '\'' +
                '}';
    }

    /**
     * Trims each item, skips null and blank items, and logs and drops names not accepted by
     * isValidStrategy. It joins the rest with DIVIDER in input order. Duplicates are kept: two
     * "DrivingHighWay" items give "DrivingHighWay,DrivingHighWay". The result is never null.
     */
    private String validStrategy(@Nullable String[] strategies) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (strategies != null) {
            for (String strategy : strategies) {
                if (strategy != null && !strategy.trim().equals("")) {
                    if (isValidStrategy(strategy.trim())) {
                        stringBuilder.append(strategy.trim()).append(MapInfo.DIVIDER);
                    } else {
                        AILog.w(TAG, "Nonsupport route strategy :" + strategy);
                    }
                }
            }
        }
        String strategy = stringBuilder.toString();
        // Removes the divider left after the last kept item. With nothing kept, the builder is
        // empty and "" is returned.
        if (strategy.endsWith(MapInfo.DIVIDER)) {
            strategy = strategy.substring(0, strategy.length() - 1);
        }
        return strategy;
    }

    private boolean isValidStrategy(String strategy) {
        // Exact, case-sensitive comparison against the four accepted names.
        return "DrivingAvoidCongestion".equals(strategy) ||
                "DrivingHighWay".equals(strategy) ||
                "DrivingNoHighWay".equals(strategy) ||
                "DrivingSaveMoney".equals(strategy);
    }
}
