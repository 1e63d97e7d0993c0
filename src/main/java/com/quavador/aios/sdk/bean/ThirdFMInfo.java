/*
 * Carries one third-party radio item (id, track, artist, album) and converts single items and
 * lists to and from org.json form. listToJson and jsonToList build on fmInfoToJson and
 * jsonToFMInfo, and drop any item whose conversion yields null. Parse failures give null or a
 * shorter list instead of an exception.
 */
package com.quavador.aios.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdFMInfo {

    /**
     * 第三方唯一ID
     */
    private String id;
    /**
     * 节目名称
     */
    private String track;
    /**
     * 艺人
     */
    private String artist;
    /**
     * 专辑
     */
    private String album;

    public static JSONObject fmInfoToJson(ThirdFMInfo thirdFMInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the output rather than written as null.
            jsonObject.put("id", thirdFMInfo.getId());
            jsonObject.put("track", thirdFMInfo.getTrack());
            jsonObject.put("artist", thirdFMInfo.getArtist());
            jsonObject.put("album", thirdFMInfo.getAlbum());
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    public static ThirdFMInfo jsonToFMInfo(String js) {
        ThirdFMInfo thirdFMInfo = new ThirdFMInfo();
        try {
            JSONObject jsonObject = new JSONObject(js);
            // Only keys present in the input are copied, and absent ones leave the field null.
            // optString turns non-string values into text, so an id of 42 becomes "42".
            if (jsonObject.has("id")) {
                String id = jsonObject.optString("id");
                thirdFMInfo.setId(id);
            }
            if (jsonObject.has("track")) {
                String trackName = jsonObject.optString("track");
                thirdFMInfo.setTrack(trackName);
            }
            if (jsonObject.has("artist")) {
                String artistName = jsonObject.optString("artist");
                thirdFMInfo.setArtist(artistName);
            }
            if (jsonObject.has("album")) {
                String album = jsonObject.optString("album");
                thirdFMInfo.setAlbum(album);
            }
        } catch (JSONException e) {
            // Malformed input, such as text that is not a JSON object, yields null instead of a
            // partly filled object.
            thirdFMInfo = null;
        }
        return thirdFMInfo;
    }

    public static JSONArray listToJson(List<ThirdFMInfo> list) {
        JSONArray jsonArray = new JSONArray();
        for (ThirdFMInfo fmInfo : list) {
            JSONObject json = fmInfoToJson(fmInfo);
            if (json != null) {
                jsonArray.put(json);
            }
        }
        return jsonArray;
    }

    public static List<ThirdFMInfo> jsonToList(String js) {

        List<ThirdFMInfo> list = new ArrayList<>();

        try {
            // Only this constructor can throw here, so invalid array text returns an empty list.
            // Failures on single elements are handled inside jsonToFMInfo.
            JSONArray jsonArray = new JSONArray(js);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // An object element comes back as its JSON text and is parsed again. Elements that
                // are not objects fail to parse and are skipped.
                String json = jsonArray.optString(i);
                ThirdFMInfo thirdFMInfo = jsonToFMInfo(json);
                if (thirdFMInfo != null) {
                    list.add(thirdFMInfo);
                }
            }
        } catch (JSONException e) {
        }
        return list;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = fmInfoToJson(this);
        return jsonObject.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

}
