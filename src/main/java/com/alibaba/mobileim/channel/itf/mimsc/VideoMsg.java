/*
 * Turns a video's nine fields into a UTF-8 JSON object and back. packData puts every field under
 * its own key and logs a JSON error rather than throwing it. unpackData on bytes decodes them as
 * UTF-8 and hands the text to the string form. The string form accepts only an object that holds
 * "resource"; it then overwrites all nine fields, and a missing key gives 0 or null.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A short video message's data (MsgItem sub type 3), packed as JSON as FileTransferMsg packs a
 * file's: the video id, cover picture url and size, video url, storage service, length in
 * seconds, file size and the text shown where video is not supported.
 */
public class VideoMsg implements ItfPacker {

    private long id;
    private String pic;
    private int picW;
    private int picH;
    private String resource;
    private String service;
    private int time;
    private int size;
    /**
     * The name matches its JSON key, which both packData and unpackData use.
     */
    private String degrade_text;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPicW() {
        return picW;
    }

    public void setPicW(int picW) {
        this.picW = picW;
    }

    public int getPicH() {
        return picH;
    }

    public void setPicH(int picH) {
        this.picH = picH;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDegrade_text() {
        return degrade_text;
    }

    public void setDegrade_text(String degrade_text) {
        this.degrade_text = degrade_text;
    }

    @Override
    public byte[] packData() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("pic", pic);
            json.put("picW", picW);
            json.put("picH", picH);
            json.put("resource", resource);
            json.put("service", service);
            json.put("time", time);
            json.put("size", size);
            json.put("degrade_text", degrade_text);
        } catch (JSONException e) {
            WxLog.e("VideoMsg", e.toString());
        }
        // The text is encoded as UTF-8, the same charset unpackData decodes with, so non-ASCII
        // text such as degrade_text survives the round trip.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int unpackData(byte[] data) {
        // Null bytes fail with -1 before any decoding is done.
        return data == null ? -1 : unpackData(new String(data, StandardCharsets.UTF_8));
    }

    /** 0 when the text is a JSON object with the video's url, else -1 and nothing changes. */
    public int unpackData(String data) {
        // Null or empty text fails here without being logged.
        if (TextUtils.isEmpty(data)) {
            return -1;
        }
        try {
            JSONObject json = new JSONObject(data);
            // This check comes before any field is set, so a rejected object leaves the earlier
            // values in place.
            if (!json.has("resource")) {
                return -1;
            }
            // optLong and optInt give 0 for an absent key. For example, {"resource":"x"} sets id,
            // picW, picH, time and size to 0.
            id = json.optLong("id");
            // optString with a null fallback leaves an absent key as null rather than an empty
            // string.
            pic = json.optString("pic", null);
            picW = json.optInt("picW");
            picH = json.optInt("picH");
            resource = json.optString("resource", null);
            service = json.optString("service", null);
            time = json.optInt("time");
            size = json.optInt("size");
            degrade_text = json.optString("degrade_text", null);
            return 0;
        } catch (JSONException e) {
            WxLog.e("VideoMsg", e.toString());
            return -1;
        }
    }
}
