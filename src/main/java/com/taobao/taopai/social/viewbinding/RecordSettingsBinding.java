/*
 * Binds the top settings controls of the social record screen: aspect-ratio switch, flash,
 * self-timer, speed, camera flip and the picture/video mode tabs. Ratio, flash and camera clicks
 * act directly on RecorderModel and CameraClient, while the mode tabs only report
 * "record_action_changemode" with the chosen mode, and the host then styles the tabs through the
 * setters here. The supported ratios are built once from TaopaiParams during construction, and
 * cycleRatio steps through them in that order. Speed and self-timer UI are delegated to
 * ShiftSpeedManager and SelfTimerBinding, which the constructor creates after the view lookups.
 */
package com.taobao.taopai.social.viewbinding;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.ShiftSpeedManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.SelfTimerBinding;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dsl.TPDSLBindUtil;
import com.taobao.taopai.dsl.existView.ViewInfo;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.android.camera.CameraClient;

import java.util.ArrayList;
import java.util.List;

public class RecordSettingsBinding extends BasicViewBinding implements View.OnClickListener {
    private SelfTimerBinding selfTimerBinding;
    private ImageView ratioView;
    private ImageView flashView;
    private ImageView selfTimerView;
    private ImageView shiftSpeedView;
    private ImageView cameraRotateView;
    private CameraClient cameraClient;
    /**
     * Filled once by initSupportedRatios in the fixed order 1, 8, 2, 4, keeping only the codes
     * params allow; ratioIndex points into it.
     */
    private List<SupportRatioModel> supportedRatios = new ArrayList<>();
    /**
     * Starts at 0, the first supported entry, and advances modulo the list size.
     */
    private int ratioIndex;
    private RecordActionCallback actionCallback;
    /**
     * Toggled by each flash click and forced to false by switchCamera.
     */
    private boolean flashOn = false;
    /**
     * While true, updateRatioVisibility hides the ratio button.
     */
    private boolean ratioLocked = false;
    private RecorderModel recorderModel;
    private ShiftSpeedManager shiftSpeedManager;
    private LinearLayout picModeLayout;
    private LinearLayout videoModeLayout;
    private TextView picModeTextView;
    private TextView videoModeTextView;
    private View picModeIndicator;
    private View videoModeIndicator;
    private LinearLayout modeLayout;
    private TaopaiParams params;
    public RecordSettingsBinding(
        Context context,
        View rootView,
        RecorderModel recorderModel,
        CameraClient cameraClient,
        TaopaiParams params,
        RecordActionCallback actionCallback) {
        super(context, rootView);
        this.recorderModel = recorderModel;
        this.cameraClient = cameraClient;
        this.params = params;
        this.actionCallback = actionCallback;
        initViews();
        // Must run before updateRatioVisibility, which reads the size of the ratio list.
        initSupportedRatios();
        updateRatioVisibility(true);
        // The initial icon comes from params.defaultAspectRatio rather than from the ratio list.
        setAspectRatioIcon(this.params.defaultAspectRatio);

        // The delegates are created after initViews, so methods that forward to them work only
        // once construction has finished.
        shiftSpeedManager = new ShiftSpeedManager(findViewById2(R.id.rl_shift_speed_root), recorderModel);
        selfTimerBinding = new SelfTimerBinding(recorderModel, rootView);

        refreshFlashState();
        setCameraRotateVisible(true);
        setShiftSpeedVisible(true);
    }

    private void initViews(){
        ratioView = (ImageView) findViewById2(R.id.taopai_record_ratio);
        flashView = (ImageView) findViewById2(R.id.btn_toggle_flash);
        selfTimerView = (ImageView) findViewById2(R.id.taopai_recorder_self_timer_text);
        shiftSpeedView = (ImageView) findViewById2(R.id.taopai_recorder_shift_speed_text);
        cameraRotateView = (ImageView) findViewById2(R.id.taopai_record_video_camera_rotate_img);
        picModeTextView = (TextView) findViewById2(R.id.taopai_social_modle_pic_textview);
        videoModeTextView = (TextView) findViewById2(R.id.taopai_social_modle_video_textview);
        picModeIndicator = findViewById2(R.id.taopai_social_modle_pic_view);
        videoModeIndicator = findViewById2(R.id.taopai_social_modle_video_view);
        picModeLayout = (LinearLayout) findViewById2(R.id.taopai_social_modle_pic_layout);
        videoModeLayout = (LinearLayout) findViewById2(R.id.taopai_social_modle_video_layout);
        modeLayout = (LinearLayout) findViewById2(R.id.taopai_social_modle_layout);
        ratioView.setOnClickListener(this);
        flashView.setOnClickListener(this);
        selfTimerView.setOnClickListener(this);
        shiftSpeedView.setOnClickListener(this);
        cameraRotateView.setOnClickListener(this);
        picModeLayout.setOnClickListener(this);
        videoModeLayout.setOnClickListener(this);
    }

