/*
 * Carries the parameters of one marker move animation: which marker moves, where it ends, how long
 * it runs and how it rotates. UniversalParamParser.getMarkerTranslation fills it from JSON by the
 * JSONField names, and keys left out keep false, null or 0.
 */
package com.alibaba.triver.map.wrap.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MarkerTranslation implements Serializable{

    /**
     * When the key is absent, fastjson leaves this false, so no automatic rotation is requested.
     */
    @JSONField(name = "autoRotate")
    private boolean autoRotate;
    @JSONField(name = "destination")
    private Point destination;//移动结束的地理位置
    @JSONField(name = "duration")//动画时长
    private long duration;
    @JSONField(name = "markerId")//被执行动画的markerId
    private String markerId;
    @JSONField(name = "rotate")//终点状态Maker的旋转角度
    private float rotate;

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public Point getDestination() {
        return destination;
    }

    public void setDestination(Point destination) {
        this.destination = destination;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
