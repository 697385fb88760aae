/*
 * Binds the camera settings toolbar (flash, aspect ratio, self timer, speed, camera flip and the
 * photo/video mode tabs) to the session's camera, record and video editors. Clicks forward to the
 * editors and log tracking events: they toggle flash, cycle the aspect ratio, switch camera, open
 * the speed panel or set the record mode. Visibility setters combine the caller's request with
 * TaopaiParams switches, so controls turned off in config stay hidden. The constructor registers
 * an observer on the session that unregisterObserver removes.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.ShiftSpeedManager;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.HashMap;

/**
 * many widget in camera.
 */
@SuppressLint("UseSparseArrays")
public class RecordSettingsLayer extends BasicViewLayer implements View.OnClickListener {

    private CameraEditor cameraEditor;
    private ShiftSpeedManager shiftSpeedManager;

    private ImageView ratioView;
    private ImageView flashToggleView;
    private ImageView selfTimerView;
    private ImageView shiftSpeedView;
    private ImageView cameraRotateView;

    /**
     * Keys are the aspect-ratio codes params allow, values the icon drawables; its size decides
     * whether the ratio button can appear.
     */
    private HashMap<Integer, Integer> ratioDrawables = new HashMap<>();
    /**
     * Same mapping as ratioDrawables, filled from the photo-mode ratio check.
     */
    private HashMap<Integer, Integer> picRatioDrawables = new HashMap<>();

    private boolean ratioDisabled = false;
    private LinearLayout picModeLayout;
    private LinearLayout videoModeLayout;
    private TextView picModeText;
    private TextView videoModeText;
    private MediaEditorSession editorSession;
    private RecordEditor recordEditor;
    private VideoEditor videoEditor;
    private View picModeView;
    private View videoModeView;

    private IObserver editorObserver = new IObserver() {
        @Override
        public void onPlayStateChanged(String state, Object data) {
        }

        @Override
        public void onCommandResponse(String opName, Object commandData) {

        }

        @Override
        public void onEditorDataChanged(String stateType) {
            switch (stateType) {
                case "state_data_recordModeChange":

                    break;
            }
        }
    };

    private LinearLayout modeLayout;
    private TaopaiParams params;

    /**
     * Ratio maps are filled before setRatioVisible because visibility depends on their size. For
     * example, if params allow only code 1, the map holds one entry and the ratio button stays
     * hidden.
     */
    public RecordSettingsLayer(Context context, View view, TaopaiParams params, MediaEditorSession editorSession) {
        super(context, view);
        this.params = params;
        this.editorSession = editorSession;
        cameraEditor = editorSession.getCameraEditor();
        recordEditor = editorSession.getRecordEditor();
        videoEditor = editorSession.getVideoEditor();
        editorSession.registerObserver(editorObserver);
        bindViews();
        initRatioDrawables();
        initPicRatioDrawables();
        setRatioVisible(true);
        setRatioIcon(this.params.defaultAspectRatio);
        shiftSpeedManager = new ShiftSpeedManager(findView(R.id.rl_shift_speed_root), recordEditor);
        setCameraRotateVisible(true);
        setShiftSpeedVisible(true);
    }

    /**
     * Applies the next ratio chosen by the video editor; the icon changes only when setRatioIcon
     * is called.
     */
    private void cycleAspectRatio() {
        int ratio = videoEditor.getNextAspectRatio();
        videoEditor.setAspectRatio(ratio);
    }

    private void bindViews() {
        ratioView = (ImageView) findView(R.id.taopai_record_ratio);
        flashToggleView = (ImageView) findView(R.id.btn_toggle_flash);
        selfTimerView = (ImageView) findView(R.id.taopai_recorder_self_timer_text);
        shiftSpeedView = (ImageView) findView(R.id.taopai_recorder_shift_speed_text);
        cameraRotateView = (ImageView) findView(R.id.taopai_record_video_camera_rotate_img);
        picModeText = (TextView) findView(R.id.taopai_social_modle_pic_textview);
        videoModeText = (TextView) findView(R.id.taopai_social_modle_video_textview);
        picModeView = findView(R.id.taopai_social_modle_pic_view);
        videoModeView = findView(R.id.taopai_social_modle_video_view);
        picModeLayout = (LinearLayout) findView(R.id.taopai_social_modle_pic_layout);
        videoModeLayout = (LinearLayout) findView(R.id.taopai_social_modle_video_layout);

        modeLayout = (LinearLayout) findView(R.id.taopai_social_modle_layout);
        ratioView.setOnClickListener(this);
        flashToggleView.setOnClickListener(this);
        selfTimerView.setOnClickListener(this);
        shiftSpeedView.setOnClickListener(this);
        cameraRotateView.setOnClickListener(this);
        picModeLayout.setOnClickListener(this);
        videoModeLayout.setOnClickListener(this);
    }

    public void setFlashChecked(boolean on) {
        flashToggleView.setSelected(on);
    }

    public void setCameraRotateVisible(boolean visible) {
        visible = visible && !params.recordCamRotateOff;
        // The flip button is shown only when a front-facing camera exists and
        // params.recordCamRotateOff is not set.
        setViewVisible(cameraRotateView, cameraEditor.hasFrontFacingCamera() && visible);
    }

