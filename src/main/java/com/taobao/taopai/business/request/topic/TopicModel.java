package com.taobao.taopai.business.request.topic;

import java.io.Serializable;

/**
 * A topic's material: its logo and name, its material type and, in extraInfo, the music or
 * sticker file to download.
 */
public class TopicModel implements Serializable {

    public String tid;

    public String name;

    public String logoUrl;

    public String materialType;

    public ExtraInfo extraInfo;

    public static class ExtraInfo implements Serializable {

        public long duration;

        public String downloadUrl;
    }
}
