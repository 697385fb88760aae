package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * The frames one render stage handled and the time it took for them.
 */
public class SubRender implements Serializable {

    public int frameCount;

    public double totalTime;

    public SubRender(int frameCount, double totalTime) {
        this.frameCount = frameCount;
        this.totalTime = totalTime;
    }
}
