/*
 * Publish request for one uploaded video, holding file, cover, title, music, topic, item, tag and
 * location values as public serializable fields.
 */
package com.taobao.taopai.business.request.share;

import java.io.Serializable;

public class GoHiPublishParams implements Serializable {
    public long pre = 0;
    public long visibility = 2;
    public String nickName = null;
    public String tagIds = null;
    /**
     * Coordinates here are doubles, whereas LocationInfo keeps them as strings, so values copied
     * from it must be parsed.
     */
    public double latitude = 0;
    public String locationId;
    public String locationName;
    public String locationAddress;
    public int locationCityCode;
    public String locationCityName;
    public double locationSelectLatitude;
    public double locationSelectLongitude;
    public String taoPaiMusicId = null;
    public long taoPaiMusicTimeStart = 0;
    public long taoPaiMusicType = 0;
    public long havanaId = 0;
    public String videoFileId = null;
    public String videoTitle;
    public String coverUrl = null;
    public long taoPaiMusicTimeEnd = 0;
    public long topicId = 0;
    public long videoDuration = 0;
    public String videoDescription = null;
    public String itemIds = null;
    public long showLocation = 0;
    public double longitude = 0;
    public int synWeiTao;

    /**
     * Only the file id and cover URL are set here. Callers assign the remaining fields directly,
     * and any they skip keep their initializers: zero, null, or 2 for visibility.
     */
    public GoHiPublishParams(String fileId, String cover) {
        this.videoFileId = fileId;
        this.coverUrl = cover;
    }
}