    public void applyViewInfo(ViewInfo viewInfo, JSONObject jsonObject) {
        String localId = viewInfo.id;
        switch(localId) {
            case "flash":
                TPDSLBindUtil.bind(flashView, jsonObject);
                break;
            default:
                break;
        }
    }

    public void setCameraRotateVisible(boolean cameraRotateVisible) {
        // Shown only if the camera client reports a front-facing camera and the caller asks for
        // it.
        setViewVisible(cameraRotateView, cameraClient.hasFrontFacingCamera() && cameraRotateVisible);
    }

    public void setSelfTimerVisible(boolean visible) {
        setViewVisible(selfTimerView, visible);
    }

    public void setFlashVisible(boolean visible) {
        // Shown only when the camera client reports a front-facing camera and visible is true.
        setViewVisible(flashView, cameraClient.hasFrontFacingCamera() && visible);
    }

    /**
     * Maps the ratio codes 1, 8, 2 and 4 to their icon drawables; any other value leaves the
     * current icon unchanged.
     */
    public void setAspectRatioIcon(int ratio) {
        switch (ratio) {
            case 1:
                ratioView.setImageResource(R.drawable.taopai_social_ratio_9_16);
                break;
            case 8:
                ratioView.setImageResource(R.drawable.taopai_social_ratio_3_4);
                break;
            case 2:
                ratioView.setImageResource(R.drawable.taopai_social_ratio_1_1);
                break;
            case 4:
                ratioView.setImageResource(R.drawable.taopai_social_ratio_16_9);
                break;
        }
    }

    public void hideShiftSpeed() {
        if (shiftSpeedManager != null) {
            shiftSpeedManager.hide();
        }
    }

    public void showSelfTimer() {
        selfTimerBinding.startRecording();
    }

    /**
     * Enables the flash view only when the current camera reports a flashlight; switchCamera calls
     * this again because the facing changes the answer.
     */
    public void refreshFlashState() {
        boolean hasFlashLight = cameraClient.hasFlashlight();
        if (flashView != null) {
            flashView.setEnabled(hasFlashLight);
        }
    }

    public void cancelSelfTimer() {
        selfTimerBinding.prepareRecording();
    }

    public void setShiftSpeedVisible(boolean shiftSpeedVisible) {
        // Hidden whenever params turn the speed entry off, whatever the argument.
        setViewVisible(shiftSpeedView, (!params.isSpeedEntryOff()) && shiftSpeedVisible);
    }

    public void setSelfTimerEnabled(boolean selfTimeEnabled) {
        selfTimerBinding.setSelfTimerEnabled(selfTimeEnabled);
    }

    /**
     * Shown only before any clip exists, with at least two supported ratios, not locked, when
     * requested, and when params.recordRatioOff is false; for example, a single supported ratio
     * keeps it hidden because cycling would change nothing.
     */
    public void updateRatioVisibility(boolean ratioVisible) {
        boolean isSwitchRatioEnabled = !recorderModel.hasClips() && supportedRatios.size() > 1 && !ratioLocked && ratioVisible;
        setViewVisible(ratioView, params.recordRatioOff ? false : isSwitchRatioEnabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_toggle_flash) {
            flashOn = !flashOn;
            setFlashOn(flashOn);
            // The tracker receives 0 when the flash was just turned on and 1 when it was turned
            // off.
            SocialRecordTracker.trackLight(params, flashOn ? 0 : 1);
        } else if (id == R.id.taopai_record_ratio) {
            //切换比例
            cycleRatio();
        } else if (id == R.id.taopai_record_video_camera_rotate_img) {
            switchCamera();
        } else if (id == R.id.taopai_recorder_shift_speed_text) {
            shiftSpeedManager.show();
            SocialRecordTracker.trackRecordSpeed(params);
        } else if (id == R.id.taopai_social_modle_pic_layout) {
            SocialRecordTracker.trackModeSwitch(params);
            if (actionCallback != null) {
                actionCallback.onAction("record_action_changemode", "record_mode_pic");
            }
        } else if (id == R.id.taopai_social_modle_video_layout) {
            SocialRecordTracker.trackModeSwitch(params);
            if (actionCallback != null) {
                actionCallback.onAction("record_action_changemode", "record_mode_video");
            }
        }
    }

