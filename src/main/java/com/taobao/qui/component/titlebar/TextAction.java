/*
 * A title-bar action shown as a single-line, centred TextView that ellipsizes at the end. Each
 * setter stores its value in a field and also pushes it to the view if the view exists, so setters
 * work before or after createView. createView applies the stored values when it first builds the
 * view. getView returns null until createView has run.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 文字类型的 action（标题等）: 文字、字号（sp）、颜色可在视图创建前后设置
 */
public class TextAction extends Action {
    TextView textView;
    String text;
    /**
     * The value -1 means no size was set; createView only applies sizes above 0 and otherwise
     * keeps the TextView default.
     */
    float textSize = -1;
    int textColor;
    /**
     * A separate flag is needed because every int, 0 included, is a valid colour, so textColor
     * alone cannot mark the colour as unset.
     */
    boolean hasTextColor;
    View.OnClickListener clickListener;

    public TextAction(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.hasTextColor = true;
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    @Override
    public View getView() {
        return textView;
    }

    /**
     * Builds the view once and caches it, as applyId expects.
     */
    @Override
    protected View createView(Context context) {
        // Later calls return the cached view unchanged, whatever context they pass.
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(text);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            if (hasTextColor) {
                textView.setTextColor(textColor);
            }
            // Applied even when clickListener is null, which leaves the view with no listener.
            textView.setOnClickListener(clickListener);
            applyId(context);
        }
        return textView;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (textView != null) {
            textView.setOnClickListener(clickListener);
        }
    }

    /**
     * Before createView this does nothing and is not remembered, so a view built later shows with
     * default visibility.
     */
    @Override
    protected void setVisible(boolean b) {
        if (textView != null) {
            textView.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }
}
