/*
 * Wraps a map SDK TranslateAnimation aimed at a single coordinate, behind the generic translate
 * animation API. The target ILatLng is unwrapped to an SDK LatLng once, at construction. Later
 * setters change only the listener, duration and interpolator on that same SDK node, and no setter
 * changes the target.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.ITranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class TranslateAnimationImpl extends AMap3DSDKNode<TranslateAnimation> implements ITranslateAnimation<TranslateAnimation> {
    /**
     * latLng must be non-null because getSDKNode is called on it directly, and its node must be an
     * SDK LatLng, as the generic type states.
     */
    public TranslateAnimationImpl(ILatLng<LatLng> latLng) {
        super(new TranslateAnimation(latLng.getSDKNode()));
    }

    @Override
    public void setAnimationListener(final IAnimation.IAnimationListener listener) {
        // Same pattern as the other animation wrappers: null clears the listener, otherwise start
        // and end callbacks are relayed.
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
