/*
 * Reads audio playback settings from a JSON object using the optional getters, so missing keys
 * give defaults instead of exceptions.
 */
package com.taobao.interact.core.h5;

import org.json.JSONObject;

public class AudioJSONParams {
    public String resourceUrl;
    public boolean remote;
    public boolean loop;
    public double volume;
    public String identifier;

    public static AudioJSONParams fromJson(JSONObject json){
        AudioJSONParams params = new AudioJSONParams();
        params.resourceUrl =  json.optString("resourceurl");
        // Only the value 1 counts as true. A missing key defaults to 0, which gives false.
        params.remote = json.optInt("remote",0) == 1;
        params.loop = json.optInt("loop",0) == 1;
        params.volume = json.optDouble("volume");
        params.identifier = json.optString("identifier");
        return params;
    }

}
