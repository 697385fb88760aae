/*
 * Keeps both tab colours in one state list keyed on the selected state, and switches between bold
 * and normal typeface whenever setSelected runs, so a single call updates the whole look.
 */
package com.daldafen.lite.module.biz.homepage.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * One tab of the category strip: the selected tab shows its title in the selected colour and bold.
 */
public class CateTextView extends AppCompatTextView {

    public CateTextView(Context context) {
        super(context);
    }

    public CateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCate(CharSequence title, int selectedColor, int textColor) {
        setText(title);
        // Order matters here. The empty state set matches any state, so the selected entry must
        // come first, or selected tabs would take textColor.
        setTextColor(new ColorStateList(
            new int[][] {new int[] {android.R.attr.state_selected}, new int[0]},
            new int[] {selectedColor, textColor}));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
