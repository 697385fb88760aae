/*
 * Describes a video template as decoded from JSON: playback and cover URLs, video settings and a
 * list of timed segments. Numeric segment fields and the free flag arrive as strings and go
 * through annotated setters, and findTags takes tags from the video settings or, failing that,
 * from the segments.
 */
package com.taobao.taopai.business.request.template;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TempDetailModel implements Serializable {
    public static class SegmentsInfoBean implements Serializable {
        public int duration;
        public int in;
        public int out;
        public String tag;
        public String name;
        public String desc;
        public String cover;

        /**
         * Integer.parseInt throws NumberFormatException on null or non-numeric text, so "15" sets
         * 15 but "1.5" fails; in and out behave the same way.
         */
        @JSONField
        public void setDuration(String duration) {
            this.duration = Integer.parseInt(duration);
        }

        @JSONField
        public void setIn(String in) {
            this.in = Integer.parseInt(in);
        }

        @JSONField
        public void setOut(String out) {
            this.out = Integer.parseInt(out);
        }
    }

    public static class VideoInfoBean implements Serializable {
        public String durationSuggest;
        public String categoryId;
        public String category;
        public List<String> tags;
        public String bgaudio;
        public String filter;
    }

    public String videoUrl;
    public String videoCover;
    public String downloadUrl;
    public String name;
    public String designerNick;
    public String logoUrl;
    public String tid;
    public boolean free;
    public VideoInfoBean videoInfo;
    public List<SegmentsInfoBean> segmentsInfo;

    /**
     * Returns videoInfo.tags itself, even when empty, so edits to the result change the model;
     * otherwise it builds a new list of the non-null segment tags, empty if there are none.
     */
    public List<String> findTags() {
        if (videoInfo != null && videoInfo.tags != null) {
            return videoInfo.tags;
        }
        List<String> tags = new ArrayList<>();
        if (segmentsInfo == null) {
            return tags;
        }

        for (SegmentsInfoBean segment : segmentsInfo) {
            if (segment == null || segment.tag == null) {
                continue;
            }
            tags.add(segment.tag);
        }
        return tags;
    }


    @JSONField
    public void setIsFree(String isFree) {
        this.free = "1".equals(isFree);
    }
}
