package com.quavador.aios.sdk.listener;

/**
 * Tunes to a frequency; AM and FM arrive separately.
 */
public interface AIOSRadioListener {
    /**
     * AM调频
     *
     * @param frequency 调频频率
     */
    void onAMPlay(double frequency);

    /**
     * FM调频
     *
     * @param frequency 调频频率
     */
    void onFMPlay(double frequency);

}
