package com.quavador.aios.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A song that AIOS asks to play, or that a music app found for AIOS's search.
 */
public class Music {

    private String title;
    private String artist;
    private String album;
    private String url;

    public Music(String title, String artist, String album, String url) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.url = url;
    }

    /**
     * @return null for a null jsonObject; keys it lacks are left empty
     */
    public static Music fromJson(JSONObject jsonObject) {
        // Only the null object is handled here. For keys it lacks, optString gives "", never null.
        if (jsonObject == null) {
            return null;
        }
        return new Music(jsonObject.optString("title"), jsonObject.optString("artist"),
                jsonObject.optString("album"), jsonObject.optString("url"));
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // The JSONException is only printed, and the object is returned with the fields put so
        // far. A null field leaves its key out.
        try {
            jsonObject.put("title", title);
            jsonObject.put("artist", artist);
            jsonObject.put("album", album);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getUrl() {
        return url;
    }
}
