package com.quavador.aios.sdk.listener;

/**
 * The returned string replaces the selected option.
 */
public interface OnOptionSelectedListener {
    /**
     * 语音选择项被回调时触发
     *
     * @param result 选项
     * @return 最终选项
     */
    public String onOptionSelected(String result);
}
