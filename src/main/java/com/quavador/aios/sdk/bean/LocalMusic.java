package com.quavador.aios.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A song stored on the car, synced to AIOS so that it can be found by voice.
 */
public class LocalMusic {

    private String title;
    private String artist;
    private String album;
    private String path;

    public LocalMusic(String title, String artist, String album, String path) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
    }

    public JSONObject toJSONObject() throws JSONException {
        // In org.json, putting a null value removes the key. A null field is therefore left out of
        // the JSON rather than written as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("artist", artist);
        jsonObject.put("album", album);
        jsonObject.put("path", path);
        return jsonObject;
    }
}
