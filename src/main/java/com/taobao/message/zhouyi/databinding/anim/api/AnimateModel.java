/*
 * Plain holder for one animation request: a type matched by animByModel against the two constants,
 * a name, duration and delay as longs, and the id of the target view.
 */
package com.taobao.message.zhouyi.databinding.anim.api;

/**
 * Describe:动画model
 *
 */
public class AnimateModel {

    /**
     * Only ANIM_TYPE_EASE leads to an animation in AnimateApi; ANIM_TYPE_CURVE is matched but runs
     * nothing.
     */
    public final static String ANIM_TYPE_EASE = "ease";
    public final static String ANIM_TYPE_CURVE = "curve";

    private String animType;
    private String animName;
    private long duration;
    private long delay;
    private int viewId;

    public String getAnimType() {
        return animType;
    }

    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public String getAnimName() {
        return animName;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