    /**
     * Advances with wrap-around, for example index 2 of three ratios goes to 0, then updates the
     * icon and the recorder's ratio mode; the button is visible only with at least two entries, so
     * the list is not empty here.
     */
    private void cycleRatio() {
        ratioIndex = (ratioIndex + 1) % supportedRatios.size();
        ratioView.setImageResource(supportedRatios.get(ratioIndex).drawableRes);
        recorderModel.setRatioMode(supportedRatios.get(ratioIndex).ratio, false);
    }

    public void setPicTextColor(int textColor) {
        picModeTextView.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    public void setVideoTextColor(int textColor) {
        videoModeTextView.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    public void setShiftSpeedLevel(int level) {
        shiftSpeedManager.setSpeedLevel(level);
    }

    public void setPicModeIndicatorVisible(boolean indicator) {
        setViewVisible(picModeIndicator, indicator);
    }

    public void setVideoModeIndicatorVisible(boolean indicator) {
        setViewVisible(videoModeIndicator, indicator);
    }

    /**
     * Turns the flash off before toggling the facing in the model, applies the model's new facing
     * to the camera client, then rechecks flash support for the new camera and reports the facing
     * to the tracker.
     */
    public void switchCamera() {
        flashOn = false;
        setFlashOn(flashOn);
        flashView.setSelected(false);
        recorderModel.toggleCameraFacing();
        cameraClient.setFacing(recorderModel.getCameraFacing());
        refreshFlashState();
        SocialRecordTracker.trackCameraLens(params, recorderModel.getCameraFacing());
    }

    /**
     * Sends the value to the recorder model, but marks the flash view selected from the flashOn
     * field; callers here set that field to the same value first.
     */
    public void setFlashOn(boolean flashOn) {
        recorderModel.setFlashlight(flashOn);
        flashView.setSelected(this.flashOn);
    }

    public View getPicModeIndicator() {
        return picModeIndicator;
    }

    public void setPicModeLayoutVisible(boolean rateMode) {
        setViewVisible(picModeLayout, rateMode);
    }

    public void setModeLayoutVisible(boolean modeLayoutVisible) {
        setViewVisible(modeLayout, modeLayoutVisible);
    }

    public void setVideoModeLayoutVisible(boolean onionVisible) {
        setViewVisible(videoModeLayout, onionVisible);
    }

    public void setSelfTimerCallback(SelfTimerBinding.SelfTimerBindingCallback selfTimerCallback) {
        selfTimerBinding.setCallback(selfTimerCallback);
    }

    /**
     * The insertion order here sets the order in which cycleRatio visits the ratios.
     */
    private void initSupportedRatios() {
        if (params.hasAspectRatio(1)) {
            supportedRatios.add(new SupportRatioModel(R.drawable.taopai_social_ratio_9_16, 1));
        }
        if (params.hasAspectRatio(8)) {
            supportedRatios.add(new SupportRatioModel(R.drawable.taopai_social_ratio_3_4, 8));
        }
        if (params.hasAspectRatio(2)) {
            supportedRatios.add(new SupportRatioModel(R.drawable.taopai_social_ratio_1_1, 2));
        }
        if (params.hasAspectRatio(4)) {
            supportedRatios.add(new SupportRatioModel(R.drawable.taopai_social_ratio_16_9, 4));
        }
    }

    /**
     * True shows the view and false sets it GONE, whatever the parameter name.
     */
    private void setViewVisible(View view,boolean disableRotate) {
        view.setVisibility(disableRotate ? View.VISIBLE : View.GONE);
    }

    public View getVideoModeIndicator() {
        return videoModeIndicator;
    }

    /**
     * Pairs a ratio code with its icon drawable; as a non-static inner class, each instance holds
     * a reference to the enclosing binding.
     */
    public class SupportRatioModel {
        public int drawableRes;
        public int ratio;

        public SupportRatioModel(int drawableRes, int ratio) {
            this.drawableRes = drawableRes;
            this.ratio = ratio;
        }
    }

}
