// Stand-in for the liveness SDK's result panel: shows why a detection failed with a retry button, and passes
// the tap and the caller's retry answer to the screen logic.
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.ResultClickListener;
import com.alibaba.security.biometrics.build.RetryCallback;
import com.alibaba.security.biometrics.build.ThemeManager;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;
import com.alibaba.security.biometrics.service.listener.OnRetryListener;

public class DetectActionResultWidget extends LinearLayout {

    /** The result button was tapped. */
    public static final int RESULT_BUTTON = 20002;
    /** The caller answered whether to retry: result 1 retries, 0 ends with the code. */
    public static final int RESULT_RETRY = 20003;

    private final ImageView iconView;
    private final TextView textView;
    private final Button actionButton;
    private AbsBiometricsParentView.OnDetectActionResultListener callback;

    public DetectActionResultWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        ThemeManager.getInstance().setContext(context).setImageByName(this, false, ThemeManager.RESULT_FAIL_BG_IMAGE);
        iconView = new ImageView(context);
        ThemeManager.getInstance().setImageByName(iconView, false, ThemeManager.RESULT_FAIL_ICON);
        addView(iconView);
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        actionButton = new Button(context);
        actionButton.setText(R.string.face_liveness_retry);
        addView(actionButton);
        setVisibility(GONE);
    }

    public void setCallback(AbsBiometricsParentView.OnDetectActionResultListener callback) {
        this.callback = callback;
    }

    public void showFailure(int code, CharSequence message) {
        textView.setText(message);
        actionButton.setOnClickListener(new ResultClickListener(this, code));
        setVisibility(VISIBLE);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** The answer to hand to the caller's retry question; callback runs before the answer is passed on. */
    public OnRetryListener newRetryListener(int code, Runnable callback) {
        return new RetryCallback(this, code, callback);
    }

    public static Button getActionButton(DetectActionResultWidget widget) {
        return widget.actionButton;
    }

    public static AbsBiometricsParentView.OnDetectActionResultListener getCallback(DetectActionResultWidget widget) {
        return widget.callback;
    }

    public static void handleRetry(DetectActionResultWidget widget, int errorCode) {
        if (widget.callback != null) {
            widget.callback.onResult(RESULT_RETRY, errorCode == -10407 ? 0 : 1, errorCode);
        }
    }
}
