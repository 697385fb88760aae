/*
 * Per-track metadata for a Track, kept as public fields: name, audio type ids, bit rate, size in
 * bytes, duration, in, out and reference points, frame and sample rates, width and height. It also
 * holds a clip flag, an id, raw and current indices, a frame count and a cover URL.
 */
package com.taobao.taopai.business.project.json;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.Track;

public class TrackMetadata1 implements Metadata<Track> {

    // track 相关信息
    public String name;
    public int audioType;

    public long bitRate;
    public long fileSize;//file size in bytes.

    public float duration;
    public float in;
    public float out;
    public float refInPoint;
    public float refOutPoint;
    public float frameRate;
    public float sampleRate;
    public float scrolls;

    public int width;
    public int height;

    public boolean clipped;
    public String tid;
    public int rawIndex;
    public int index;

    public long totalFrame;//frame数量

    public String coverURL;

    public int audioTypeId = 0;//声音类型ID
}
