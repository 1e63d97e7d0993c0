/*
 * Holds one shortcut wake-up entry: a name, its pinyin and the detection threshold for that word.
 * The FloatRange annotations are lint hints only, so the constructor and setThreshold store any
 * float without a runtime check.
 */
package com.quavador.aios.sdk.bean;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

public class ShortcutWakeup {
    private static final String TAG = "ShortcutWakeup";

    private String name;
    private String pinyin;
    // 唤醒词门限值
    private float threshold;

    public ShortcutWakeup(@NonNull String name, @NonNull String pinyin,
                          @FloatRange(from = 1e-6, to = 0.999999) float threshold) {
        this.name = name;
        this.pinyin = pinyin;
        this.threshold = threshold;
    }

    public ShortcutWakeup(@NonNull String name, @NonNull String pinyin) {
        // Defaults the threshold to 0.12 when the caller gives none.
        this(name, pinyin, 0.12f);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(@NonNull String pinyin) {
        this.pinyin = pinyin;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(@FloatRange(from = 1e-6, to = 0.999999) float threshold) {
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        // Only pinyin is quoted, so the output looks like ShortcutWakeup{name=Home, pinyin='jia',
        // threshold=0.12}.
        return "ShortcutWakeup{" +
                "name=" + name +
                ", pinyin='" + pinyin + '\'' +
                ", threshold=" + threshold +
                '}';
    }
}
