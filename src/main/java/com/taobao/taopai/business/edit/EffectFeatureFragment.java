/*
 * Builds the effect-editing tab. It has a horizontal timeline strip fed by TimelineAdapter and
 * decorated by EffectTrackVisualizer to paint applied effects, plus a list of selectable effects
 * bound to the model's EffectTrackEditor. Setup runs in onActivityCreated, after the base class
 * has located the EditorModel. Player time updates move the timeline adapter, and timeline changes
 * reset its maximum. The base class's effect-track callbacks push the committed track and the
 * in-progress overlay into the visualizer, both measured against the editor's duration.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.effect.EffectListAdapter;
import com.taobao.taopai.business.edit.effect.EffectRes;
import com.taobao.taopai.business.edit.effect.EffectTrackVisualizer;
import com.taobao.taopai.business.edit.effect.TimelineAdapter;
import com.taobao.taopai.business.edit.effect.TimelineBinding;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.view.RecyclerViewHorizontalCenterHelper;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.android.Thumbnailer;

public class EffectFeatureFragment extends TPEditFeatureBaseFragment {

    private EffectTrackVisualizer effectTrackVisualizer;
    private EffectListAdapter effectListAdapter;
    private TimelineAdapter timelineAdapter;

    private Thumbnailer thumbnailer;

    /**
     * Returns a fresh array on each call. Ids 401, 402 and 403 each pair with their own icon, name
     * and color resources. The same array is handed to both the list adapter and the visualizer.
     */
    static final EffectRes[] getEffectList(Context context) {
        return new EffectRes[]{
            newEffect(context, 401, R.drawable.taopai_ic_effect_soulstuff, R.string.taopai_effect_soulstuff,
                R.color.taopai_effect_soulstuff),
            newEffect(context, 402, R.drawable.taopai_ic_effect_jitter, R.string.taopai_effect_jitter,
                R.color.taopai_effect_jitter),
            newEffect(context, 403, R.drawable.taopai_ic_effect_graffiti, R.string.taopai_effect_graffiti,
                R.color.taopai_effect_graffiti)
        };
    }

    /**
     * Name and color are resolved from resources right away, so they match the context's
     * configuration at call time. The icon is kept as a resource id for whoever draws it.
     */
    private static EffectRes newEffect(Context context, int id, @DrawableRes int iconRes, @StringRes int nameRes, @ColorRes int colorRes) {
        Resources resources = context.getResources();

        EffectRes effect = new EffectRes();
        effect.id = id;
        effect.color = resources.getColor(colorRes);
        effect.name = resources.getString(nameRes);
        effect.iconRes = iconRes;

        return effect;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This call must come first because the base class locates the model here, and getModel()
        // returns null until then.
        super.onActivityCreated(savedInstanceState);

        EditorModel model = getModel();

        Timeline timeline = model.getTimeline();
        EffectTrackEditor effectTrackEditor = model.getEffectTrackEditor();

        Context context = getContext();
        EffectRes[] effectList = getEffectList(context);

        thumbnailer = model.getThumbnailer();

        timelineAdapter = new TimelineAdapter(context, thumbnailer);
        // Runs only after timelineAdapter exists, because it sets the adapter's maximum from the
        // timeline duration.
        onTimelineChanged();

        effectTrackVisualizer = new EffectTrackVisualizer(timelineAdapter);

        effectListAdapter = new EffectListAdapter(effectTrackEditor, effectList);

        effectTrackVisualizer.setEffectList(effectList, 240);

        View root = getView();

        RecyclerView timelineView = root.findViewById(R.id.rv_timeline);
        timelineView.setAdapter(timelineAdapter);
        timelineView.addItemDecoration(new RecyclerViewHorizontalCenterHelper());
        timelineView.addItemDecoration(effectTrackVisualizer);
        // Ties the strip's scroll events to the timeline through the adapter.
        timelineView.addOnScrollListener(new TimelineBinding(timeline, timelineAdapter));

        RecyclerView effectListView = root.findViewById(R.id.rv_effect_list);
        effectListView.setHasFixedSize(true);
        effectListView.setAdapter(effectListAdapter);

        // Both hooks dereference effectTrackVisualizer, so the initial track and overlay are drawn
        // only once it has been built.
        onEffectTrackChanged();
        onEffectTrackOverlayChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_effect_fragment, container, false);
    }

    @Override
    protected void onEffectTrackChanged() {
        EffectTrackEditor effectTrackEditor = getModel().getEffectTrackEditor();

        float duration = effectTrackEditor.getDuration();

        effectTrackVisualizer.setEffectTrack(
            effectTrackEditor.getEffectTrack(),
            duration);
    }

    @Override
    protected void onEffectTrackOverlayChanged() {
        EffectTrackEditor effectTrackEditor = getModel().getEffectTrackEditor();

        float duration = effectTrackEditor.getDuration();
        effectTrackVisualizer.setEffectTrackOverlay(
            effectTrackEditor.getEffectTrackOverlay(),
            duration);
    }

    @Override
    public void onTimeChanged(MediaPlayer2 player, long tsMsec) {
        // Player time arrives in milliseconds while the adapter takes seconds, so 1500 ms becomes
        // 1.5f.
        timelineAdapter.onTimeChanged(tsMsec / 1000.0f);
    }


    @Override
    public void onTimelineChanged() {
        EditorModel model = getModel();
        Timeline timeline = model.getTimeline();
        float max = timeline.getDuration();
        timelineAdapter.setMax(max);
    }

    @Override
    void utTabVisible() {
        TPUTUtil.trackDuangClick();
    }
}
