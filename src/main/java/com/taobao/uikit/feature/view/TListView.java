/*
 * Keeps an ordered list of features: each one gets the list as host when added and null when
 * removed by its exact class. onTouchEvent walks the features in the order they were added and
 * hands the event to each PullToRefreshFeature. The first one that consumes the event keeps it
 * from reaching ListView's own touch handling.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.PullToRefreshFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that carries features (pull to refresh, smooth scrolling, ...): each added feature gets
 * the list as its host; touch events go to the pull-to-refresh features first.
 */
public class TListView extends ListView {

    private final List<AbsFeature<? super ListView>> features = new ArrayList<AbsFeature<? super ListView>>();

    public TListView(Context context) {
        super(context);
    }

    public TListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean addFeature(AbsFeature<? super ListView> feature) {
        // Duplicates are found with contains, that is with equals, so two distinct instances of
        // one feature class can both be attached here.
        if (feature == null || features.contains(feature)) {
            return false;
        }
        // The feature is listed before setHost is called, which is the reverse of the order used
        // in TImageView and TRecyclerView.
        features.add(feature);
        feature.setHost(this);
        return true;
    }

    public boolean removeFeature(Class<? extends AbsFeature> featureClass) {
        for (AbsFeature<? super ListView> feature : features) {
            if (feature.getClass() == featureClass) {
                // The remove happens inside the for-each and works only because the return leaves
                // the loop before the next iteration.
                features.remove(feature);
                feature.setHost(null);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (AbsFeature<? super ListView> feature : features) {
            if (feature instanceof PullToRefreshFeature && ((PullToRefreshFeature) feature).onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
