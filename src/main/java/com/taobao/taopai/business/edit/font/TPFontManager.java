/*
 * Shows text overlays on the video editor and keeps them in step with the project's text tracks.
 * Each track is paired with a draggable TPSingleTouchView in the host's text editor layer through
 * a FontViewModel. A track stores its bounds as fractions of the canvas. layoutTexts turns these
 * fractions into view positions when the layer size changes, and applyTransforms writes the view
 * positions back into the tracks. A thumbnail scroller seeks the timeline and edits the in and out
 * points of the selected text. New text is requested from the Client through showInputPanel, and
 * addText places it centred on the canvas.
 */
package com.taobao.taopai.business.edit.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.Timeline;
import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.business.edit.view.TPVideoClipAreaView;
import com.taobao.taopai.business.edit.view.TPVideoHorizonScrollView;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

public class TPFontManager implements View.OnLayoutChangeListener {
    private Context context;
    private TPVideoHorizonScrollView horizonScrollView;
    private TextView editFontView;
    private final FrameLayout textEditorLayer;

    private final Timeline timeline;
    private final EditorModel editorModel;
    private final Client client;

    /**
     * The model whose time range the clip-area callbacks edit. It is set by a click, by addText,
     * and by layoutTexts (to the last track).
     */
    private FontViewModel selectedModel;
    private ArrayList<FontViewModel> models = new ArrayList<>();
    /**
     * One rasterizer is shared to turn each text, with its size, colour and typeface, into a
     * bitmap.
     */
    private final TextRasterizer rasterizer = new TextRasterizer();
    /**
     * The layer size last laid out for; layoutTexts skips the rebuild when the size is unchanged.
     * The post in initView also sets it.
     */
    private int canvasWidth;
    private int canvasHeight;

    public TPFontManager(Context context,
                         View view,
                         Client client,
                         EditorModel editorModel) {
        this.context = context;

        // The context must implement EditorHost; otherwise this cast throws ClassCastException.
        textEditorLayer = ((EditorHost)context).getTextEditorLayer();
        textEditorLayer.addOnLayoutChangeListener(this);

        this.client = client;
        this.editorModel = editorModel;
        this.timeline = editorModel.getTimeline();

        initView(context, view);
        // Before the layer is measured, both sizes are 0 and so equal the initial canvas fields.
        // layoutTexts then returns without building any views.
        layoutTexts(textEditorLayer.getWidth(), textEditorLayer.getHeight());
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        layoutTexts(right - left, bottom - top);
    }

    /**
     * Called before text input, so no overlay keeps its edit handles or its range overlay while
     * the panel is open.
     */
    private void disableAllEditing() {
        for (FontViewModel model : models) {
            model.singleTouchView.setEditable(false);
        }
        horizonScrollView.hideDragOverlay();
    }

    /**
     * Refits every text track to the project's current track group, for example after the group
     * has changed.
     */
    public void syncTrackGroup() {
        TrackGroup group = editorModel.getProjectTrackGroup();
        for (FontViewModel model : models) {
            ProjectCompat.fitTextToGroup(model.textTrack, group);
        }
    }

