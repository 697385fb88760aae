/*
 * Serializable tag on a span of video: main category id, tag text, and start and end times.
 */
package com.taobao.taopai.business.project;

import java.io.Serializable;

public class VideoTagInfo implements Serializable {
    public String mainCateId;
    public String tag;
    public int startTime;
    public int endTime;
}
