/*
 * A location message body with coordinates, a label, and a map picture with its size. The
 * picture's URL lives in the default attachment: the setter writes it there and the getter reads
 * it back.
 */
package com.taobao.message.extmodel.message.msgbody;

import android.text.TextUtils;

import com.taobao.message.kit.util.URLUtil;

/**
 * Description : 地图消息
 */

public class GeoMsgBody extends BaseAttachmentMsgBody{
    private double latitude;
    private double longitude;
    private String locationText;
    private String locationPicUrl;
    private int locationPicWidth;
    private int locationPicHeight;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    /**
     * Reads the remote URL first and uses the local path only when the remote one is empty;
     * returns "" when there is no default attachment. The field is overwritten with the result, so
     * it only caches the last read.
     */
    public String getLocationPicUrl() {
        Attachment attachment = getAttachment();
        if (attachment == null){
            return "";
        }
        locationPicUrl = attachment.getRemoteUrl();
        if (TextUtils.isEmpty(locationPicUrl)){
            locationPicUrl = attachment.getLocalPath();
        }
        return locationPicUrl;
    }

    /**
     * Sends a network URL to the attachment's remote slot and anything else to its local path,
     * creating the default attachment on first call. If you set a network URL and then a local
     * path, the getter still returns the network URL, because remote is read first.
     */
    public void setLocationPicUrl(String locationPicUrl) {
        this.locationPicUrl = locationPicUrl;
        Attachment attachment = getAttachment();
        if (attachment == null){
            attachment = new Attachment();
            setAttachment(attachment);
        }
        if (URLUtil.isNetUrl(locationPicUrl)){
            attachment.setRemoteUrl(locationPicUrl);
        } else {
            attachment.setLocalPath(locationPicUrl);
        }
    }

    public int getLocationPicWidth() {
        return locationPicWidth;
    }

    public void setLocationPicWidth(int locationPicWidth) {
        this.locationPicWidth = locationPicWidth;
    }

    public int getLocationPicHeight() {
        return locationPicHeight;
    }

    public void setLocationPicHeight(int locationPicHeight) {
        this.locationPicHeight = locationPicHeight;
    }
}
