/*
 * Wraps a map SDK ScaleAnimation built from start and end scale factors per axis, and exposes its
 * listener, duration and interpolator setters through the generic scale animation API. Its SDK
 * node is what AnimationSetImpl and MarkerImpl unwrap through getSDKNode when it is added to a set
 * or attached to a marker.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IScaleAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;

public class ScaleAnimationImpl extends AMap3DSDKNode<ScaleAnimation> implements IScaleAnimation<ScaleAnimation> {
    /**
     * Arguments go to the SDK constructor in the order fromX, toX, fromY, toY, so both x values
     * come before both y values.
     */
    public ScaleAnimationImpl(float fromX, float toX, float fromY, float toY) {
        super(new ScaleAnimation(fromX, toX, fromY, toY));
    }

    @Override
    public void setAnimationListener(final IAnimation.IAnimationListener listener) {
        // Null clears the SDK listener; a non-null listener is declared final so the anonymous
        // adapter can capture it and relay start and end.
        if (listener == null) {
            mSDKNode.setAnimationListener(null);
        } else {
            mSDKNode.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd() {
                    listener.onAnimationEnd();
                }
            });
        }
    }

    @Override
    public void setDuration(long durationMillis) {
        mSDKNode.setDuration(durationMillis);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        mSDKNode.setInterpolator(interpolator);
    }
}
