/*
 * Loads the custom TTS prompt XML, preferring a fixed system file over the app's bundled asset,
 * and turns it into nested JSON keyed by each element's id attribute. While doing so it adds every
 * leaf tip name to a static list that all callers share. getCustomizeTTS is the only instance
 * method; it runs the parse and returns the JSON text. The static helpers then take such JSON
 * strings and pull out the "tips" or "adapter_tips" field, or the first tip stored under a given
 * id.
 */
package com.quavador.aios.common.bean;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quavador.ailog.AILog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CustomizeTTSData {

    public static final String TAG = "CustomizeTTSData";

    /**
     * Element names by nesting depth: the recursion index selects the tag to look for. Only the
     * last entry produces a JSON array; every earlier entry produces an object keyed by id.
     */
    private static final String[] levels = {"type", "domain", "tips", "tip"};

    /**
     * Filled by readCustomizeTTS in document order with each tip's name attribute. It is static,
     * so all instances and calls share it, and nothing in this class ever clears it; each parse
     * appends its names again.
     */
    public static List<String> allTips = new ArrayList<>();

    /**
     * Checked on every getDocument call before falling back to assets.
     */
    private static final String FILE_PATH_AIOSBIN_TTS_PROPERTIES = "/system/etc/aios/custom_tts.xml";

    /**
     * The system file wins whenever it exists. Otherwise assetFileName is opened from the app
     * assets, and a missing asset surfaces as an IOException.
     */
    public static Document getDocument(Context context, String assetFileName) throws IOException, ParserConfigurationException, SAXException {
        AILog.d(TAG, "[CustomizeTTSData#getDocument()] with: context = [" + context + "], assetFileName = [" + assetFileName + "]");
        File file = new File(FILE_PATH_AIOSBIN_TTS_PROPERTIES);
        if(file.exists()){
            Log.d(TAG, "getDocument: file exists -- "  + file.getName());
            // The stream is closed as soon as parse returns; the Document is already fully built
            // in memory by then.
            try (FileInputStream fileStream = new FileInputStream(file)) {
                DocumentBuilderFactory factory = DocumentBuilderFactory
                                                         .newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                return builder.parse(fileStream);
            }
        }else{
            try (InputStream is = context.getResources().getAssets().open(assetFileName)) {
                DocumentBuilderFactory factory = DocumentBuilderFactory
                                                         .newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                return builder.parse(is);
            }
        }
    }

    @NonNull
    public String getCustomizeTTS(@NonNull Context context) {
        try {
            // The asset name matches the file name of the system path, so either source supplies
            // the same layout.
            Document doc = getDocument(context, "custom_tts.xml");
            if (doc != null) {
                // Parsing starts at level 0 from the root element. The result has the shape
                // {"typeId":{"domainId":{"tipsId":["name1","name2"]}}}.
                String customizeTTS = readCustomizeTTS(doc, doc.getDocumentElement(), 0);
                AILog.v(TAG, "Customize tts:");
                AILog.v(TAG, customizeTTS);
                return customizeTTS;
            } else {
                AILog.w(TAG, "custom_tts.xml is empty");
            }
        } catch (Exception e) {
            // Any failure lands here and yields "". This covers a missing asset, malformed XML, or
            // a tip or id element without its attribute, which throws a NullPointerException.
            AILog.i(TAG, e);
        }
        return "";
    }

    @NonNull
    public static String getCoreTTS(@NonNull String ttsAll) {
        AILog.d(TAG, "[CustomizeTTSData#getCoreTTS()] with: ttsAll = [" + ttsAll + "]");
        try {
            JSONObject jsonObject = new JSONObject(ttsAll);
            // optString returns "" when the key is absent. When the value is a nested object or
            // array, it returns that value's JSON text.
            return jsonObject.optString("tips");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    public static String getAdapterTTS(@NonNull String ttsAll) {
        AILog.d(TAG, "[CustomizeTTSData#getAdapterTTS()] with: ttsAll = [" + ttsAll + "]");
        try {
            JSONObject jsonObject = new JSONObject(ttsAll);
            // Same lookup as getCoreTTS, but for the "adapter_tips" key; it also returns "" when
            // the key is absent or the input is not valid JSON.
            return jsonObject.optString("adapter_tips");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 按 levels 的层级递归读取节点：最后一层返回 name 属性组成的 JSON 数组，
     * 其余层返回以 id 属性为键的 JSON 对象
     */
    @NonNull
    private String readCustomizeTTS(@NonNull Document doc, @NonNull Element element, int level) {
        String tagName = levels[level];
        // getElementsByTagName matches descendants at any depth, not only direct children, and
        // returns them in document order.
        NodeList children = element.getElementsByTagName(tagName);
        // Leaf level: when the tag is "tip", the result is an array of names rather than another
        // keyed object.
        if (tagName.equals(levels[levels.length - 1])) {
            JSONArray jsonArray = new JSONArray();
            for (int index = 0; index < children.getLength(); index++) {
                Node content = children.item(index);
                if (content.getNodeType() == Node.ELEMENT_NODE) {
                    // Every tip element must carry a name attribute, otherwise getNamedItem
                    // returns null and this line throws.
                    allTips.add(content.getAttributes().getNamedItem("name").getNodeValue());
                    jsonArray.put(content.getAttributes().getNamedItem("name").getNodeValue());
                }
            }
            return jsonArray.toString();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                for (int index = 0; index < children.getLength(); index++) {
                    // Every element at this level needs an id attribute. If two siblings share an
                    // id, the later put overwrites the earlier.
                    String nodeID = children.item(index).getAttributes().getNamedItem("id").getNodeValue();
                    Element child = (Element) children.item(index);
                    // The "tips" level returns an array string from the leaf level, so that string
                    // is re-parsed as a JSONArray; the upper levels return object strings and are
                    // re-parsed as JSONObject.
                    if (tagName.equals("tips")) {
                        jsonObject.put(nodeID, new JSONArray(readCustomizeTTS(doc, child, level + 1)));
                    } else {
                        jsonObject.put(nodeID, new JSONObject(readCustomizeTTS(doc, child, level + 1)));
                    }
                }
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a JSONException in the branch above.
        return "";
    }

    /**
     * Expects an object of objects whose values are arrays. It returns the first element of the
     * first array whose key equals stringID, scanning outer keys in names() order. Example:
     * {"nav":{"hello":["Hi","Hey"]}} with "hello" returns "Hi". When there is no match or the JSON
     * is invalid, it returns "".
     */
    public static String getTtsTipById(String customizeTTS, String stringID) {
        String tip = "";
        try {
            JSONObject domainJo = new JSONObject(customizeTTS);
            JSONArray domainJa = domainJo.names();
            // names() returns null for an empty object, which the null check treats as zero keys.
            for (int j = 0; domainJa != null && j < domainJa.length(); j++) {
                String domain = domainJa.optString(j);
                JSONObject tipsJo = domainJo.optJSONObject(domain);
                JSONArray tipsJa = tipsJo.names();
                for (int k = 0; tipsJa != null && k < tipsJa.length(); k++) {
                    String tips = tipsJa.optString(k);
                    if (tips.equals(stringID)) {
                        JSONArray tipJa = tipsJo.optJSONArray(tips);
                        // optString(0) returns "" for an empty array.
                        tip = tipJa.optString(0);
                        Log.d(TAG, "tips: " + tips + "  tip: " + tip);
                        return tip;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return tip;
        }
        return tip;
    }

}
