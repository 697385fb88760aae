/*
 * Builds one lazily created text button for the bar. setText fills it in and wires its click
 * handler, and setStyle switches its text colour between black and white to match the bar's style.
 */
package com.taobao.windmill.bundle.container.widget.navbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.bundle.container.utils.CommonUtils;

/**
 * A text button of the bar that a page adds, in the bar's text style.
 */
public class TextAction extends Action {

    private TextView mTextView;

    @Override
    public View getView(Context context) {
        // The view is created once and returned again on later calls. setText and setStyle act
        // only after this has run.
        if (mTextView == null) {
            mTextView = new TextView(context);
            // The button is a fixed 48dp tall, and its width wraps the text. It has 11dp of
            // padding on each side and centred 15sp text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(context, 48));
            mTextView.setLayoutParams(params);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setPadding(CommonUtils.dip2px(context, 11), 0, CommonUtils.dip2px(context, 11), 0);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The text is black until setStyle says otherwise.
            mTextView.setTextColor(Color.BLACK);
        }
        return mTextView;
    }

    /**
     * Needs the view; an empty text leaves the button as it is.
     */
    public void setText(String text, View.OnClickListener clickListener) {
        if (mTextView == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The button is made visible even if it was hidden before. Each call replaces the previous
        // text and listener.
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(text);
        mTextView.setOnClickListener(clickListener);
    }

    @Override
    public void setStyle(String style) {
        if (mTextView != null) {
            // A dark style gives black text, and any other style gives white. Before getView has
            // run, the style is dropped and is not kept for later.
            mTextView.setTextColor(isDark(style) ? Color.BLACK : Color.WHITE);
        }
    }
}
