package com.quavador.aios.sdk.listener;

import android.support.annotation.Nullable;

/**
 * Phone and Bluetooth commands. The contact name may be null, so the number alone must be enough
 * to dial.
 */
public interface AIOSPhoneListener {
    /**
     * 拨打电话
     *
     * @param contactName 联系人姓名
     * @param contactCode 联系人电话号码
     */
    void makeCall(@Nullable String contactName, String contactCode);

    /**
     * 挂断电话
     */
    void rejectIncoming();

    /**
     * 接听电话
     */
    void acceptIncoming();

    /**
     * 查询BT状态
     *
     * @return BT状态
     */
    boolean getBTStatus();

    /**
     * 通讯录同步执行结束
     *
     * @param contacts 同步结果
     * @return 返回执行的结果
     */
    String onSyncContactsResult(boolean contacts);
}
