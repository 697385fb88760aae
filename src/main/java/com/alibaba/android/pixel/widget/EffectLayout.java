/*
 * A RadioGroup that, from either constructor, lays its buttons out horizontally and centred and
 * gives itself match-parent layout params. Params passed when a parent adds it replace these.
 */
package com.alibaba.android.pixel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class EffectLayout extends RadioGroup{


    public EffectLayout(Context context) {
        super(context);
        initEffectGroupView();
    }

    public EffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEffectGroupView();
    }

    private void initEffectGroupView(){
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.MATCH_PARENT));
    }

}
