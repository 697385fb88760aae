/*
 * Shows the app name as a single-line title in the bar and turns taps on it into a "titleClick"
 * global event for the app. attatchPage keeps the app only through a weak reference, so the title
 * view does not keep the app alive. getView creates the TextView once, and setName, setStyle and
 * getTitleColor all work on that view.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;

import java.lang.ref.WeakReference;

public class PriCenterNameAction extends Action implements IAppNameAction {

    /**
     * 标题文本View
     */
    private TextView mTextView;
    private WeakReference<TinyApp> mAppRef;

    public PriCenterNameAction() {
        super();
    }

    @Override
    public void attatchPage(Page page) {
        super.attatchPage(page);
        // When the page or its app is missing, mAppRef stays null and taps send no event.
        if (page != null && page.getApp() != null) {
            mAppRef = new WeakReference<TinyApp>(page.getApp());
        }
    }

    @Override
    public void setName(String name) {
        if (mTextView != null) {
            mTextView.setText(name);
        }
    }

    @Override
    public void setStyle(String style) {
        if(mTextView != null)
            mTextView.setTextColor(isDark(style)? Color.BLACK : Color.WHITE);
    }

    @Override
    public long getTitleColor() {
        // Reads the view that getView creates, so getView must run before this is called.
        return mTextView.getCurrentTextColor();
    }

    @Override
    public void resetWith(boolean hasHideAction) {

    }

    @Override
    public View getView(Context context) {
        if (mTextView == null) {
            mTextView = new TextView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTextView.setLayoutParams(param);
            mTextView.setPadding(CommonUtils.dip2px(context, 9), 0, 0, 0);
            // setLines and setMaxLines hold the title to one line, and maxEms caps its width at 24
            // ems. Longer names are cut off with an ellipsis at the end.
            mTextView.setLines(1);
            mTextView.setMaxLines(1);
            mTextView.setMaxEms(24);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            // Starts white, the same colour setStyle gives any non-dark style.
            mTextView.setTextColor(context.getResources().getColor(android.R.color.white));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app may already have been collected, in which case the tap is dropped
                    // without sending an event.
                    if (mAppRef != null && mAppRef.get() != null) {
                        mAppRef.get().sendGlobalEvent("titleClick", null);
                    }
                }
            });
        }
        return mTextView;
    }

    @Override
    public void setAppNameVisible(int visibility) {

    }

}
