/*
 * Bridges the phone side of a car app and a message bus reached through SDKNode. Registering a
 * listener announces a "phone" binding with a sticky publish, subscribes to four request topics,
 * then stores the listener. Incoming bus messages pass through checkState and are routed by
 * handleMessage to the listener. The app pushes contacts, Bluetooth state and call-state events
 * back onto the bus. Contacts are stripped of ASCII letters and digits in their names and turned
 * into a JSON array before publishing.
 */
package com.quavador.aios.sdk.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.bean.Contact;
import com.quavador.aios.sdk.listener.AIOSPhoneListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AIOSPhoneManager extends AIOSManager {

    private final static String TAG = "AIOSPhoneManager";

    private static AIOSPhoneManager mInstance;

    /**
     * Lazily creates the single instance under the class lock, so every caller gets the same
     * manager and its stored listener.
     */
    @NonNull
    public static synchronized AIOSPhoneManager getInstance() {

        if (mInstance == null) {
            mInstance = new AIOSPhoneManager();
        }
        return mInstance;

    }

    /**
     * A null value means no client is bound, and checkState then turns every incoming topic into
     * the abandon sentinel.
     */
    private AIOSPhoneListener phoneListener;

    public AIOSPhoneListener getPhoneListener() {
        return phoneListener;
    }

    /**
     * <p>
     * 注册phone listener</p>
     *
     * @param listener
     */
    public void registerPhoneListener(@NonNull AIOSPhoneListener listener) {
        AILog.d(TAG, "[AIOSPhoneManager#registerPhoneListener()] with: listener = [" + listener + "]");
        // Binding is announced before subscribing, and the listener is stored last, so a message
        // handled before the assignment finds no listener and is abandoned.
        SDKNode.getInstance().publishSticky("sdk.system.app.binding", AIOSForCarSDK.getSimplePackageName(), "phone");
        onSubscribe();
        phoneListener = listener;
    }

    /**
     * <p>
     * 注销phone listener</p>
     */
    public void unregisterPhoneListener() {
        AILog.d(TAG, "[AIOSPhoneManager#unregisterPhoneListener()]");
        // Mirrors registration: announce unbinding, drop the subscriptions, then clear the
        // listener.
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding", AIOSForCarSDK.getSimplePackageName(), "phone");
        onUnsubscribe();
        phoneListener = null;
    }

    @Override
    public void onSubscribe() {
        // With no bus client yet, nothing is subscribed and none of these topics reach
        // handleMessage; only the sticky binding publish has taken effect.
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            bc.subscribe(
                    "sdk.phone.accept.incoming",
                    "sdk.phone.reject.incoming",
                    "sdk.phone.outgoing.call",
                    "sdk.phone.bluetooth.state.get"
            );
        }

    }

    @Override
    public void onUnsubscribe() {
        BusClient bc = SDKNode.getInstance().getBusClient();
        if (bc != null) {
            bc.unsubscribe(
                    "sdk.phone.accept.incoming",
                    "sdk.phone.reject.incoming",
                    "sdk.phone.outgoing.call",
                    "sdk.phone.bluetooth.state.get"
            );
        }
    }

    /**
     * Parses the string only to test emptiness, so an empty string or "[]" is logged and never
     * published, and malformed JSON throws JSONException back to the list overload.
     */
    private void syncContacts(String jsonArrayString) throws JSONException {
        AILog.d(TAG, "[AIOSPhoneManager#syncContacts()] with: jsonArrayString = [" + jsonArrayString + "]");
        if (!TextUtils.isEmpty(jsonArrayString) && new JSONArray(jsonArrayString).length() != 0) {
            SDKNode.getInstance().publishSticky("phone.contacts", jsonArrayString);
            // Logs only the first two characters of the payload to keep the log short.
            AILog.d(TAG, "post msg: phone.contacts" + jsonArrayString.substring(0, jsonArrayString.length() > 0 ? 2 : 0));
        } else {
            AILog.w(TAG, "Empty contacts! Not post.");
        }
    }

    /**
     * json parent format {@link Contact}
     *
     * @param list
     */
    public void syncContacts(List<Contact> list) {
        AILog.d(TAG, "[AIOSPhoneManager#syncContacts()] with: list = [" + list + "]");
        // A null or empty list returns without publishing anything, so it does not clear contacts
        // held on the bus; cleanContacts does that.
        if (null == list || list.size() <= 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            JSONObject json;
            for (Contact item : list) {
                // Removes every ASCII letter and digit from the name and writes it back into the
                // caller's Contact, e.g. "Tom李" becomes "李".
                item.setName(item.getName().replaceAll("[0-9a-zA-Z]",""));
                json = contactToJson(item);
                if (null == json) {
                    break;
                } else {
                    array.put(json);
                }
            }
            AILog.i(TAG, array.toString());
            // Any JSONException from building or re-parsing the array is printed and swallowed, so
            // callers get no signal of failure.
            syncContacts(array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * clean all contacts
     */
    public void cleanContacts() {
        AILog.d(TAG, "[AIOSPhoneManager#cleanContacts()]");
        // Uses a plain publish, unlike the sticky publish that sends contacts.
        SDKNode.getInstance().publish("phone.contacts.clear");
    }

    /**
     * Produces {"name": ..., "phone_info": [{"number": ..., "flag": ...}, ...]}, one entry per
     * phone info in list order.
     */
    private static JSONObject contactToJson(Contact cInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", cInfo.getName());
        JSONArray pInfos = new JSONArray();
        for (int i = 0; i < cInfo.getPhoneInfos().size(); i++) {
            JSONObject pInfo = new JSONObject();
            pInfo.put("number", cInfo.getPhoneInfos().get(i).getNumber());
            pInfo.put("flag", cInfo.getPhoneInfos().get(i).getFlag());
            pInfos.put(pInfo);
        }
        json.put("phone_info", pInfos);
        return json;
    }

    /**
     * set bluetooth status
     *
     * @param isConnected bluetooth is connected or not
     */
    public void setBTStatus(boolean isConnected) {
        AILog.d(TAG, "[AIOSPhoneManager#setBTStatus()] with: isConnected = [" + isConnected + "]");
        // Also serves as the reply path when the bus asks for Bluetooth state through
        // handleMessage.
        SDKNode.getInstance().publishSticky("phone.bluetooth.state", isConnected ? "connected" : "disconnected");
    }

    /**
     * phone incoming ring
     *
     * @param name   caller name
     * @param number caller number
     */
    public void incomingCallRing(String name, String number) {
        AILog.d(TAG, "[AIOSPhoneManager#incomingCallRing()] with: name = [" + name + "], number = [" + number + "]");
        // Name and number travel as two separate message parts in that order.
        SDKNode.getInstance().publish("sdk.phone.incoming.ring", name, number);
    }

    /**
     * phone outgoing call
     */
    public void outgoingCallRing() {
        AILog.d(TAG, "[AIOSPhoneManager#outgoingCallRing()]");
        SDKNode.getInstance().publish("sdk.phone.outgoing.ring");
    }

    /**
     * phone is in talking
     */
    public void callOffhook() {
        AILog.d(TAG, "[AIOSPhoneManager#callOffhook()]");
        SDKNode.getInstance().publish("sdk.phone.call.offhook");
    }

    /**
     * phone is idle
     */
    public void callEnd() {
        AILog.d(TAG, "[AIOSPhoneManager#callEnd()]");
        SDKNode.getInstance().publish("sdk.phone.call.idle");
    }

    /**
     * whether to show the incoming ui
     *
     * @param isShow
     */
    public void setShowIncomingUI(boolean isShow) {
        AILog.d(TAG, "[AIOSPhoneManager#setShowIncomingUI()] with: isShow = [" + isShow + "]");
        // Sends the flag as the text "true" or "false".
        SDKNode.getInstance().publishSticky("sdk.phone.incoming.ui", String.valueOf(isShow));
    }

    @Deprecated
    public void setNumberCorrectEnabled(boolean enable) {
        AILog.d(TAG, "[AIOSPhoneManager#setNumberCorrectEnabled()] with: enable = [" + enable + "]");
        SDKNode.getInstance().publishSticky("sdk.phone.number.correct.enable", String.valueOf(enable));
    }

    @Deprecated
    public void setIncomingBroadcastEnabled(boolean enable) {
        AILog.d(TAG, "[AIOSPhoneManager#setIncomingBroadcastEnabled()] with: enable = [" + enable + "]");
        SDKNode.getInstance().publishSticky("sdk.phone.incoming.broadcast.enable", String.valueOf(enable));
    }

    @Override
    protected boolean isNonNull(String topicOrUrl) {
        // Only an outgoing call needs arguments, since handleMessage reads parts[0] for it;
        // accept, reject and state requests may arrive with no parts.
        return "sdk.phone.outgoing.call".equals(topicOrUrl);
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        // The sentinel matches no branch in handleMessage, so the message is logged and then
        // dropped.
        if (null == phoneListener) {
            return "sdk.abandon.no.listener";
        }
        if (partsOrArgs.length == 0) {
            if (isNonNull(topicOrUrl)) {
                // An outgoing-call message with zero parts surfaces as NullPointerException to the
                // caller of handleMessage.
                throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
            }

        }
        return topicOrUrl;
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws NullPointerException, IllegalArgumentException {

        topic = checkState(topic, parts);

        AILog.i(TAG,topic, parts);

        AILog.d(TAG, "callback " + topic + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());

        if (topic.equals("sdk.phone.accept.incoming")) {
            phoneListener.acceptIncoming();

        } else if (topic.equals("sdk.phone.reject.incoming")) {
            phoneListener.rejectIncoming();

        } else if (topic.equals("sdk.phone.outgoing.call")) {
            // parts[0] is guaranteed by the isNonNull check; the second value is fetched through
            // getValue.
            phoneListener.makeCall(parts[0], getValue(parts, 1));

        } else if ("sdk.phone.bluetooth.state.get".equals(topic)) {
            // Answers a state request by asking the listener and publishing the result as the
            // sticky Bluetooth state.
            setBTStatus(phoneListener.getBTStatus());
        }

        AILog.d(TAG, "callback done" + "\ttimestamp:" + AIOSForCarSDK.monotonicTime());
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {

        // Runs checkState only for its exceptions; the result is discarded and null is always
        // returned.
        url = checkState(url, args);

        return null;

    }
}
