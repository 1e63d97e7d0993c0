/*
 * Lets an app show a voice prompt with spoken options and receive the user's choice back over the
 * SDK bus. A caller sets the prompt text and selection listener with reportNotification and
 * appends option entries with addOption. commit then subscribes to the dialog state topic and
 * publishes the prompt and its options as a sticky message. When a dialog state message arrives,
 * handleMessage passes its trimmed action to the selection listener and speaks the returned text
 * through AIOSTTSManager. A successful commit resets the pending prompt text and options, so each
 * prompt starts empty, while the selection listener is kept.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSNotificationListener;
import com.quavador.aios.sdk.listener.OnOptionSelectedListener;

import java.security.InvalidParameterException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIOSNotificationManager extends AIOSManager {

    private static final String TAG = "AIOSNotificationManager";

    private static AIOSNotificationManager mInstance;

    /**
     * Its presence is enough to keep incoming messages from being abandoned in checkState, but
     * handleMessage never calls it.
     */
    private AIOSNotificationListener notificationListener;

    /**
     * Kept after commit, so dialog state messages that arrive later still reach it.
     */
    private OnOptionSelectedListener onOptionSelectedListener;
    private String content;
    /**
     * Option entries pending for the next commit; a successful commit replaces it with a new empty
     * array.
     */
    private JSONArray optionJSONArray = null;

    /**
     * The constructor is public, so an instance created directly has its own pending prompt state,
     * separate from the one returned by getInstance.
     */
    public AIOSNotificationManager() {
        optionJSONArray = new JSONArray();
    }

    @NonNull
    public synchronized static AIOSNotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSNotificationManager();
        }

        return mInstance;
    }

    public AIOSNotificationListener getNotificationListener() {
        return notificationListener;
    }

    /**
     * 注册 AIOSNotificationListener 监听引导语音提示APP进行相关操作的请求
     *
     * @param listener AIOSNotificationListener
     */
    public void registerNotificationListener(@NonNull AIOSNotificationListener listener) {
        AILog.d(TAG, "[" + TAG + "#registerNotificationListener()] " +
                "with: listener = [" + listener + "]");
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "notification");
        onSubscribe();
        this.notificationListener = listener;
    }

    /**
     * 注销 AIOSNotificationListener 监听引导语音提示APP进行相关操作的请求
     */
    public void unregisterMusicListener() {
        AILog.d(TAG, "[" + TAG + "#unregisterMusicListener()]");
        // Clears only notificationListener. A selection listener set through reportNotification
        // stays, so checkState keeps letting dialog state messages through.
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "notification");
        onUnsubscribe();
        this.notificationListener = null;
    }

    @Override
    public void onSubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        // Subscribes only to the dialog state topic, the one that carries the user's choice back;
        // commit subscribes to it again.
        if (null != bc) {
            bc.subscribe(
                    "xnotification.voice.dialog.state"
            );
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (null != bc) {
            bc.unsubscribe(
                    "xnotification.voice.dialog.state"
            );
        }
    }

    /**
     * 使用 addOption() 方法添加选项后，调用 commit() 方法完成选项的确认
     *
     * @param content  对话内容
     * @param listener 对话选项的操作监听
     * @return AIOSNotificationManager
     */
    public AIOSNotificationManager reportNotification(String content, OnOptionSelectedListener listener) {
        // Stores the values without checking them; commit refuses to publish while the content is
        // empty or the listener is null.
        this.content = content;
        this.onOptionSelectedListener = listener;
        return this;
    }

    /**
     * 语音反馈选项，对应操作和词条以及词条对应的阈值
     *
     * @param action  实际语音对应的触发内容
     * @param keyword 位VUI所展示的语音反馈选项关键字，对应于action
     * @param pinyin  对应于keyword，即keyword的拼音
     * @return AIOSNotificationManager
     */
    public AIOSNotificationManager addOption(String action, String keyword, String pinyin) {
        // The default threshold is stored as the text "0.32", the result of String.valueOf(0.32F).
        return addOption(action, keyword, pinyin, 0.32F);
    }

    /**
     * 语音反馈选项，对应操作和词条以及词条对应的阈值
     *
     * @param action  实际语音对应的触发内容
     * @param keyword 位VUI所展示的语音反馈选项关键字，对应于action
     * @param pinyin  对应于keyword，即keyword的拼音
     * @param thresh  对应于keyword，即keyword的操作阈值
     * @return AIOSNotificationManager
     */
    public AIOSNotificationManager addOption(String action, String keyword, String pinyin, float thresh) {
        AILog.d(TAG, "[" + TAG + "#addOption()] " +
                "with: action = [" + action + "], keyword = [" + keyword + "], pinyin = [" + pinyin + "], thresh = [" + thresh + "]");
        // All three strings must be non-empty or InvalidParameterException is thrown. The
        // threshold is stored as text, e.g. 0.5F becomes "0.5".
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(pinyin)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("name", keyword);
                jsonObject.put("pinyin", pinyin);
                jsonObject.put("action", action);
                jsonObject.put("thresh", String.valueOf(thresh));
                optionJSONArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            throw new InvalidParameterException("Invalid argument, parameters shouldn't be null ");
        }
        return this;
    }

    /**
     * 语音反馈选项，对应操作和词条以及词条对应的阈值
     *
     * @param action   实际语音对应的触发内容
     * @param keywords 位VUI所展示的语音反馈选项关键字，对应于action
     * @param pinyins  对应于keywords，即keyword的拼音
     * @param threshs  对应于keywords，即keyword的操作阈值
     * @return AIOSNotificationManager
     */
    public AIOSNotificationManager addOption(String action, String[] keywords, String[] pinyins, float[] threshs) {
        AILog.d(TAG, "[" + TAG + "#addOption()] " +
                "with: action = [" + action + "], keywords = [" + Arrays.toString(keywords) + "], pinyins = [" + Arrays.toString(pinyins) + "], threshs = [" + Arrays.toString(threshs) + "]");
        // The arrays are paired by position and must have equal, non-zero lengths. Each entry goes
        // through the single-option overload, so an empty keyword midway throws after the earlier
        // entries have already been appended; for example, keywords {"a",""} append "a" and then
        // throw.
        if (!TextUtils.isEmpty(action) && keywords != null && keywords.length != 0 && pinyins != null && pinyins.length != 0 && keywords.length == pinyins.length
                && threshs != null && threshs.length == keywords.length) {
            for (int i = 0; i < keywords.length; i++) {
                addOption(action, keywords[i], pinyins[i], threshs[i]);
            }
        } else {
            throw new InvalidParameterException("Invalid argument, parameters shouldn't be null and keywords length should be same with pinyins and threshs");
        }
        return this;
    }

    /**
     * 设置完提示内容和选项内容之后提交请求等待语音引导用户进行选择
     *
     * @return true-提交成功，false-提交失败
     */
    public boolean commit() {
        // Publishing needs non-empty content and a selection listener. An option list with no
        // entries still commits.
        if (!TextUtils.isEmpty(content) && onOptionSelectedListener != null && optionJSONArray != null && optionJSONArray.length() >= 0) {
            BusClient bc = SDKNode.getInstance().getBusClient();
            if (null != bc) {
                // Subscribing here lets the user's choice come back even when
                // registerNotificationListener was never called.
                bc.subscribe("xnotification.voice.dialog.state");
                AILog.d(TAG, "reportNotification : " + optionJSONArray.toString());
                SDKNode.getInstance().publishSticky("xnotification.voice.dialog", content, optionJSONArray.toString());
                // The pending state is reset only after a successful publish. When the bus client
                // is null, commit returns false and keeps the content and options, so it can be
                // called again later.
                optionJSONArray = new JSONArray();
                content = "";
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {
        // The topic comes back unchanged unless both listeners are null, in which case the abandon
        // topic matches nothing below.
        topic = checkState(topic, parts);
        AILog.i(TAG, topic, parts);
        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

        if ("xnotification.voice.dialog.state".equals(topic)) {
            // This null check is needed because checkState lets messages through when only
            // notificationListener is set.
            if (parts.length > 0 && onOptionSelectedListener != null) {
                String action = parts[0].trim();
                String text = onOptionSelectedListener.onOptionSelected(action);
                // The text returned by the selection listener is spoken back to the user as the
                // feedback for the chosen option.
                AIOSTTSManager.speak(text);
            }
        }
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        // checkState runs only for its checks; this manager serves no calls, so it always returns
        // null.
        url = checkState(url, args);
        return null;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // Messages are abandoned only when neither listener is set; either one is enough to let
        // them through.
        if (notificationListener == null && onOptionSelectedListener == null) {
            return "sdk.abandon.no.listener";
        } else if (partsOrArgs.length == 0 && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        } else {
            return topicOrUrl;
        }
    }

    // 判断参数是否不能为NULL
    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // No topic requires parameters, so checkState here never throws.
        return false;
    }
}
