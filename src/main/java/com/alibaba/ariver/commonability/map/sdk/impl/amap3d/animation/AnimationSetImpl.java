/*
 * Wraps a map SDK AnimationSet so the generic animation API can group child animations and apply
 * one listener, duration and interpolator to the group. Each child arrives as a generic IAnimation
 * and is unwrapped through getSDKNode before it is added. The generic listener is adapted to the
 * SDK listener interface. Every call acts on the single set created in the constructor.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimationSet;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;

public class AnimationSetImpl extends AMap3DSDKNode<AnimationSet> implements IAnimationSet<AnimationSet> {
    /**
     * shareInterpolator is passed unchanged to the SDK set, which is created here, so each wrapper
     * has its own set.
     */
    public AnimationSetImpl(boolean shareInterpolator) {
        super(new AnimationSet(shareInterpolator));
    }

    @Override
    public void addAnimation(IAnimation animation) {
        // A null animation, or one whose node is not an SDK Animation, is skipped without error,
        // so nothing is added to the set.
        Object animSDKNode = null;
        if (animation != null) {
            animSDKNode = animation.getSDKNode();
        }
        if (animSDKNode instanceof Animation) {
            mSDKNode.addAnimation((Animation) animSDKNode);
        }
    }

    @Override
    public void setAnimationListener(final IAnimation.IAnimationListener listener) {
        // Null clears the listener on the set; otherwise an anonymous adapter relays start and end
        // callbacks to the given listener.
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
