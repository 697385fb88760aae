package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page error / empty view: an icon, a title, a subtitle and up to two buttons.
 */
public class TBErrorView extends LinearLayout {

    public enum ButtonType {
        BUTTON_LEFT,
        BUTTON_RIGHT,
        BUTTON_POSITIVE
    }

    public enum Status {
        STATUS_ERROR,
        STATUS_EMPTY
    }

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mSubTitle;
    private final Button mLeftButton;
    private final Button mRightButton;
    private Status mStatus = Status.STATUS_ERROR;

    public TBErrorView(Context context) {
        this(context, null);
    }

    public TBErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSubTitle = new TextView(context);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSubTitle.setGravity(Gravity.CENTER);
        addView(mSubTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        mLeftButton = new Button(context);
        mLeftButton.setVisibility(GONE);
        buttons.addView(mLeftButton);
        mRightButton = new Button(context);
        mRightButton.setVisibility(GONE);
        buttons.addView(mRightButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle.setText(subTitle);
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    /**
     * Shows the error: its message as the title and its code as the subtitle.
     */
    public void setError(com.taobao.uikit.extend.component.error.Error error) {
        setStatus(Status.STATUS_ERROR);
        setTitle(error != null ? error.errorMsg : null);
        setSubTitle(error != null ? error.errorCode : null);
    }

    public Status getStatus() {
        return mStatus;
    }

    private Button button(ButtonType type) {
        return type == ButtonType.BUTTON_RIGHT ? mRightButton : mLeftButton;
    }

    /**
     * Shows the button with the text and click handler (the positive button is the left one).
     */
    public void setButton(ButtonType type, CharSequence text, View.OnClickListener listener) {
        Button button = button(type);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    public void setButtonVisibility(ButtonType type, int visibility) {
        button(type).setVisibility(visibility);
    }
}
