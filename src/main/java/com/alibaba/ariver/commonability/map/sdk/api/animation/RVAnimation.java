/*
 * Base class for map animations that wrap an SDK animation node of type T. Subclasses supply the
 * duration and interpolator, while listener registration is shared here and adapts the public
 * AnimationListener to the SDK's IAnimationListener.
 */
package com.alibaba.ariver.commonability.map.sdk.api.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public abstract class RVAnimation<T extends IAnimation> extends RVMapSDKNode<T> {
    private static final String TAG = "RVAnimation";

    public RVAnimation(MapSDKContext sdkContext) {
        super(sdkContext);
        // A null context is only logged, not rejected.
        if (sdkContext == null) {
            RVLogger.w(TAG, "sdk context is null for default");
        }
    }

    public abstract void setDuration(long duration);

    public abstract void setInterpolator(Interpolator interpolator);

    /**
     * Does nothing when there is no SDK node. A null listener clears the SDK listener; otherwise a
     * new adapter forwards both the start and end callbacks to the given listener.
     */
    public void setAnimationListener(final AnimationListener animationListener) {
        if (mSDKNode != null) {
            if (animationListener == null) {
                mSDKNode.setAnimationListener(null);
            } else {
                mSDKNode.setAnimationListener(new IAnimation.IAnimationListener() {
                    @Override
                    public void onAnimationStart() {
                        animationListener.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd() {
                        animationListener.onAnimationEnd();
                    }
                });
            }
        }
    }

    public interface AnimationListener {

        void onAnimationStart();

        void onAnimationEnd();
    }
}
