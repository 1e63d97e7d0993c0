/*
 * A singleton that turns app calls into sticky bus publications configuring voice customization:
 * custom commands, TTS tips, recorder switches, major and shortcut wakeup words, the wakeup
 * threshold and speech rate. Registering a listener publishes a binding notice and subscribes to
 * the command-effect and shortcut-wakeup-effect topics. Incoming messages pass through checkState
 * in handleMessage and are routed to that listener. onInitialize loads commands from
 * custom_cmd.xml into a list that every regCommands call extends and republishes in full.
 * Unregistering reverses the binding, sends an empty shortcut list and a clean command.
 */
package com.quavador.aios.sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.aios.BusClient;
import com.quavador.aios.common.bean.CustomizeTTSData;
import com.quavador.aios.common.bean.MajorWakeup;
import com.quavador.aios.common.manage.AIOSManager;
import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.SDKNode;
import com.quavador.aios.sdk.bean.Command;
import com.quavador.aios.sdk.bean.ShortcutWakeup;
import com.quavador.aios.sdk.listener.AIOSCustomizeListener;
import com.quavador.aios.sdk.utils.PropertyUtil;
import com.quavador.aios.sdk.utils.StringUtil;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class AIOSCustomizeManager extends AIOSManager{

    private static final String TAG = "AIOSCustomizeManager";

    /**
     * Accumulates every command passed to regCommands; null until onInitialize or the first
     * regCommands call creates it, and onInitialize replaces it with an empty list.
     */
    private List<Command> customizeCommandList;

    /**
     * Created lazily by getInstance; the synchronized method keeps concurrent first calls from
     * building two instances.
     */
    private static AIOSCustomizeManager mInstance;

    /**
     * While null, checkState swaps any incoming topic for an abandon marker, so no callback runs.
     */
    private AIOSCustomizeListener customizeListener;

    @NonNull
    public static synchronized AIOSCustomizeManager getInstance() {
        if (mInstance == null) {
            mInstance = new AIOSCustomizeManager();
        }
        return mInstance;
    }

    @Nullable
    public AIOSCustomizeListener getCustomizeListener() {
        return customizeListener;
    }

    /**
     * The listener is stored only after the binding publish and the subscription, so a message
     * handled in between still finds it null and is abandoned.
     */
    public void registerCustomizeListener(@NonNull AIOSCustomizeListener listener) {
        AILog.d(TAG, "[AIOSCustomizeManager#registerCustomizeListener()]" + " with: listener = [" + listener + "]");
        SDKNode.getInstance().publishSticky("sdk.system.app.binding" ,
                AIOSForCarSDK.getSimplePackageName(), "customize");
        onSubscribe();
        customizeListener = listener;
    }

    /**
     * Besides clearing the listener, this publishes an empty shortcut-wakeup array and a clean
     * command so the service drops this app's shortcut words and commands; customizeCommandList
     * itself is left as it is.
     */
    public void unregisterCustomizeListener() {
        AILog.d(TAG, "[AIOSCustomizeManager#unregisterCustomizeListener()]");
        SDKNode.getInstance().publishSticky("sdk.system.app.unbinding" ,
                AIOSForCarSDK.getSimplePackageName(), "customize");
        onUnsubscribe();
        customizeListener = null;
        registerShortcutWakeups(new ArrayList<ShortcutWakeup>());
        cleanCommands();
    }

    @Override
    public void onSubscribe() {
        // When the bus client is not yet available nothing is subscribed, and nothing here retries
        // later.
        BusClient busClient = SDKNode.getInstance().getBusClient();
        if (busClient != null) {
            busClient.subscribe("sdk.customize.command.effect",
                    "sdk.customize.shortcut.wakeup.effect");
        }
    }

    @Override
    public void onUnsubscribe() {
        BusClient busClient = SDKNode.getInstance().getBusClient();
        if (busClient != null) {
            busClient.unsubscribe("sdk.customize.command.effect",
                    "sdk.customize.shortcut.wakeup.effect");
        }
    }

    /**
     * Resets the command list, enables native shortcut wakeups, pushes TTS tips read from the
     * context, then registers commands parsed from custom_cmd.xml; any exception during parsing is
     * printed and no commands from the file are registered.
     */
    public void onInitialize() {
        AILog.d(TAG, "[AIOSCustomizeManager#onInitialize()]");
        customizeCommandList = new ArrayList<>();
        setNativeShortcutWakeupsEnabled(true);
        customizeTTSData(new CustomizeTTSData().getCustomizeTTS(AIOSForCarSDK.getContext()));

        try {
            Document doc = PropertyUtil.getDocument(AIOSForCarSDK.getContext(),
                    "custom_cmd.xml");

            // Each url element's name attribute becomes the command url, and the name attribute of
            // each of its child elements becomes one word.
            NodeList urlNodes = doc.getElementsByTagName("url");
            int lenOuter = urlNodes.getLength();
            List<Command> commands = new ArrayList<>();

            for (int i = 0; i < lenOuter; i++) {
                Element urlElement = (Element) urlNodes.item(i);
                String url = urlElement.getAttribute("name");
                NodeList commandNodes = urlElement.getChildNodes();
                List<String> words = new ArrayList<String>();
                int lenInner = commandNodes.getLength();
                for (int j = 0; j < lenInner; j++) {
                    Node commandNode = commandNodes.item(j);
                    // Child nodes also include text such as whitespace between tags; only elements
                    // contribute words.
                    if (commandNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element commandElement = (Element) commandNode;
                        words.add(commandElement.getAttribute("name"));
                    }
                }
                // toArray with a one-slot array: for two words a new length-2 array is returned,
                // while a url with no child elements yields a length-1 array holding null.
                commands.add(new Command(url, words.toArray(new String[1])));
            }
            regCommands(commands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the new commands, then merges the JSON of every command held so far, each built with
     * the "/customize/sdk" prefix, and publishes it once. Registering [A] then [B] publishes A,
     * then A and B together. A null or empty list publishes nothing.
     */
    public void regCommands(@NonNull List<Command> commands) {

        AILog.d(TAG, "[AIOSCustomizeManager#regCommands()] with: commands = [" + commands + "]");

        JSONObject regJson = new JSONObject();
        if (null == customizeCommandList) {
            customizeCommandList = new ArrayList<>();
        }

        if (null != commands && commands.size() > 0) {
            customizeCommandList.addAll(commands);
            for (Command command : customizeCommandList) {
                regJson = StringUtil.joinJSONObject(regJson, command.toJSONObject(
                        "/customize/sdk"
                ));
                AILog.d(TAG, "Register command : " + command.toString());
            }
            SDKNode.getInstance().publishSticky("sdk.customize.command.register", regJson.toString());
        }
    }



    /**
     * isClearCache is only logged. Unlike the one-argument form there is no empty check, so an
     * empty list republishes the existing commands, and a null list fails at addAll.
     */
    @Deprecated
    public void regCommands(@NonNull List<Command> commands, boolean isClearCache) {
        AILog.d(TAG, "[AIOSCustomizeManager#regCommands()] with: commands = [" + commands + "], isClearCache = [" + isClearCache + "]");

        JSONObject regJson = new JSONObject();
        if (null == customizeCommandList) {
            customizeCommandList = new ArrayList<>();
        }
        customizeCommandList.addAll(commands);
        for (Command command : customizeCommandList) {
            regJson = StringUtil.joinJSONObject(regJson, command.toJSONObject(
                    "/customize/sdk"
            ));
            AILog.d(TAG, "Register command : " + command.toString());
        }
        SDKNode.getInstance().publishSticky("sdk.customize.command.register", regJson.toString());
    }

    public void cleanCommands() {
        AILog.d(TAG, "[AIOSCustomizeManager#cleanCommands()]");

        // Published with no arguments; the local command list is not touched, so a later
        // regCommands republishes earlier commands too.
        SDKNode.getInstance().publishSticky("sdk.customize.command.clean");
    }

    protected void customizeTTSData(String ttsData) {

        AILog.d(TAG, "[AIOSCustomizeManager#customizeTTSData()] with: ttsData = [" + ttsData + "]");

        // Logs "NULL" when the data is null or empty, otherwise an empty suffix.
        AILog.json(TAG, "[ customizeTTSData ] " + (TextUtils.isEmpty(ttsData) ? "NULL" : ""));

        // Null or empty TTS data is never published.
        if (!TextUtils.isEmpty(ttsData)) {
            SDKNode.getInstance().publishSticky("sdk.customize.tips.common", ttsData);
        }
    }

    public void setScanAppEnabled(boolean enable) {

        AILog.d(TAG, "[AIOSCustomizeManager#setScanAppEnabled()]" + " with: enable = [" + enable + "]");

        // The literal "true"/"false" matches what String.valueOf produces in the sibling setters.
        SDKNode.getInstance().publishSticky("sdk.customize.app.scan.enable",
                enable ? "true" : "false");
    }

    public void setAECEnabled(boolean enable) {
        AILog.d(TAG, "[AIOSCustomizeManager#setAECEnabled()]" + " with: enable = [" + enable + "]");
        SDKNode.getInstance().publishSticky("sdk.customize.aec.enable",
                String.valueOf(enable));
    }

    public void setInterruptEnabled(boolean enable) {
        AILog.d(TAG, "[AIOSCustomizeManager#setInterruptEnabled()]" + " with: enable = [" + enable + "]");
        SDKNode.getInstance().publishSticky("sdk.customize.interrupt.enable",
                String.valueOf(enable));
    }

    public void setReversedChannelEnabled(boolean reversedChannelEnable) {
        AILog.d(TAG, "[AIOSCustomizeManager#setReversedChannelEnabled()]" + " with: reversedChannelEnable = [" + reversedChannelEnable + "]");
        SDKNode.getInstance().publishSticky("sdk.customize.reversed.channel.enable",
                String.valueOf(reversedChannelEnable));
    }

    public void customizeRecorder(boolean aecEnable, boolean interruptEnable, boolean reversedChannelEnable) {
        AILog.d(TAG, "[AIOSCustomizeManager#customizeRecorder()]" + " with: aecEnable = ["
                + aecEnable + "], interruptEnable = [" + interruptEnable + "], reversedChannelEnable = ["
                + reversedChannelEnable + "]");
        // Sends the three recorder flags in one message, in the order AEC, interrupt, reversed
        // channel, instead of three separate topics.
        SDKNode.getInstance().publishSticky("sdk.customize.recorder.customize",
                String.valueOf(aecEnable), String.valueOf(interruptEnable), String.valueOf(reversedChannelEnable));
    }

    /**
     * Empty strings or a confidence outside the open interval (0, 1) are silently ignored; the
     * FloatRange annotation is not enforced at runtime. Illegal pinyin throws before anything is
     * published, and a valid call sends a one-element JSON array.
     */
    public void setMajorWakeup(@NonNull String wakeup, @NonNull String pinyin, @FloatRange(from = 0.000001, to = 0.999999) float confidence) {
        AILog.d(TAG, "[AIOSCustomizeManager#setMajorWakeup()]" + " with: wakeup = [" + wakeup + "], pinyin = [" + pinyin
                + "], confidence = [" + confidence + "]");
        if (!TextUtils.isEmpty(wakeup) && !TextUtils.isEmpty(pinyin) && confidence > 0 && confidence < 1) {
            if (!StringUtil.isLegalPinyin(pinyin)) {
                throw new InvalidParameterException("Pinyin is illegal : " + pinyin);
            }
            List<MajorWakeup> majorWakeupList = new ArrayList<>();
            majorWakeupList.add(new MajorWakeup(wakeup, pinyin, confidence));
            SDKNode.getInstance().publishSticky("sdk.customize.major.wakeup.customize",
                    MajorWakeup.toJsonArray(majorWakeupList).toString());
        }
    }

    /**
     * Every entry is validated before publishing, so one illegal pinyin throws and sends nothing;
     * confidence is not checked here, and a null list throws on iteration.
     */
    public void setMajorWakeup(List<MajorWakeup> wakeupList) {
        AILog.d(TAG, "[AIOSCustomizeManager#setMajorWakeup()]" + " with: wakeupList = [" + wakeupList + "]");
        for (MajorWakeup majorWakeup : wakeupList) {
            if (!StringUtil.isLegalPinyin(majorWakeup.majorWakeupPinyin)) {
                throw new InvalidParameterException("Pinyin is illegal : " + majorWakeup.majorWakeupPinyin);
            }
        }
        SDKNode.getInstance().publishSticky("sdk.customize.major.wakeup.customize",
                MajorWakeup.toJsonArray(wakeupList).toString());
    }

    public void setWakeupThreshPercent(final float threshPercent) {
        AILog.d(TAG, "[AIOSCustomizeManager#setWakeupThreshPercent()]" + " with: threshPercent = [" + threshPercent + "]");

        // Exactly zero turns voice wakeup off instead of setting a threshold. Example: 0 disables
        // wakeup, 0.3 or 2.5 only logs, and 1.2 enables wakeup and then publishes "1.2".
        if (threshPercent == 0f) {
            AIOSSystemManager.getInstance().setVoiceWakeupEnabled(false);
            AILog.e(TAG, "[AIOSCustomizeManager#setWakeupThreshPercent()], close voice wakeup.");
            return;
        }

        if (threshPercent < 0.5 || threshPercent > 2.0f) {
            AILog.e(TAG, "[AIOSCustomizeManager#setWakeupThreshPercent()], range [0.5~2.0]");
            return;
        }

        // Enabling is requested first so the threshold is published after voice wakeup is switched
        // on.
        AIOSSystemManager.getInstance().setVoiceWakeupEnabled(true);

        // Posted to the main looper, so the threshold publish runs on the main thread 500 ms later
        // regardless of the calling thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
               @Override
               public void run() {
                   SDKNode.getInstance().publishSticky("sdk.customize.major.wakeup.customize.thresh",
                           String.valueOf(threshPercent));
               }
        }, 500);
    }

    @Deprecated
    public void setLaunchTips(@NonNull String launchTips) {
        AILog.d(TAG, "[AIOSCustomizeManager#setLaunchTips()]" + " with: launchTips = [" + launchTips + "]");
        // An empty or null string is ignored rather than published.
        if (!TextUtils.isEmpty(launchTips)) {
            SDKNode.getInstance().publishSticky("sdk.customize.launch.tips.customize", launchTips);
        }
    }

    public void setNativeShortcutWakeupsEnabled(boolean enabled) {
        AILog.d(TAG, "[AIOSCustomizeManager#setNativeShortcutWakeupsEnabled()]" +" with: enabled = [" + enabled + "]");
        SDKNode.getInstance().publishSticky("sdk.customize.native.shortcut.enable",
                String.valueOf(enabled));
    }

    public void setOneshotEnabled(boolean enabled){
        AILog.d(TAG, "[AIOSCustomizeManager#setOneshotEnabled()]" +" with: enabled = [" + enabled + "]");
        SDKNode.getInstance().publishSticky("sdk.customize.oneshot_switch.enable",
                String.valueOf(enabled));
    }

    /**
     * Joins the validated pinyins with commas: {"x","y"} builds "x,y," and the trailing comma is
     * trimmed to "x,y". An empty array publishes an empty string, and any illegal pinyin throws
     * before publishing.
     */
    public void disableNativeShortcutWakeup(String[] pinyins) {
        AILog.d(TAG, "[AIOSCustomizeManager#disableNativeShortcutWakeup()]" +" with: pinyins = [" + pinyins + "]");
        StringBuilder stringBuilder = new StringBuilder();
        String pinyinArr;
        for (String pinyin : pinyins) {
            if (!StringUtil.isLegalPinyin(pinyin)) {
                throw new InvalidParameterException("Pinyin is illegal : " + pinyin);
            }
            stringBuilder.append(pinyin).append(",");
        }
        pinyinArr = stringBuilder.toString();
        if (pinyinArr.endsWith(",")){
            pinyinArr = pinyinArr.substring(0, (pinyinArr.length() -1));
        }
        SDKNode.getInstance().publishSticky("sdk.customize.native.shortcut.single.disable",
                pinyinArr);
    }

    /**
     * Builds a JSON array of name, pinyin and threshold, with threshold sent as a string; null
     * entries are skipped and an entry that fails JSON construction is logged and skipped. An
     * empty list publishes "[]", which unregisterCustomizeListener uses to clear registrations.
     */
    public void registerShortcutWakeups(@NonNull List<ShortcutWakeup> shortcutWakeups) {
        AILog.d(TAG, "[AIOSCustomizeManager#registerShortcutWakeups()]" +" with: shortcutWakeups = [" + shortcutWakeups + "]");
        JSONArray jsonArray = new JSONArray();

        for (ShortcutWakeup shortcutWakeup : shortcutWakeups) {
            if (shortcutWakeup != null) {
                JSONObject jsonObject;
                try {
                    String name = shortcutWakeup.getName();
                    String pinyin = shortcutWakeup.getPinyin();
                    String threshold = String.valueOf(shortcutWakeup.getThreshold());
                    AILog.i(TAG, "定制的快捷唤醒词params, name:" + name + "-pinyin:" + pinyin + "-threshold:"
                            + threshold);
                    jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("pinyin", pinyin);
                    jsonObject.put("threshold", threshold);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    AILog.e(TAG, "set wakeup major error");
                    e.printStackTrace();
                }
            }
        }
        SDKNode.getInstance().publishSticky("sdk.customize.shortcut.wakeup.customize",
                jsonArray.toString());
    }

    public void setSpeechRate(@FloatRange(from = 0.5, to = 2.0D) float rate) {
        AILog.d(TAG, "[AIOSCustomizeManager#setSpeechRate()]" +" with: rate = [" + rate + "]");
        // No range check happens here; the 0.5 to 2.0 range is only the lint annotation.
        SDKNode.getInstance().publishSticky("sdk.customize.speech.rate", String.valueOf(rate));
    }

    @Override
    public void handleMessage(@NonNull String topic, @NonNull String[] parts) throws
            NullPointerException, IllegalArgumentException {
        // With no listener registered, checkState returns the abandon marker, which matches
        // neither branch, so the listener is never dereferenced while null.
        topic = checkState(topic, parts);
        AILog.i(TAG, topic, parts);
        AILog.d(TAG, "callback " + topic+"\ttimestamp:"+AIOSForCarSDK.monotonicTime());
        //根据topic,将新消息区分至不同回调接口
        if (topic.equals("sdk.customize.command.effect")) {
            // Strips the prefix added at registration, so the listener receives the url it
            // registered.
            String command = parts[0].replace("/customize/sdk", "");
            customizeListener.onCommandEffect(command);
        } else if ("sdk.customize.shortcut.wakeup.effect".equals(topic)) {
            // parts[0] is safe here because checkState throws when parts is empty and a listener
            // exists.
            customizeListener.onShortcutWakeUp(parts[0]);
        }
        AILog.d(TAG, "callback done\ttimestamp:"+AIOSForCarSDK.monotonicTime());
    }

    @Override
    public BusClient.RPCResult handleCall(@NonNull String url, @NonNull String[] args) throws NullPointerException, IllegalArgumentException {
        //暂时不需要
        url = checkState(url, args);
        return null;
    }

    @Override
    protected String checkState(@NonNull String topicOrUrl, @NonNull String[] partsOrArgs) throws NullPointerException, IllegalArgumentException {
        //没有注册回调
        if (customizeListener == null) {
            return "sdk.abandon.no.listener";
        }
        // The missing-listener check comes first, so empty arguments without a listener return the
        // marker instead of throwing.
        if ((partsOrArgs.length == 0) && isNonNull(topicOrUrl)) {
            throw new NullPointerException("Can't handle nonnull message or call when parameter is null");
        }
        return topicOrUrl;
    }

    @Override
    public boolean isNonNull(String topicOrUrl) {
        // Returns true for every input, so in checkState an empty argument array alone decides
        // whether NullPointerException is thrown.
        return true;
    }


}
