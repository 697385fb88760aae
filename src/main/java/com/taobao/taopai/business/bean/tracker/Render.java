package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * Render timings of a mission, per stage.
 */
public class Render implements Serializable {

    public SubRender process;

    public SubRender beauty;

    public SubRender filter;

    public SubRender faceDetection;
}
