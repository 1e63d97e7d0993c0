/*
 * Forwards assistant runtime state from the message bus to one registered listener. Registering
 * publishes a sticky "status" binding, subscribes to seven state topics, then stores the listener.
 * handleMessage checks that a listener exists and that parts are present, and then routes each
 * topic to its callback. Most callbacks receive the first part as a string; only the VAD volume is
 * parsed as a float.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.listener.AIOSStatusListener;

public final class AIOSStatusManager extends AIOSManager {

    private final static String TAG = "AIOSStatusManager";
    private static AIOSStatusManager mInstance;

    @NonNull
    public static synchronized AIOSStatusManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSStatusManager();
        }
        return mInstance;
    }

    /**
     * Null means no client is bound, and checkState then replaces the topic with the abandon
     * sentinel.
     */
    private AIOSStatusListener statusListener;

    public AIOSStatusListener getStatusListener() {
        return statusListener;
    }

    public void registerStatusListener(@NonNull AIOSStatusListener listener) {
        AILog.d(TAG, "[AIOSStatusManager#registerStatusListener()] with: listener = [" + listener + "]");
        // The sticky binding goes out first, then the subscription, and the listener is stored
        // last.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "status");

        onSubscribe();

        statusListener = listener;
    }

    /**
     * <p>
     * 注销status listener</p>
     */
    public void unregisterStatusListener() {
        AILog.d(TAG, "[AIOSStatusManager#unregisterStatusListener()]");
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "status");
        onUnsubscribe();
        statusListener = null;
    }

    @Override
    public void onSubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {


            // Subscribes to these seven topics only if a bus client exists; otherwise registration
            // subscribes to nothing.
            bc.subscribe(
                    "sdk.status.listen.change",
                    "sdk.status.recognition.change",
                    "sdk.status.vad.volume.change",
                    "sdk.status.context.input.text",
                    "sdk.status.context.output.text",
                    "player.tts.state",
                    "recorder.state"
            );
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            bc.unsubscribe(
                    "sdk.status.listen.change",
                    "sdk.status.recognition.change",
                    "sdk.status.vad.volume.change",
                    "sdk.status.context.input.text",
                    "sdk.status.context.output.text",
                    "player.tts.state",
                    "recorder.state"
            );
        }
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // Every topic requires at least one part, since each branch reads parts[0].
        return true;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // With no listener, the sentinel matches no branch and the message is only logged.
        if (null == statusListener) {
            return "sdk.abandon.no.listener";
        }
        if (partsOrArgs.length == 0 && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        }
        return topicOrUrl;
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {

        topic = checkState(topic, parts);

        AILog.i(TAG, topic, parts);

        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());


        if (topic.equals("sdk.status.vad.volume.change")) {
            // Parses the first part as a float, e.g. "0.35" gives 0.35f; malformed text throws
            // NumberFormatException.
            float volume = Float.valueOf(parts[0]);
            statusListener.onVadVolumeChange(volume);
        } else if (topic.equals("sdk.status.listen.change")) {
            // The remaining branches pass parts[0] to the listener unchanged.
            statusListener.onListeningChange(parts[0]);
        } else if (topic.equals("sdk.status.recognition.change")) {
            statusListener.onRecognitionChange(parts[0]);
        } else if ("sdk.status.context.input.text".equals(topic)) {
            statusListener.onContextInput(parts[0]);
        } else if ("sdk.status.context.output.text".equals(topic)) {
            statusListener.onContextOutput(parts[0]);
        } else if ("keys.aios.state".equals(topic)) {
            statusListener.onAIOSStatusChange(parts[0]);
        } else if ("player.tts.state".equals(topic)) {
            statusListener.onPlayerStatusChange(parts[0]);
        } else if ("recorder.state".equals(topic)) {
            statusListener.onRecorderStatusChange(parts[0]);
        }
        AILog.d(TAG, "callback done" + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {

        // Unlike the other managers, this handleCall skips checkState and returns null directly,
        // so calls never throw here.
        return null;

    }
}
