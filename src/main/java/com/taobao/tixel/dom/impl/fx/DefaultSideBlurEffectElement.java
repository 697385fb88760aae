/*
 * Side-blur effect track that stores a blur radius and an object-fit value, both settable through
 * the generic integer property path.
 */
package com.taobao.tixel.dom.impl.fx;

import com.taobao.tixel.dom.fx.SideBlurEffectElement;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public class DefaultSideBlurEffectElement extends AbstractTrack implements SideBlurEffectElement {

    /**
     * These defaults hold until keys 38 and 37 arrive: radius 10 and object fit 0.
     */
    private int mBlurRadius = 10;
    private int mObjectFit = 0;

    @Override
    public int getBlurRadius() {
        return mBlurRadius;
    }

    @Override
    public int getObjectFit() {
        return mObjectFit;
    }

    @Override
    public boolean setIntegerProperty(int key, int value) {
        // Handled keys return true: key 38 with 20 sets mBlurRadius to 20. Any other key defers to
        // AbstractTrack, whose result is returned.
        switch (key) {
            // object fit
            case 37: {
                mObjectFit = value;
                break;
            }
            // blur radius
            case 38: {
                mBlurRadius = value;
                break;
            }
            default: {
                return super.setIntegerProperty(key, value);
            }
        }
        return true;
    }
}
