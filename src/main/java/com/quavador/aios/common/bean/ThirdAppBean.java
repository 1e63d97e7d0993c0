/*
 * Pairs an app's display name with its package name. It converts to and from JSON of the form
 * {"appName":..., "packageName":...} and to and from a Parcel. The list helpers map a JSON array
 * string to a list and a list back to a JSONArray in element order, using the single-object
 * methods for each element.
 */
package com.quavador.aios.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavador.ailog.AILog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//第三方app bean类
public class ThirdAppBean implements Parcelable {

    private static final String TAG = "ThirdAppBean";
    /**
     * app应用名
     */
    @NonNull
    public String appName;

    /**
     * 第三方app的包名
     */
    @NonNull
    public String packageName;

    /**
     * 初始化App信息
     *
     * @param appName     应用名
     * @param packageName 应用包名
     */
    public ThirdAppBean(@NonNull String appName, @NonNull String packageName) {
        // Stored as given, with no trimming or emptiness check.
        this.appName = appName;
        this.packageName = packageName;
    }

    /**
     * 从json对象构建ThirdAppBean对象
     *
     * @param json 字符串形式的json对象
     * @return ThirdAppBean
     */
    @Nullable
    public static ThirdAppBean fromJson(@NonNull String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both keys are required; if either is missing, the method returns null.
            String appName = jsonObject.getString("appName");
            String packageName = jsonObject.getString("packageName");
            return new ThirdAppBean(appName, packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从json对象构建ThirdAppBean对象
     *
     * @param jsonObject json对象
     * @return ThirdAppBean
     */
    @Nullable
    public static ThirdAppBean fromJson(@NonNull JSONObject jsonObject) {
        try {
            // Same parsing as the String overload, used by fromJsonArray for each array element.
            String appName = jsonObject.getString("appName");
            String packageName = jsonObject.getString("packageName");
            return new ThirdAppBean(appName, packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将JsonArray格式的字符串转换为List<thirdAppBean>
     *
     * @param jsonArray JsonArray格式的字符串
     * @return 解析出的第三方app列表
     */
    @NonNull
    public static List<ThirdAppBean> fromJsonArray(@NonNull String jsonArray) {
        List<ThirdAppBean> thirdAppBeanList = new ArrayList<>();
        AILog.d(TAG, "fromJsonArray: " + jsonArray);
        try {
            // Text that is not a valid array leaves the list empty.
            JSONArray jsonAll = new JSONArray(jsonArray);

            for (int i = 0; i < jsonAll.length(); i++) {
                // Throws if an element is not an object. That stops the loop, but the apps already
                // added are kept.
                JSONObject jsonObject = jsonAll.getJSONObject(i);
                ThirdAppBean thirdAppBean = ThirdAppBean.fromJson(jsonObject);
                // Elements missing a key come back null and are skipped without stopping the loop.
                if (thirdAppBean != null) {
                    AILog.d(TAG, "third app : " + thirdAppBean.toString());
                    thirdAppBeanList.add(thirdAppBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return thirdAppBeanList;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", appName);
            // The fields are public and can be reassigned. org.json's put removes the key when its
            // value is null, so a null field is simply absent from the output.
            jsonObject.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @NonNull
    public static JSONArray toJsonArray(List<ThirdAppBean> thirdAppList) {
        JSONArray jsonArray = new JSONArray();
        for (ThirdAppBean thirdapp : thirdAppList) {
            jsonArray.put(thirdapp.toJson());
        }
        return jsonArray;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    protected ThirdAppBean(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(appName);
        dest.writeString(packageName);
    }

    public static final Parcelable.Creator<ThirdAppBean> CREATOR = new Parcelable.Creator<ThirdAppBean>() {
        @Override
        public ThirdAppBean createFromParcel(Parcel in) {
            return new ThirdAppBean(in);
        }

        @Override
        public ThirdAppBean[] newArray(int size) {
            return new ThirdAppBean[size];
        }
    };

    @Override
    public String toString() {
        return "ThirdAppBean{" +
                "appName=" + appName +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
