/*
 * Represents one wake word together with its pinyin and a confidence value. It converts to and
 * from JSON of the form {"major":..., "pinyin":..., "confidence":...} and to and from a Parcel.
 * Commas are stripped from both strings at construction. The list helpers map whole JSON arrays to
 * lists and back, in element order.
 */
package com.quavador.aios.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavador.ailog.AILog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//主唤醒词bean类
public class MajorWakeup implements Parcelable {

    private static final String TAG = "MajorWakeup";
    /**
     * 唤醒词置信度
     */
    @FloatRange(from = 0.000001, to = 0.999999)
    public float confidence;

    /**
     * 唤醒词
     */
    @NonNull
    public String majorWakeup;

    /**
     * 唤醒词拼音
     */
    @NonNull
    public String majorWakeupPinyin;

    /**
     * 主唤醒词初始化
     * @param majorWakeup       唤醒词
     * @param majorWakeupPinyin 唤醒词拼音
     * @param confidence        置信度
     */
    public MajorWakeup(@NonNull String majorWakeup, @NonNull String majorWakeupPinyin, float confidence) {
        // Commas are removed rather than rejected: "ni,hao" becomes "nihao". The confidence value
        // is stored as given; the FloatRange annotation is not checked here.
        this.majorWakeup = majorWakeup.replace(",", "");
        this.majorWakeupPinyin = majorWakeupPinyin.replace(",", "");
        this.confidence = confidence;
    }

    /**
     * 从单个主唤醒词json构建MajorWakeup对象
     * @param json 字符串形式的json对象
     * @return MajorWakeup
     */
    @Nullable
    public static MajorWakeup fromJson(@NonNull String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // All three keys are required. getString or getDouble throws for a missing key, and
            // the method then returns null instead of an object.
            String wakeup = jsonObject.getString("major");
            String wakeupPinyin = jsonObject.getString("pinyin");
            // org.json's getDouble also accepts a numeric string such as "0.8". The double is then
            // narrowed to float.
            float confidence = (float) jsonObject.getDouble("confidence");
            return new MajorWakeup(wakeup, wakeupPinyin, confidence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从单个主唤醒词json构建MajorWakeup对象
     * @param jsonObject MajorWakeup json对象
     * @return MajorWakeup
     */
    @Nullable
    public static MajorWakeup fromJson(@NonNull JSONObject jsonObject) {
        try {
            // Same parsing as the String overload, but with no JSON text step, so fromJsonArray
            // can pass each array element straight in.
            String wakeup = jsonObject.getString("major");
            String wakeupPinyin = jsonObject.getString("pinyin");
            float confidence = (float) jsonObject.getDouble("confidence");
            return new MajorWakeup(wakeup, wakeupPinyin, confidence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将JsonArray格式的字符串转换为List<MajorWakeup>
     *
     * @param jsonArray JsonArray格式的字符串
     * @return 解析出的主唤醒词列表
     */
    @NonNull
    public static List<MajorWakeup> fromJsonArray(@NonNull String jsonArray) {
        List<MajorWakeup> majorWakeups = new ArrayList<>();
        AILog.d(TAG, "fromJsonArray: " + jsonArray);
        try {
            // Text that is not a valid array leaves the list empty.
            JSONArray jsonAll = new JSONArray(jsonArray);

            for (int i = 0; i < jsonAll.length(); i++) {
                // Throws if an element is not an object. That ends the loop, but the wake words
                // already added are kept and returned.
                JSONObject jsonObject = jsonAll.getJSONObject(i);
                MajorWakeup majorWakeup = MajorWakeup.fromJson(jsonObject);
                // Elements missing one of the three keys come back null and are skipped, and the
                // loop moves on.
                if (majorWakeup != null) {
                    AILog.d(TAG, "Major word: " + majorWakeup.toString());
                    majorWakeups.add(majorWakeup);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return majorWakeups;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("major", majorWakeup);
            jsonObject.put("pinyin", majorWakeupPinyin);
            // The float is widened to double by put, so 0.6f is written as 0.6000000238418579.
            jsonObject.put("confidence", confidence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @NonNull
    public static JSONArray toJsonArray(List<MajorWakeup> majorWakeups) {
        JSONArray jsonArray = new JSONArray();
        for (MajorWakeup majorWakeup : majorWakeups) {
            jsonArray.put(majorWakeup.toJson());
        }
        return jsonArray;
    }


    /**
     * Reads the fields in the same order writeToParcel writes them. Comma stripping is not
     * re-applied, though the values written were already stripped.
     */
    protected MajorWakeup(Parcel in) {
        majorWakeup = in.readString();
        majorWakeupPinyin = in.readString();
        confidence = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor; reordering either one swaps the fields
        // on the receiving side.
        dest.writeString(majorWakeup);
        dest.writeString(majorWakeupPinyin);
        dest.writeFloat(confidence);
    }

    /**
     * Used by Parcel to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<MajorWakeup> CREATOR = new Creator<MajorWakeup>() {
        @Override
        public MajorWakeup createFromParcel(Parcel in) {
            return new MajorWakeup(in);
        }

        @Override
        public MajorWakeup[] newArray(int size) {
            return new MajorWakeup[size];
        }
    };

    @Override
    public String toString() {
        return "MajorWakeup{" +
                "confidence=" + confidence +
                ", majorWakeup='" + majorWakeup + '\'' +
                ", majorWakeupPinyin='" + majorWakeupPinyin + '\'' +
                '}';
    }
}
