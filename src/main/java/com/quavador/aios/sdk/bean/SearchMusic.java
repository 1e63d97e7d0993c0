package com.quavador.aios.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One key of a music search that AIOS asks for: any of title, artist and album.
 */
public class SearchMusic {

    private String title;
    private String artist;
    private String album;

    public SearchMusic(String title, String artist, String album) {
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    /**
     * Keys that jsonObject lacks are left empty.
     */
    public static SearchMusic fromJson(JSONObject jsonObject) {
        // jsonObject must not be null. For keys it lacks, optString gives "".
        return new SearchMusic(jsonObject.optString("title"), jsonObject.optString("artist"),
                jsonObject.optString("album"));
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // A null field leaves its key out, so after a round trip through fromJson that field comes
        // back as "".
        try {
            jsonObject.put("title", title);
            jsonObject.put("artist", artist);
            jsonObject.put("album", album);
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
}
