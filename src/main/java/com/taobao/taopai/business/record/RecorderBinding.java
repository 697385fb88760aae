package com.taobao.taopai.business.record;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.clip.TPClipManager;

/**
 * The recording page's controls that follow the recorder state: the top bar and the preview entry
 * are hidden while capturing or while a panel covers the page, the preview entry needs clips, a
 * template recording locks the music and speed entries, and the question topic shows its title.
 */
public class RecorderBinding {

    private final TPClipManager clipManager;
    private final RecorderModel model;
    private final TaopaiParams params;

    private final View topFunctionLayout;
    private final View controllerLayout;
    private final View previewView;
    private final View musicEntry;
    private final View speedEntry;
    private final TextView topicTitleView;

    private boolean panelShown;

    public RecorderBinding(View contentView, TPClipManager clipManager, RecorderModel model, TaopaiParams params) {
        this.clipManager = clipManager;
        this.model = model;
        this.params = params;
        topFunctionLayout = contentView.findViewById(R.id.taopai_recorder_video_topfunction_layout);
        controllerLayout = contentView.findViewById(R.id.taopai_recorder_video_recorder_controller);
        previewView = contentView.findViewById(R.id.taopai_recorder_preview);
        musicEntry = contentView.findViewById(R.id.img_add_music);
        speedEntry = contentView.findViewById(R.id.taopai_recorder_shift_speed_text);
        topicTitleView = contentView.findViewById(R.id.tv_qna_text);
    }

    public void setOnPreviewClickListener(View.OnClickListener listener) {
        previewView.setOnClickListener(listener);
    }

    public void refresh() {
        boolean idle = !model.isCapturing();
        topFunctionLayout.setVisibility(idle && !panelShown ? View.VISIBLE : View.INVISIBLE);
        controllerLayout.setVisibility(panelShown ? View.INVISIBLE : View.VISIBLE);
        updateClipState();
        if (topicTitleView != null) {
            boolean qna = model.getRecordMode() == 1 && !TextUtils.isEmpty(topicTitleView.getText());
            topicTitleView.setVisibility(qna && idle ? View.VISIBLE : View.GONE);
        }
    }

    public void updateClipState() {
        boolean show = !clipManager.isEmpty() && !model.isCapturing() && !panelShown;
        previewView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A recording made from a template keeps the template's music and speed.
     */
    public void applyTemplateState() {
        musicEntry.setEnabled(false);
        speedEntry.setVisibility(View.GONE);
    }

    public void setPanelShown(boolean shown) {
        this.panelShown = shown;
        refresh();
    }

    public void setTopicTitle(String title) {
        if (topicTitleView != null) {
            topicTitleView.setText(title);
        }
        refresh();
    }
}
