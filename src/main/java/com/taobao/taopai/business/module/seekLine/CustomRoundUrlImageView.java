/*
 * A TUrlImageView that keeps its constructor arguments so that a round-rect feature can be
 * attached later. The three constructors chain to the full one, which stores the context,
 * attributes and style, and addRoundRectFeature hands those stored values to the feature.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.tao.flexbox.layoutmanager.view.CustomRoundRectFeature;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class CustomRoundUrlImageView extends TUrlImageView {
    private AttributeSet attrs;
    private int defStyle;
    private Context context;

    public CustomRoundUrlImageView(Context context) {
        this(context, null);
    }

    public CustomRoundUrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundUrlImageView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
    }

    /**
     * Removes any features already added before adding this one, then initialises it with the
     * stored arguments; attrs is null when the view was built with the one-argument constructor.
     */
    public void addRoundRectFeature(CustomRoundRectFeature roundRectFeature) {
        clearFeatures();
        addFeature(roundRectFeature);
        roundRectFeature.constructor(context, attrs, defStyle);
    }
}
