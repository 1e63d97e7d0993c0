/*
 * A mutable holder for a radio search request, with five independent string fields set and read
 * through plain setters and getters. The class has no explicit constructor, so every field stays
 * null until its setter is called.
 */
package com.quavador.aios.sdk.bean;

/**
 * What AIOS asks a radio app to search for; each field is null when the request has none.
 */
public class SearchFm {

    private String category;
    private String album;
    private String track;
    private String artist;
    /**
     * keyWord is set and read on its own; nothing here ties it to the other four fields.
     */
    private String keyWord;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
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

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
