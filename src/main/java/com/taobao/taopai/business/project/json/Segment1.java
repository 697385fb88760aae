package com.taobao.taopai.business.project.json;

import java.io.Serializable;

/**
 * A video file of a saved project, with its path inside the project directory and its place on
 * the timeline (seconds).
 */
public class Segment1 implements Serializable {

    public String path;

    public float duration;

    public float startTime;

    public float inPoint;

    public float outPoint;
}
