package com.taobao.gpuview.support.trans;

import com.taobao.gpuview.support.media.video.Controllable;
import com.taobao.gpuview.support.trans.transtion.HengHuaTransition;
import com.taobao.gpuview.support.trans.transtion.KuaiShanTransition;
import com.taobao.gpuview.support.trans.transtion.QieGeTransition;
import com.taobao.gpuview.support.trans.transtion.ShunYiTransition;
import com.taobao.gpuview.support.trans.transtion.UGCTransition;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 转场容器: keeps the transitions of the timeline and knows which one runs at the controlled time.
 * The children are drawn as they are: the transition shaders belong to the GL host.
 */
public class TransViewGroup extends GPUFrameLayout implements Controllable {

    private final GLRootViewRenderer renderer;
    private final List<UGCTransition> transitions = new ArrayList<>();
    private boolean transitionEnabled = true;
    private long time;

    public TransViewGroup(GLRootViewRenderer renderer) {
        this.renderer = renderer;
    }

    public void setTransitionEnabled(boolean enabled) {
        this.transitionEnabled = enabled;
    }

    /**
     * Adds the transition named by name (trans_hh, trans_ks, trans_qg, trans_sy); an unknown name
     * adds nothing.
     */
    public void addTransitionByName(long startTime, long duration, String name) {
        UGCTransition transition = createTransition(startTime, duration, name);
        if (transition != null) {
            transitions.add(transition);
        }
    }

    private static UGCTransition createTransition(long startTime, long duration, String name) {
        if ("trans_hh".equals(name)) {
            return new HengHuaTransition(duration, startTime);
        } else if ("trans_ks".equals(name)) {
            return new KuaiShanTransition(duration, startTime);
        } else if ("trans_qg".equals(name)) {
            return new QieGeTransition(duration, startTime);
        } else if ("trans_sy".equals(name)) {
            return new ShunYiTransition(startTime, duration);
        }
        return null;
    }

    @Override
    public void onControlled(long timeMills) {
        this.time = timeMills;
        invalidate();
    }
}
