// Stand-in for the liveness SDK's screen view: camera preview, prompt text, action guide, result panel, close and
// sound buttons.
package com.alibaba.security.biometrics.logic.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.build.BiometricsLogic;
import com.alibaba.security.biometrics.build.ThemeManager;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

public abstract class AbsBiometricsParentView extends FrameLayout {

    public static final int BUTTON_SOUND = 2;

    public interface OnButtonClickListener {
        void onButtonClick(int button);
    }

    public interface OnDetectActionResultListener {
        void onResult(int type, int result, int code);
    }

    protected final SurfaceView surfaceView;
    protected final TextView messageView;
    protected final ImageView closeView;
    protected final ImageView soundView;
    protected final DetectActionWidget actionWidget;
    protected final DetectActionResultWidget resultWidget;
    protected OnButtonClickListener buttonClickListener;
    protected BiometricsLogic logic;

    public AbsBiometricsParentView(Context context, int previewSize) {
        super(context);
        setBackgroundColor(Color.WHITE);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(previewSize, previewSize, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(20);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        messageParams.topMargin = dp(72);
        addView(messageView, messageParams);
        closeView = new ImageView(context);
        ThemeManager.getInstance().setContext(context).setImageByName(closeView, false, ThemeManager.TOP_BACK_IMAGE);
        addView(closeView, new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.START));
        soundView = new ImageView(context);
        ThemeManager.getInstance().setImageByName(soundView, false, ThemeManager.TOP_SOUND_ON_IMAGE);
        soundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(BUTTON_SOUND);
                }
            }
        });
        addView(soundView, new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.END));
        actionWidget = new DetectActionWidget(context);
        LayoutParams actionParams = new LayoutParams(previewSize / 2, previewSize / 2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        actionParams.bottomMargin = dp(24);
        addView(actionWidget, actionParams);
        resultWidget = new DetectActionResultWidget(context);
        addView(resultWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setOnCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setOnDetectActionResultListener(OnDetectActionResultListener listener) {
        resultWidget.setCallback(listener);
    }

    public void bindLogic(BiometricsLogic logic) {
        this.logic = logic;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void setSoundEnabled(boolean enabled) {
        ThemeManager.getInstance().setImageByName(soundView, false,
                enabled ? ThemeManager.TOP_SOUND_ON_IMAGE : ThemeManager.TOP_SOUND_OFF_IMAGE);
    }

    public DetectActionWidget getActionWidget() {
        return actionWidget;
    }

    public DetectActionResultWidget getResultWidget() {
        return resultWidget;
    }
}
