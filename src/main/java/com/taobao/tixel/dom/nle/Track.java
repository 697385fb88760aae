package com.taobao.tixel.dom.nle;

import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Metadata;

import java.util.HashMap;

/**
 * A timed element of the timeline: it is shown between its in and out points (seconds), on the
 * layers that its shard mask names.
 */
public interface Track extends Element {

    String getName();

    void setName(String name);

    int getShardMask();

    void setShardMask(int shardMask);

    float getInPoint();

    void setInPoint(float inPoint);

    float getOutPoint();

    void setOutPoint(float outPoint);

    float getStartTime();

    void setStartTime(float startTime);

    HashMap<String, String> getExtras();

    void setExtras(HashMap<String, String> extras);

    Metadata getMetadata();

    void setMetadata(Metadata metadata);
}
