/*
 * Shows text labels as draggable TPSingleTouchView images over the video and keeps them in step
 * with the session's "type_font" decorations. After the first layout it rebuilds views from saved
 * decorations. When the panel announces a new font through the group, it rasterizes the text,
 * centers it and applies a decoration. Playback progress shows or hides each view by its track's
 * in and out times. A click selects a view and tells the panel; a delete removes the view, its
 * model and its decoration; commit rewrites every decoration from the views' current bounds.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public final class TextLabelOverlayFragment extends EditorFragment<TextLabelOverlayFragmentModule> implements IObserver {

    /**
     * 容器View，添加字体View的容器
     */
    private ViewGroup mContainerView;
    private VideoEditor mVideoEditor;
    private DecorationEditor mDecorationEditor;
    private PlayerController mPlayerController;
    private final TextRasterizer textRasterizer = new TextRasterizer();
    private ArrayList<FontViewModel> fontViewModels;
    /**
     * Container size captured after the first layout. saveFonts() divides by these values, so they
     * stay 0 until the task posted in onViewCreated has run.
     */
    private int width;
    private int height;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_textlabel_overlay, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the add-font callback and the session observer, so the group and the session
        // stop calling into this destroyed fragment.
        mEditorModule.getModuleGroup().clearOverlayInterface();
        mEditorModule.getSession().removeObserver(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainerView = (ViewGroup) view;
        mVideoEditor = mEditorModule.getSession().getVideoEditor();
        mDecorationEditor = mEditorModule.getSession().getDecorationEditor();
        mPlayerController = mEditorModule.getSession().getPlayerController();
        fontViewModels = mEditorModule.getModuleGroup().getFontViewModels();
        mEditorModule.getSession().addObserver(this);
        // The add-font callback expects selectedFont to hold a FontViewModel with a filled
        // textTrack, as the panel's onTextInputResult sets. It builds the view, adds the model to
        // the shared list and applies the track as a new decoration.
        mEditorModule.getModuleGroup().setOverlayInterface(() -> {
                    TextTrack textTrack = createView(mEditorModule.getModuleGroup().selectedFont);
                    fontViewModels.add(mEditorModule.getModuleGroup().selectedFont);
                    DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
                    decoration.type = "type_font";
                    decoration.track = textTrack;
                    mDecorationEditor.applyDecoration(decoration);
                }

        );
        // Posted so the container has been laid out first; before layout, getWidth and getHeight
        // return 0 and every placement would collapse to the origin.
        mContainerView.post(() -> {
            reconstructExistFont(mContainerView.getWidth(), mContainerView.getHeight());
            width = mContainerView.getWidth();
            height = mContainerView.getHeight();
        });
    }

    @Override
    public void onEditorDataChanged(String fragmentName) {

    }

    @Override
    public void onCommandResponse(String command, Object result) {

    }

    public void reconstructExistFont(int width, int height) {
        // Marks the font decoration type invisible before its tracks are rebuilt as overlay views.
        mDecorationEditor.setTypeVisible("type_font", false);
        List<DecorationEditor.Decoration> decorations = mDecorationEditor.getDecorations("type_font");
        // With no saved font decorations, nothing is rebuilt and the shared list is left as it is.
        if (decorations != null && decorations.size() != 0) {
            fontViewModels.clear();
            for (DecorationEditor.Decoration decoration : decorations) {
                TextTrack textTrack = (TextTrack) decoration.track;
                TPSingleTouchView t = new TPSingleTouchView(getContext());
                Bitmap bitmap = textRasterizer.renderText(textTrack.getText(), textTrack.getFontSize(), textTrack.getTextColor(), textTrack.getTypeface());
                t.setImageBitmap(bitmap);
                // Tracks store edges as fractions of the frame. For example, left 0.25 and right
                // 0.75 on a 400 px bitmap give 0.5/400 = 0.00125. Times an 800 px container that
                // is scale 1.0, so the image spans 400 px, half the container.
                float scale = (textTrack.getRightValue() - textTrack.getLeftValue()) / bitmap.getWidth();
                t.setImageScale(scale * width);
                // The center is the midpoint of the normalized edges scaled to container pixels,
                // for example (0.25+0.75)*800/2 = 400.
                float centerX = (textTrack.getLeftValue() + textTrack.getRightValue()) * width / 2;
                float centerY = (textTrack.getTopValue() + textTrack.getBottomValue()) * height / 2;
                t.setCenterPoint(new PointF(centerX, centerY));
                FontViewModel viewModel = new FontViewModel();
                viewModel.textTrack = textTrack;
                viewModel.singleTouchView = t;
                fontViewModels.add(viewModel);
                t.setOnDeleteListener(new DeleteListener(t));
                t.setOnClickListener(new ClickListener(t));
                t.setEditable(false);
            }
            // The last decoration's label becomes selected and editable. preViewFonts below then
            // clears the editable flag on every view, this one included.
            mEditorModule.getModuleGroup().selectedFont = fontViewModels.get(decorations.size() - 1);
            mEditorModule.getModuleGroup().selectedFont.singleTouchView.setEditable(true);
            fontAttachViews(fontViewModels);
            preViewFonts(mPlayerController.getCurrentMs());
            updateEffectPoint();
        }
    }

    /**
     * 预览view
     *
     * @param time
     */
    private void preViewFonts(int time) {
        // Shows a label only while time lies in its half-open [in, out) window. For example, in
        // 1000 and out 4000 show it from 1000 to 3999 ms. The loop also drops the editable state
        // of every view.
        if (fontViewModels == null || fontViewModels.size() == 0) return;
        for (FontViewModel fontViewModel : fontViewModels) {
            if (ProjectCompat.getInPointMillis(fontViewModel.textTrack) <= time && time < ProjectCompat.getOutPointMillis(fontViewModel.textTrack)) {
                fontViewModel.singleTouchView.setVisibility(View.VISIBLE);
            } else {
                fontViewModel.singleTouchView.setVisibility(View.GONE);
            }
            if (fontViewModel.singleTouchView.isEditable()) {
                fontViewModel.singleTouchView.setEditable(false);
            }
        }
    }

    @Override
    public void onPlayStateChanged(String action, Object param) {
        switch (action) {
            case "state_player_video_progress":
                preViewFonts((Integer) param);
                break;
        }
    }

    /**
     * Updates the view and tells the panel, so its drag overlay shows or hides this track's time
     * range.
     */
    private void setFontEditable(@NonNull FontViewModel fontViewModel, boolean isEdiable) {
        fontViewModel.singleTouchView.setEditable(isEdiable);
        mEditorModule.getModuleGroup().notifyFontEditable(fontViewModel, isEdiable);
    }

    /**
     * Places a new label at the frame center, sized as the bitmap's fraction of the video. For
     * example, a 200x50 bitmap on a 1000x500 video gives 0.2x0.1, so left/right are 0.4/0.6 and
     * top/bottom are 0.45/0.55.
     */
    private TextTrack createView(FontViewModel fontViewModel) {
        TPSingleTouchView t = new TPSingleTouchView(getContext());
        Bitmap bitmap = textRasterizer.renderText(fontViewModel.textTrack.getText(), fontViewModel.textTrack.getFontSize(), fontViewModel.textTrack.getTextColor(), fontViewModel.textTrack.getTypeface());
        t.setImageBitmap(bitmap);
        t.setOnDeleteListener(new DeleteListener(t));
        t.setOnClickListener(new ClickListener(t));
        int videoWidth = mVideoEditor.getWidth();
        int videoHeight = mVideoEditor.getHeight();
        int containerWith = mContainerView.getWidth();
        float widthNormalized = (float) bitmap.getWidth() / videoWidth;
        float heightNormalized = (float) bitmap.getHeight() / videoHeight;
        TextTrack textTrack = fontViewModel.textTrack;
        ProjectCompat.setTextLeft(textTrack, 0.5f - widthNormalized / 2);
        ProjectCompat.setTextRight(textTrack, 0.5f + widthNormalized / 2);
        ProjectCompat.setTextTop(textTrack, 0.5f - heightNormalized / 2);
        ProjectCompat.setTextBottom(textTrack, 0.5f + heightNormalized / 2);
        // Scale makes the bitmap the same fraction of the container width. For example, 0.2 * 720
        // / 200 = 0.72, so the 200 px bitmap is drawn 144 px wide.
        float scale = widthNormalized * containerWith / bitmap.getWidth();
        // The center uses container pixels, not video pixels.
        t.setCenterPoint(new PointF(containerWith / 2f, mContainerView.getHeight() / 2f));
        t.setImageScale(scale);
        fontViewModel.singleTouchView = t;
        fontViewCreated(fontViewModel);
        return textTrack;
    }

    /**
     * Adds each model's existing view to the container; a rebuild uses this, while fontViewCreated
     * adds a single new view.
     */
    public void fontAttachViews(ArrayList<FontViewModel> fontViewModels) {
        if (fontViewModels == null || fontViewModels.size() == 0)
            return;
        for (FontViewModel fontViewModel : fontViewModels) {
            mContainerView.addView(fontViewModel.singleTouchView);
        }
    }

    public void fontViewCreated(FontViewModel fontViewModel) {
        mContainerView.addView(fontViewModel.singleTouchView);
    }

    @Override
    public void commit() {
        // Saving after the base commit writes the views' final positions back into the
        // decorations.
        super.commit();
        saveFonts();
    }

    public void saveFonts() {
        saveFonts(width, height);
    }

    public void updateEffectPoint() {
        // Fits each label's track to the video's track group; reconstructExistFont calls this
        // after a rebuild.
        TrackGroup trackGroup = mVideoEditor.getTrackGroup();
        for (FontViewModel fontViewModel : fontViewModels) {
            ProjectCompat.fitTextToGroup(fontViewModel.textTrack, trackGroup);
        }
    }

    /**
     * Clears all font decorations first, then reapplies one per model, so the decorations end up
     * matching the shared list in its order.
     */
    public void saveFonts(int width, int height) {
        mDecorationEditor.clearDecorationType("type_font");
        for (FontViewModel fontViewModel : fontViewModels) {
            TPSingleTouchView t = fontViewModel.singleTouchView;
            // View bounds include the control handles, so half a control is trimmed on each side
            // to get the image edges, and the result is divided by the container size. For
            // example, left 100 with control width 40 in an 800 px container gives (100+20)/800 =
            // 0.15.
            int l = t.getLeft() + t.getControlWidth() / 2;
            int tt = t.getTop() + t.getControlHeight() / 2;
            int r = t.getRight() - t.getControlWidth() / 2;
            int b = t.getBottom() - t.getControlHeight() / 2;
            ProjectCompat.setTextLeft(fontViewModel.textTrack, l / (float) width);
            ProjectCompat.setTextTop(fontViewModel.textTrack, tt / (float) height);
            ProjectCompat.setTextRight(fontViewModel.textTrack, r / (float) width);
            ProjectCompat.setTextBottom(fontViewModel.textTrack, b / (float) height);
            DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
            decoration.type = "type_font";
            decoration.track = fontViewModel.textTrack;
            mDecorationEditor.applyDecoration(decoration);
        }
    }


    /**
     * Bound to one view. It removes the view from its parent, drops its model from the shared list
     * and removes the matching decoration, stopping at the first match.
     */
    private class DeleteListener implements TPSingleTouchView.OnDeleteListener {
        TPSingleTouchView v;

        public DeleteListener(TPSingleTouchView t) {
            v = t;
        }


        @Override
        public void onDelete() {
            // Tells the panel first, so it hides the time-range overlay.
            mEditorModule.getModuleGroup().notifyRemoveFont();
            ((ViewGroup) v.getParent()).removeView(v);
            for (int i = 0; i < fontViewModels.size(); i++) {
                FontViewModel viewModel = fontViewModels.get(i);
                if (viewModel.singleTouchView == v) {
                    fontViewModels.remove(viewModel);
                    DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
                    decoration.type = "type_font";
                    decoration.track = viewModel.textTrack;
                    mDecorationEditor.removeDecoration(decoration);
                    break;
                }
            }
        }
    }

    /**
     * Pauses playback and clears editing on every other label. The clicked label becomes the
     * selected, editable font, so the panel shows its time range.
     */
    private class ClickListener implements View.OnClickListener {

        TPSingleTouchView v;

        public ClickListener(TPSingleTouchView v) {
            this.v = v;
        }

        @Override
        public void onClick(View view) {
            mPlayerController.pause();
            for (FontViewModel fontViewModel : fontViewModels) {
                if (fontViewModel.singleTouchView != v) {
                    fontViewModel.singleTouchView.setEditable(false);
                } else {
                    mEditorModule.getModuleGroup().selectedFont = fontViewModel;
                    setFontEditable(fontViewModel, true);
                }
            }
        }
    }
}
