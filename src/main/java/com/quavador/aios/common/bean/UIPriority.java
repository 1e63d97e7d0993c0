/*
 * Holds an app package name and an integer UI priority. It can be read from JSON of the form
 * {"packageName":..., "priority":...}, given as a string or an object. Neither the constructor nor
 * the setters check the values. Validation happens only in toJson, against the limits in
 * UIPriorityProperty, so an invalid object can exist until it is serialized.
 */
package com.quavador.aios.common.bean;

import android.nfc.FormatException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavador.ailog.AILog;
import com.quavador.aios.common.property.UIProperty.UIPriorityProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class UIPriority {

    private static final String TAG = "UIPriority";

    @NonNull
    private String packageName;
    private int priority;

    /**
     * No validation here; an empty name or an out-of-range priority is accepted until toJson runs.
     */
    public UIPriority(@NonNull String packageName, int priority) {
        this.packageName = packageName;
        this.priority = priority;
    }

    /**
     * 构建UIPriority对象
     *
     * @param jsonString json字符串
     * @return null:解析失败|UIPriority:解析成功
     */
    @Nullable
    public static UIPriority fromJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Both keys are required; getInt also accepts a numeric string. A missing key or
            // invalid JSON returns null.
            String packageName = jsonObject.getString("packageName");
            int priority = jsonObject.getInt("priority");
            return new UIPriority(packageName, priority);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构建UIPriority对象
     *
     * @param jsonObject json对象
     * @return null:解析失败|UIPriority:解析成功
     */
    @Nullable
    public static UIPriority fromJson(JSONObject jsonObject) {
        try {
            // Same parsing as the String overload, starting from an already-parsed object.
            String packageName = jsonObject.getString("packageName");
            int priority = jsonObject.getInt("priority");
            return new UIPriority(packageName, priority);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取应用的包名
     *
     * @return non-null
     */
    @NonNull
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置应用的包名
     *
     * @param packageName 包名
     */
    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取应用的优先权级
     *
     * @return priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 设置应用的优先级
     *
     * @param priority 优先级别
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 合成json字符串
     *
     * @return JSONObject
     */
    @Nullable
    public JSONObject toJson() throws FormatException {
        JSONObject jsonObject = new JSONObject();
        // The check relies on && binding tighter than ||. It reads as: empty name, or (outside the
        // HIGHEST_PRIORITY to AIOSUI_PRIORITY range and not LOWEST_PRIORITY). FormatException is
        // not caught below, so it reaches the caller.
        try {
            // An empty package name, or a priority other than 1 to 4 and 100, raises
            // FormatException before anything is written.
            if (packageName.equals("")
                    || (priority < UIPriorityProperty.HIGHEST_PRIORITY || priority > UIPriorityProperty.AIOSUI_PRIORITY)
                    && (priority != UIPriorityProperty.LOWEST_PRIORITY)) {
                AILog.w(TAG, this.toString());
                throw new FormatException("Create UIPriority failed ,ui package name " +
                        "can't be empty string and ui priority must be valid" +
                        "{1,2,3,4,100}...");
            }
            jsonObject.put("packageName", packageName);
            jsonObject.put("priority", priority);
            // Returned from inside the try, so null only comes from the JSONException path.
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "UIPriority{" +
                "packageName='" + packageName + '\'' +
                ", priority=" + priority +
                '}';
    }
}
