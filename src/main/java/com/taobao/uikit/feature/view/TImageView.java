/*
 * Lets features be attached to an ImageView, with at most one instance per concrete feature class.
 * addFeature passes the view to the feature through setHost before keeping it. removeFeature and
 * clearFeatures pass null to setHost before dropping a feature, so the host links and the list
 * change together. findFeature looks features up by exact class.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * 可挂载AbsFeature的ImageView；同一类的能力只挂一个
 */
public class TImageView extends ImageView {
    private final List<AbsFeature<? super ImageView>> features = new ArrayList<>();

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean addFeature(AbsFeature<? super ImageView> feature) {
        if (feature == null) {
            return false;
        }
        // Compares exact runtime classes, so a subclass of an attached feature's class counts as a
        // different kind and can still be added.
        for (AbsFeature<? super ImageView> f : features) {
            if (f.getClass() == feature.getClass()) {
                return false;
            }
        }
        feature.setHost(this);
        features.add(feature);
        return true;
    }

    public void clearFeatures() {
        for (AbsFeature<? super ImageView> f : features) {
            f.setHost(null);
        }
        features.clear();
    }

    public boolean removeFeature(Class<? extends AbsFeature> featureClass) {
        for (AbsFeature<? super ImageView> f : features) {
            if (f.getClass() == featureClass) {
                // Removing inside the for-each works only because the return leaves the loop at
                // once; iterating on would throw ConcurrentModificationException.
                features.remove(f);
                f.setHost(null);
                return true;
            }
        }
        return false;
    }

    public AbsFeature<? super ImageView> findFeature(Class<? extends AbsFeature> featureClass) {
        for (AbsFeature<? super ImageView> f : features) {
            if (f.getClass() == featureClass) {
                return f;
            }
        }
        return null;
    }
}
