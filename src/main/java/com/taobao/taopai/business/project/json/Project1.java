package com.taobao.taopai.business.project.json;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.Track;

/**
 * The saved form of a project (project1.json): canvas size, duration in seconds, document
 * metadata, the copied video files and the track tree.
 */
public class Project1 {

    public int width;

    public int height;

    public float duration;

    public Metadata metadata;

    public Segment1[] videoList;

    public Track rootTrack;
}
