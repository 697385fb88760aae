/*
 * Serializable video record filled from MediaStore columns.
 */
package com.taobao.message.uikit.media.query.dao;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoVO implements Serializable {

    /**
     * 主键id
     */
    public long id;

    public String title;

    public String album;

    public String artist;

    public String displayName;

    public String mimeType;

    public String path;

    public String thumbnailPath;

    public int duration;

    public long size;

    public long dateAdd;

    /**
     * Exports only id, path and thumbnailPath. A null path or thumbnailPath leaves that key out,
     * because JSONObject.put with null removes the key. A JSONException is printed rather than
     * thrown, and whatever was put so far is still returned.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("path", path);
            jsonObject.put("thumbnailPath", thumbnailPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