    private void initView(Context context, View view) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tp_edit_font_edit_layout, (ViewGroup) view);

        horizonScrollView = view.findViewById(R.id.tp_edit_font_seekbar);
        TimelineThumbnailer thumbnailer = editorModel.createTimelineThumbnailer();


        // getFrameCount is used as a length in milliseconds throughout this class. It is scaled
        // for seekMillis, compared with 1 000 ms of remaining time, and divides seek times.
        int duration = timeline.getFrameCount();
        horizonScrollView.init(thumbnailer, duration, 1000, new TPVideoClipAreaView.VideoClipAreaChangedListener() {
            @Override
            public void onClipStartChanged(long position) {
                if (selectedModel != null) {
                    TextTrack track = selectedModel.textTrack;
                    // The clip-area position is cast to int milliseconds before the track's text
                    // range is recomputed against the project group.
                    ProjectCompat.setInPointMillis(track, (int) (position));
                    ProjectCompat.updateTextRange(track, editorModel.getProjectTrackGroup());
                }
            }

            @Override
            public void onClipEndChanged(long position) {
                if (selectedModel != null) {
                    TextTrack track = selectedModel.textTrack;
                    ProjectCompat.setOutPointMillis(track, (int) (position));
                    ProjectCompat.updateTextRange(track, editorModel.getProjectTrackGroup());
                }
            }

            @Override
            public void onDragStart() {
                // While a range handle is dragged, the scroller stops intercepting touches so the
                // drag is not taken over as a scroll.
                horizonScrollView.disableInterceptTouchEvent();
            }

            @Override
            public void onDragEnd() {
                horizonScrollView.enableInterceptTouchEvent();
            }
        });
        horizonScrollView.hideDragOverlay();
        horizonScrollView.setScrollListener(new TPVideoHorizonScrollView.IHorizonScrollListener() {

            @Override
            public void onScrollChanged(float percent) {
                // For example, a length of 20 000 at percent 0.25 seeks to 5 000 ms.
                int time = (int) (timeline.getFrameCount() * percent);
                editorModel.getTimeline().seekMillis(time);
            }

            @Override
            public void onVideoClipTouched() {
                timeline.play();
            }
        });

        editFontView = view.findViewById(R.id.tev_edit_font);
        editFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPanel(-1);
            }
        });
        // Posting delays the size read until after the layout pass, when the layer has real
        // dimensions.
        editFontView.post(new Runnable() {
            @Override
            public void run() {
                canvasWidth = textEditorLayer.getWidth();
                canvasHeight = textEditorLayer.getHeight();
            }
        });
    }

    /**
     * Track -1 is passed from the edit button. At least 1 000 ms must remain: at position 9 500 of
     * 10 000, only 500 remain, so a toast is shown and nothing more happens. Playback starts
     * before the four-text limit is checked.
     */
    private void showInputPanel(int track) {
        int currentPosition = timeline.getPosition();
        if (timeline.getFrameCount() - currentPosition < 1_000) {
            Toast.makeText(context, context.getResources().getString(R.string.tp_edit_font_not_enough_time_left), Toast.LENGTH_SHORT).show();
            return;
        }
        timeline.play();
        if (models.size() == 4) {
            Toast.makeText(context, context.getResources().getString(R.string.tp_edit_font_max_tips), Toast.LENGTH_SHORT).show();
        } else {
            disableAllEditing();
            // The Throwable is logged only to capture the call stack that opened the panel.
            Log.debug("FontManager", "showInputPanel", new Throwable());
            client.onInputText(this, track);
        }

    }

    public void refreshLayout() {
        applyTransforms(textEditorLayer.getWidth(), textEditorLayer.getHeight());
    }

    /**
     * Rebuilds every model and view from the children of the current group, and casts each child
     * to TextTrack without a check. Example: left 0.2, right 0.6, width 1080 gives a centre x of
     * 0.8 × 1080 / 2 = 432. The scale for a 200 px bitmap is 0.4 / 200 × 1080 = 2.16.
     */
    public void layoutTexts(int width, int height) {
        Node group = editorModel.getCurrentTrackGroup();
        if (group == null)
            return;

        if (!group.hasChildNodes())
            return;

        // Check if size has changed.
        if (canvasWidth == width && canvasHeight == height) {
            return;
        }
        canvasWidth = width;
        canvasHeight = height;

        // The old views stay in the layer until replaceModelViews below removes them all.
        models.clear();

        for (TextTrack track : (Iterable<TextTrack>) (Iterable) group.getChildNodes()) {
            TPSingleTouchView view = new TPSingleTouchView(context);
            Bitmap bitmap = rasterizer.renderText(track.getText(), track.getFontSize(), track.getTextColor(), track.getTypeface());
            view.setImageBitmap(bitmap);
            view.setImageScale((track.getRightValue() - track.getLeftValue()) / bitmap.getWidth() * canvasWidth);
            float x = (track.getLeftValue() + track.getRightValue()) * width / 2;
            float y = (track.getTopValue() + track.getBottomValue()) * height / 2;

            view.setCenterPoint(new PointF(x, y));

            FontViewModel model = new FontViewModel();
            model.textTrack = track;
            model.singleTouchView = view;
            models.add(model);

            view.setOnDeleteListener(new FontDeleteListener(view));
            view.setOnClickListener(new FontClickListener(view));

            view.setEditable(false);
        }

        // keep last model selected;
        selectedModel = models.get(group.getChildNodes().getLength() - 1);
        selectedModel.singleTouchView.setEditable(true);
        replaceModelViews(models);

        // updateVisibility also turns off edit mode on every view, including the one just
        // selected.
        updateVisibility(timeline.getPosition());
    }

    /**
     * Refreshes the project first, then converts each view's bounds into fractions. Half the
     * control size is removed from each side, so the handles are not counted. Example: left 100,
     * control width 40, width 1080 gives (100 + 20) / 1080 ≈ 0.111.
     */
    public void applyTransforms(int width, int height) {
        editorModel.refreshProject();
        for (FontViewModel model : models) {
            TPSingleTouchView view = model.singleTouchView;
            int left = view.getLeft() + view.getControlWidth() / 2;
            int top = view.getTop() + view.getControlHeight() / 2;
            int right = view.getRight() - view.getControlWidth() / 2;
            int bottom = view.getBottom() - view.getControlHeight() / 2;

            TextTrack track = model.textTrack;
            ProjectCompat.setTextLeft(track, ((float) left) / width);
            ProjectCompat.setTextTop(track, ((float) top) / height);
            ProjectCompat.setTextRight(track, ((float) right) / width);
            ProjectCompat.setTextBottom(track, ((float) bottom) / height);

            editorModel.addTextTrack(model.textTrack);
        }
    }

    /**
     * Fills a track from editorModel, centres its bounds on 0.5, and sizes them by the bitmap
     * relative to the video. Example: a 300 px bitmap on 720 px video gives a half-width of 0.208,
     * so left is 0.292 and right is 0.708.
     */
    public void addText(String text, float fontSize, int textColor, int typeface) {
        TextTrack track = editorModel.getTextTrack();

        track.setFontSize(fontSize);
        track.setTextColor(textColor);
        track.setText(text);
        track.setTypeface(typeface);

        selectedModel = new FontViewModel();
        selectedModel.textTrack = track;

        TPSingleTouchView view = new TPSingleTouchView(context);
        Bitmap bitmap = rasterizer.renderText(text, fontSize, textColor, typeface);
        view.setImageBitmap(bitmap);

        view.setOnDeleteListener(new FontDeleteListener(view));
        view.setOnClickListener(new FontClickListener(view));

        int videoWidth   = editorModel.getWidth();
        int videoHeight  = editorModel.getHeight();
        int canvasWidth  = textEditorLayer.getWidth();
        float halfWidth  = (float) bitmap.getWidth() / (float) videoWidth / 2.0f;
        float halfHeight = (float) bitmap.getHeight() / (float) videoHeight / 2.0f;
        ProjectCompat.setTextLeft(track, 0.5f - halfWidth);
        ProjectCompat.setTextRight(track, 0.5f + halfWidth);

        ProjectCompat.setTextTop(track, 0.5f - halfHeight);
        ProjectCompat.setTextBottom(track, 0.5f + halfHeight);

        // This reduces to canvasWidth / videoWidth. For example, 1080 / 720 = 1.5, so the bitmap
        // appears at its video-relative size on the canvas.
        float scale = (float) bitmap.getWidth() / (float) videoWidth * (float) canvasWidth / (float) bitmap.getWidth();
        // Integer division places the centre at the whole pixel at or below the layer's midpoint.
        view.setCenterPoint(new PointF(canvasWidth / 2, textEditorLayer.getHeight() / 2));
        view.setImageScale(scale);

        selectedModel.singleTouchView = view;
        models.add(selectedModel);

        editorModel.addTextTrack(track);
        addModelView(selectedModel);

        horizonScrollView.showInitDragOverlay(3_000);
    }

    /**
     * Turning edit mode on shows the track's in-to-out range on the scroller; turning it off hides
     * that range.
     */
    private void setModelEditable(@NonNull FontViewModel model, boolean editable) {
        model.singleTouchView.setEditable(editable);
        if (editable) {
            horizonScrollView.showDragOverlayRange(ProjectCompat.getInPointMillis(model.textTrack), ProjectCompat.getOutPointMillis(model.textTrack));
        } else {
            horizonScrollView.hideDragOverlay();

        }

    }

    /**
     * A text is visible on the half-open range [in, out). For example, with in 1000 and out 4000,
     * time 4000 hides it.
     */
    private void updateVisibility(int time) {
        if (models == null || models.size() == 0) {
            return;
        }
        for (FontViewModel model : models) {
            if (time >= ProjectCompat.getInPointMillis(model.textTrack) && time < ProjectCompat.getOutPointMillis(model.textTrack)) {
                model.singleTouchView.setVisibility(View.VISIBLE);
            } else {
                model.singleTouchView.setVisibility(View.GONE);
            }
            if (model.singleTouchView.isEditable()) {
                // close editing;
                model.singleTouchView.setEditable(false);
            }
        }
    }

    public void seekTo(long time) {
        // The scroller takes a fraction, so the time is divided by the total length. For example,
        // 2 500 of 10 000 gives 0.25.
        horizonScrollView.slideViewTo(time * 1.0f / timeline.getFrameCount());
        updateVisibility((int) time);
        horizonScrollView.hideDragOverlay();
    }

    public void addModelView(FontViewModel model) {
        textEditorLayer.addView(model.singleTouchView);
    }

    /**
     * An empty or null list leaves the current views in place, because it returns before
     * removeAllViews.
     */
    public void replaceModelViews(ArrayList<FontViewModel> models) {
        if (models == null || models.size() == 0)
            return;
        textEditorLayer.removeAllViews();
        for (FontViewModel model : models) {
            textEditorLayer.addView(model.singleTouchView);
        }
    }

    /**
     * Removes the view from its parent, which must be attached, then removes the first model that
     * holds this view and its text track from the editor model.
     */
    private class FontDeleteListener implements TPSingleTouchView.OnDeleteListener {
        TPSingleTouchView view;

        public FontDeleteListener(TPSingleTouchView view) {
            this.view = view;
        }

        @Override
        public void onDelete() {
            horizonScrollView.hideDragOverlay();
            ((ViewGroup) view.getParent()).removeView(view);
            for (int i = 0; i < models.size(); i++) {
                FontViewModel model = models.get(i);
                if (model.singleTouchView == view) {
                    // The loop breaks right after removing, so it never reads indices that shifted
                    // after the removal.
                    models.remove(model);
                    editorModel.removeTextTrack(model.textTrack);
                    break;
                }
            }
        }
    }

    /**
     * Starts playback, makes the clicked view's model the selected one in edit mode, and turns off
     * editing on all the others.
     */
    private class FontClickListener implements View.OnClickListener {
        TPSingleTouchView view;

        public FontClickListener(TPSingleTouchView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            timeline.play();
            for (FontViewModel model : models) {
                if (model.singleTouchView != view) {
                    model.singleTouchView.setEditable(false);
                } else {
                    selectedModel = model;
                    setModelEditable(model, true);
                }
            }
        }
    }

    /**
     * Receives the request to collect text input; track is -1 when the request comes from the edit
     * button.
     */
    public interface Client {
        void onInputText(TPFontManager self, int track);
    }
}
