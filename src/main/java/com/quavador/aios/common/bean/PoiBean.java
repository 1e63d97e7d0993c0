package com.quavador.aios.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place to navigate to, as AIOS sends it in JSON: name, address, latitude and longitude.
 */
public class PoiBean {

    /**
     * The empty defaults keep the getters from returning null when the JSON doesn't parse.
     */
    private String name = "";
    private String address = "";
    private double latitude;
    private double longitude;

    /**
     * Keys missing from json, or json that doesn't parse, leave the fields empty.
     */
    public PoiBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // For a missing key, optString gives "" and optDouble gives NaN, while unparsable JSON
            // leaves both coordinates at 0.
            name = jsonObject.optString("name");
            address = jsonObject.optString("address");
            latitude = jsonObject.optDouble("latitude");
            longitude = jsonObject.optDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