    public void setSelfTimerVisible(boolean visible) {
        visible = visible && !params.recordTimerOff;
        setViewVisible(selfTimerView, visible);
    }

    public void setFlashEnabled(boolean v) {
        if (flashToggleView != null) {
            flashToggleView.setEnabled(v);
        }
    }

    /**
     * Codes 1, 2, 8 and 4 select the 9:16, 1:1, 3:4 and 16:9 icons; any other code leaves the
     * current image unchanged.
     */
    public void setRatioIcon(int aspectRatio) {
        switch (aspectRatio) {
            case 1:
                ratioView.setImageResource(R.drawable.taopai_social_ratio_9_16);
                break;
            case 2:
                ratioView.setImageResource(R.drawable.taopai_social_ratio_1_1);
                break;
            case 8:
                ratioView.setImageResource(R.drawable.taopai_social_ratio_3_4);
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

    public void setPicModeViewVisible(boolean visible) {
        setViewVisible(picModeView, visible);
    }

    public void rotateCamera() {
        cameraEditor.switchCamera();
        // Facing is read after the switch, so tracking reports the new camera.
        SocialRecordTracker.onCameraSwitch(params, cameraEditor.getCameraFacing());
    }

    public void setShiftSpeedVisible(boolean support) {
        support = !params.isSpeedEntryOff() && support;
        setViewVisible(shiftSpeedView, support);
    }

    /**
     * Shown only if the ratio is not locked, more than one ratio is allowed, the layer has not
     * disabled it, the caller asks for it and params.recordRatioOff is unset.
     */
    public void setRatioVisible(boolean visible) {
        visible = !videoEditor.isRatioLocked() && ratioDrawables.size() > 1 && !ratioDisabled && visible
                && !params.recordRatioOff;
        setViewVisible(ratioView, visible);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_toggle_flash) {
            // Toggles from the editor's flash state, not from the view; the view's selected state
            // changes only through setFlashChecked.
            cameraEditor.setFlashOn(!cameraEditor.isFlashOn());
        } else if (id == R.id.taopai_record_ratio) {
            cycleAspectRatio();
        } else if (id == R.id.taopai_record_video_camera_rotate_img) {
            rotateCamera();
        } else if (id == R.id.taopai_recorder_shift_speed_text) {
            // Opening the speed panel is tracked after the panel is shown.
            shiftSpeedManager.show();
            SocialRecordTracker.onSpeedClick(params);
        } else if (id == R.id.taopai_social_modle_pic_layout) {
            // Both mode tabs log the switch and then hand the mode string to the record editor.
            SocialRecordTracker.onModeSwitch(params);
            recordEditor.setRecordMode("record_mode_pic");
        } else if (id == R.id.taopai_social_modle_video_layout) {
            SocialRecordTracker.onModeSwitch(params);
            recordEditor.setRecordMode("record_mode_video");
        }
    }

    private void setViewVisible(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initPicRatioDrawables() {
        if (params.hasAspectPicRatio(1)) {
            picRatioDrawables.put(1,
                    R.drawable.taopai_social_ratio_9_16);
        }
        if (params.hasAspectPicRatio(8)) {
            picRatioDrawables.put(8,
                    R.drawable.taopai_social_ratio_3_4);
        }
        if (params.hasAspectPicRatio(2)) {
            picRatioDrawables.put(2,
                    R.drawable.taopai_social_ratio_1_1);
        }
        if (params.hasAspectPicRatio(4)) {
            picRatioDrawables.put(4,
                    R.drawable.taopai_social_ratio_16_9);
        }
    }

    public void unregisterObserver() {
        editorSession.unregisterObserver(editorObserver);
    }

    /**
     * The argument is a color resource id resolved through the layer's context, not a raw color
     * value.
     */
    public void setPicModeTextColor(int color) {
        picModeText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setVideoModeTextColor(int color) {
        videoModeText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setShiftSpeedLevel(int level) {
        shiftSpeedManager.setSpeedLevel(level);
    }

    public void setPicModeLayoutVisible(boolean visible) {
        setViewVisible(picModeLayout, visible);
    }

    public void setVideoModeLayoutVisible(boolean visible) {
        setViewVisible(videoModeLayout, visible);
    }

    public void setVideoModeViewVisible(boolean visible) {
        setViewVisible(videoModeView, visible);
    }

    public View getPicModeView() {
        return picModeView;
    }

    private void initRatioDrawables() {
        if (params.hasAspectRatio(1)) {
            ratioDrawables.put(1,
                    R.drawable.taopai_social_ratio_9_16);
        }
        if (params.hasAspectRatio(8)) {
            ratioDrawables.put(8,
                    R.drawable.taopai_social_ratio_3_4);
        }
        if (params.hasAspectRatio(2)) {
            ratioDrawables.put(2,
                    R.drawable.taopai_social_ratio_1_1);
        }
        if (params.hasAspectRatio(4)) {
            ratioDrawables.put(4,
                    R.drawable.taopai_social_ratio_16_9);
        }
    }

    /**
     * Shows or hides the whole photo/video tab row at once.
     */
    public void setModeLayoutVisible(boolean supportRepeat) {
        setViewVisible(modeLayout, supportRepeat);
    }

    public View getVideoModeView() {
        return videoModeView;
    }
}
