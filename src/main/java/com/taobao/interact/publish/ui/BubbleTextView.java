/*
 * Lets the picker's bar set and read its count text through TextView's setText forms, toggle
 * visibility, and reach an enclosing view.
 */
package com.taobao.interact.publish.ui;

import android.view.View;
import android.widget.TextView;

/**
 * The count bubble of the picker's bar.
 */
public interface BubbleTextView {

    CharSequence getText();

    View getWrapperView();

    void setText(CharSequence text);

    void setText(CharSequence cs, TextView.BufferType type);

    void setText(char[] text, int start, int len);

    void setText(int resid);

    void setText(int resid, TextView.BufferType type);

    void setVisibility(int visibility);
}
