/*
 * Bottom panel for text labels: a timeline seek bar with thumbnails and a button that opens a text
 * input dialog. The dialog result fills a TextTrack from the decoration editor and sets it as the
 * group's selectedFont. It then calls notifyAddFont so the overlay creates the label, and shows an
 * initial three-second drag range. Dragging the range edges writes in and out points into the
 * selected track, scrolling the bar seeks the player, and playback progress moves the bar. The
 * overlay calls back through the registered IPanelInterface to show or hide the range.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.TextInputDialogFragment;
import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.business.edit.view.TPVideoClipAreaView;
import com.taobao.taopai.business.edit.view.TPVideoHorizonScrollView;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;

import java.util.ArrayList;

public final class TextLabelPanelFragment extends EditorFragment<TextLabelPanelFragmentModule> implements IObserver {
    /**
     * 叠加字体图片的时间戳间距ms
     */
    public static final int DURATION_PER_IMG = 1000;
    /**
     * 叠加字体图片的初始时长ms
     */
    public static final int K_INIT_OVERLAY_DURATION = 3 * DURATION_PER_IMG;
    /**
     * 最多叠加字体图片的个数
     */
    public static final int K_MAX_LIMIT = 4;

    /**
     * Request code matched in onActivityResult to route the dialog's result.
     */
    private static final int REQUEST_CODE_TEXT_INPUT = 0x100;

    private DecorationEditor mDecorationEditor;
    private VideoEditor mVideoEditor;
    private PlayerController mPlayerController;
    private TPVideoHorizonScrollView fontSeekBar;
    private ArrayList<FontViewModel> fontViewModels;
    private TextView tvEditFont;
    private TextInputDialogFragment textInputDialogFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_textlabel_panel, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both hooks, so the session and the group stop calling this fragment after it
        // is destroyed.
        mEditorModule.getSession().removeObserver(this);
        mEditorModule.getModuleGroup().clearPanelInterface();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 清空当前所有viewModel及选中项
        mEditorModule.getModuleGroup().getFontViewModels().clear();
        // Resetting the shared list and selection here means the seek-bar callbacks below do not
        // act on a label chosen before this panel was created.
        mEditorModule.getModuleGroup().selectedFont = null;
        mVideoEditor = mEditorModule.getSession().getVideoEditor();
        mDecorationEditor = mEditorModule.getSession().getDecorationEditor();
        mPlayerController = mEditorModule.getSession().getPlayerController();
        fontViewModels = mEditorModule.getModuleGroup().getFontViewModels();
        mEditorModule.getSession().addObserver(this);
        // Called from the overlay: removeFont hides the range, and fontEditable either shows the
        // given track's in-to-out range or hides it.
        mEditorModule.getModuleGroup().setPanelInterface(new TextLabelModuleGroup.IPanelInterface() {
            @Override
            public void removeFont() {
                fontSeekBar.hideDragOverlay();
            }

            @Override
            public void fontEditable(FontViewModel fontViewModel, boolean isEdiable) {
                if (isEdiable) {
                    fontSeekBar.showDragOverlayRange(ProjectCompat.getInPointMillis(fontViewModel.textTrack), ProjectCompat.getOutPointMillis(fontViewModel.textTrack));
                } else {
                    fontSeekBar.hideDragOverlay();
                }
            }
        });
        fontSeekBar = (TPVideoHorizonScrollView) view.findViewById(R.id.tp_edit_font_seekbar);

        TimelineThumbnailer timelineThumbnailer = mVideoEditor.createTimelineThumbnailer2();
        // The whole video duration in ms is passed, with DURATION_PER_IMG as the image spacing.
        int oneThumbnailDurationMs = (int) mVideoEditor.getDurationMs();
        fontSeekBar.init(timelineThumbnailer, oneThumbnailDurationMs, DURATION_PER_IMG,
                new TPVideoClipAreaView.VideoClipAreaChangedListener() {

                    // Touch interception is turned off when a range drag starts, so the bar does
                    // not scroll, and it is turned back on here when the drag ends.
                    @Override
                    public void onDragEnd() {
                        fontSeekBar.enableInterceptTouchEvent();
                    }

                    @Override
                    public void onClipStartChanged(long startTimeMs) {
                        // Edits apply to whichever label is selected, and with none selected the
                        // drag is ignored. The new in point is written first, then updateTextRange
                        // applies it against the video's track group.
                        FontViewModel fontViewModel = mEditorModule.getModuleGroup().selectedFont;
                        if (fontViewModel != null) {
                            TextTrack track = fontViewModel.textTrack;
                            ProjectCompat.setInPointMillis((Track) track, ((int) startTimeMs));
                            ProjectCompat.updateTextRange(track, mVideoEditor.getTrackGroup());
                        }
                    }

                    @Override
                    public void onClipEndChanged(long endTimeMs) {
                        FontViewModel fontViewModel = mEditorModule.getModuleGroup().selectedFont;
                        if (fontViewModel != null) {
                            TextTrack track = fontViewModel.textTrack;
                            ProjectCompat.setOutPointMillis((Track) track, ((int) endTimeMs));
                            ProjectCompat.updateTextRange(track, mVideoEditor.getTrackGroup());
                        }
                    }

                    @Override
                    public void onDragStart() {
                        fontSeekBar.disableInterceptTouchEvent();
                    }
                });
        fontSeekBar.hideDragOverlay();
        fontSeekBar.setScrollListener(new TPVideoHorizonScrollView.IHorizonScrollListener() {
            @Override
            public void onScrollChanged(float scale) {
                // scale is the scroll fraction from 0 to 1; for example, 0.25 of a 20000 ms video
                // seeks to 5000 ms.
                int curTimeMs = (int) (mPlayerController.getDurationMs() * scale);
                mPlayerController.seekToTime(curTimeMs);
            }

            @Override
            public void onVideoClipTouched() {
                mPlayerController.pause();
            }
        });
        tvEditFont = (TextView) view.findViewById(R.id.tev_edit_font);
        // -1 is passed as the typeface style for the new dialog.
        tvEditFont.setOnClickListener(view1 -> {
            showInputPanel(-1);
        });
    }

    @Override
    public void onEditorDataChanged(String fragmentName) {

    }

    @Override
    public void onCommandResponse(String command, Object result) {

    }

    @Override
    public void onPlayStateChanged(String action, Object param) {
        switch (action) {
            case "state_player_video_progress":
                // Converts the position to a fraction of the duration; for example, 5000 of 20000
                // ms gives 0.25. The range is hidden on every progress update.
                fontSeekBar.slideViewTo(((Integer) param).intValue() * 1f / mPlayerController.getDurationMs());
                fontSeekBar.hideDragOverlay();
                break;
        }
    }

    /**
     * Clears editing on all labels before a new one is added.
     */
    private void hideCurrentFontStyle() {
        for (FontViewModel fontViewModel : fontViewModels) {
            fontViewModel.singleTouchView.setEditable(false);
        }
        fontSeekBar.hideDragOverlay();
    }

    public void onTextInputResult(String s, float fontSize, int textColor, int typeface) {
        // The track comes from the decoration editor and is only filled here; the overlay places
        // it and applies the decoration when notifyAddFont reaches it.
        TextTrack textTrack = mDecorationEditor.getTextTrack();
        textTrack.setFontSize(fontSize);
        textTrack.setTextColor(textColor);
        textTrack.setText(s);
        textTrack.setTypeface(typeface);
        mEditorModule.getModuleGroup().selectedFont = new FontViewModel();
        mEditorModule.getModuleGroup().selectedFont.textTrack = textTrack;
        mEditorModule.getModuleGroup().notifyAddFont();
        // The range starts at K_INIT_OVERLAY_DURATION, 3000 ms. showInputPanel opens the dialog
        // only when at least that much time remains after the current position.
        fontSeekBar.showInitDragOverlay(K_INIT_OVERLAY_DURATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_TEXT_INPUT:
                onTextInputResult(resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void onTextInputResult(int resultCode, Intent data) {
        // A result other than RESULT_OK changes nothing.
        if (Activity.RESULT_OK != resultCode) return;

        String s = TextInputDialogFragment.getText(data);
        int typeface = TextInputDialogFragment.getTypeface(data);
        int textColor = TextInputDialogFragment.getTextColor(data);
        float textSize = TextInputDialogFragment.getTextSize(data);
        onTextInputResult(s, textSize, textColor, typeface);
    }

    private void showInputPanel(int style) {
        int position = mPlayerController.getCurrentMs();
        // For example, at 18500 ms of a 20000 ms video only 1500 ms remain, which is below 3000,
        // so a toast is shown and the dialog is not opened. Otherwise playback pauses.
        if (mPlayerController.getDurationMs() - position < K_INIT_OVERLAY_DURATION) {
            Resources resource = getContext().getResources();
            String toastText = resource.getString(R.string.tp_edit_font_not_enough_time_left);
            Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
            return;
        } else {
            mPlayerController.pause();
        }
        // The count is the shared list's size; once it equals K_MAX_LIMIT, only a toast is shown
        // and no dialog opens.
        if (fontViewModels.size() == K_MAX_LIMIT) {
            Resources resource = getContext().getResources();
            String toastText = resource.getString(R.string.tp_edit_font_max_tips);
            Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
        } else {
            hideCurrentFontStyle();
            // Detaches any earlier dialog from this fragment, so only the new dialog carries
            // REQUEST_CODE_TEXT_INPUT back here.
            if (null != textInputDialogFragment) {
                textInputDialogFragment.setTargetFragment(null, 0);
            }
            TextInputDialogFragment.Builder builder = new TextInputDialogFragment.Builder();
            builder.setTypeface(style);
            textInputDialogFragment = builder.createFragment(null, -1);
            textInputDialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_INPUT);
            textInputDialogFragment.show(getActivity().getSupportFragmentManager(), "text-input");
        }
    }

}
