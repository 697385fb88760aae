/*
 * Builds a full-area error screen in code: a centered vertical LinearLayout on white, holding a
 * gray message line and a retry button. The owner wires the retry action through
 * setOnRetryClickListener and shows or hides the view with setErrorVisible. Hiding uses GONE, so
 * the hidden view takes no layout space.
 */
package com.daldafen.lite.module.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 统一的加载失败视图: 一行提示和一个重试按钮
 */
public class UniErrorView extends LinearLayout {
    private final TextView messageView;
    private final Button retryButton;

    public UniErrorView(Context context) {
        this(context, null);
    }

    public UniErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Clickable so that touches on the error area are consumed here instead of reaching views
        // underneath it.
        setClickable(true);
        messageView = new TextView(context);
        messageView.setText("加载失败，请稍后重试");
        messageView.setTextColor(Color.DKGRAY);
        addView(messageView);
        retryButton = new Button(context);
        retryButton.setText("重新加载");
        addView(retryButton);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setErrorVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
