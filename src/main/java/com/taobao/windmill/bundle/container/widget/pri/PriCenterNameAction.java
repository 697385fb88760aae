/*
 * App name label for the private nav bar. getView builds one single-line TextView, and setName,
 * setAppNameVisible and setStyle update it only once it exists. The name config type is stored and
 * returned for callers and plays no part in rendering.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IAppNameAction;

public class PriCenterNameAction extends Action implements IAppNameAction {

    private TextView mTextView;
    /**
     * Only stored and read back through the getter and setter. Its default is 0.
     */
    private int mNameConfigType = 0;

    @Override
    public int getNameConfigType() {
        return mNameConfigType;
    }

    @Override
    public View getView(Context context) {
        // Built once and then reused, with white 18dp text to match the light style.
        if(mTextView == null) {
            mTextView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTextView.setLayoutParams(lp);
            mTextView.setLines(1);
            mTextView.setMaxLines(1);
            // The length filter also applies to text set by setName. For example, "ABCDEFGH" is
            // cut to "ABCDEF", and the end ellipsis then only matters when six characters do not
            // fit.
            mTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            mTextView.setEllipsize(TextUtils.TruncateAt.END);

            mTextView.setTextColor(context.getResources().getColor(android.R.color.white));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        }
        return mTextView;
    }

    @Override
    public void setAppNameVisible(int visibility) {
        // Has no effect before getView. The value is passed straight to setVisibility, so it
        // should be View.VISIBLE, INVISIBLE or GONE.
        if (mTextView != null) {
            mTextView.setVisibility(visibility);
        }
    }

    @Override
    public void setName(String s) {
        // A name set before getView is not kept, so it has to be set again after the view exists.
        if (mTextView != null) {
            mTextView.setText(s);
        }
    }

    @Override
    public void setNameConfigType(int nameConfigType) {
        mNameConfigType = nameConfigType;
    }

    @Override
    public void setStyle(String style) {
        if (mTextView != null) {
            // Dark style gives black text, and any other style gives white text, the same as the
            // initial color.
            mTextView.setTextColor(isDark(style) ? Color.BLACK : Color.WHITE);
        }
    }

    @Override
    public void resetWith(boolean isPop) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
