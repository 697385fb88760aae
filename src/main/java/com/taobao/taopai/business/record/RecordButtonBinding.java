package com.taobao.taopai.business.record;

import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.CustomClickListener;

/**
 * The record button: a click starts recording when idle (a click right after the last one counts
 * as a fast click) and stops it while capturing. It works only while the camera is ready and the
 * recording limit is not reached; it shows the capturing state as selected.
 */
public class RecordButtonBinding {

    public interface RecordListener {
        void toRecord(boolean isFastClick);

        void toStop();
    }

    private final View recordButton;
    private final RecorderModel model;
    private RecordListener listener;

    private boolean cameraReady;
    private boolean limitReached;

    public RecordButtonBinding(View hud, RecorderModel model, RecordListener listener) {
        this.model = model;
        this.listener = listener;
        this.recordButton = hud.findViewById(R.id.btn_record);
        recordButton.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                onButtonClick(false);
            }

            @Override
            protected void onFastClick() {
                onButtonClick(true);
            }
        });
        updateState();
    }

    private void onButtonClick(boolean fast) {
        if (listener == null || !recordButton.isEnabled()) {
            return;
        }
        if (model.isCapturing()) {
            listener.toStop();
        } else {
            listener.toRecord(fast);
        }
    }

    private void updateState() {
        recordButton.setEnabled(cameraReady && !limitReached);
        recordButton.setSelected(model.isCapturing());
    }

    public void onCameraReady() {
        cameraReady = true;
        updateState();
    }

    public void onCameraSwitching() {
        cameraReady = false;
        updateState();
    }

    public void onRecordStart() {
        updateState();
    }

    public void onRecordStop() {
        updateState();
    }

    public void onLimitReached() {
        limitReached = true;
        updateState();
    }

    public void onClipListChanged() {
        limitReached = false;
        updateState();
    }

    public void release() {
        listener = null;
        recordButton.setOnClickListener(null);
    }
}
