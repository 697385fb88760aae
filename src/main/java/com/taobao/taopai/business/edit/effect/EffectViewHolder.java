/*
 * One row of the effect picker: either the undo row, which reacts to clicks, or an effect row,
 * which reacts to press and release. Each action goes to the EffectEditCallback when one is set,
 * and otherwise goes straight to the EffectTrackEditor. Pressing an effect row begins the effect
 * and releasing or cancelling ends it, so an effect is applied for as long as the row is held.
 */
package com.taobao.taopai.business.edit.effect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.util.TPUTUtil;

public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener {
    /**
     * Set by onBind. The adapter binds only effect rows, so on the undo row this stays null and
     * only the click path runs.
     */
    private EffectRes item;
    private EffectEditCallback mEditCallback;
    private final EffectTrackEditor model;

    public EffectViewHolder(View view, EffectTrackEditor effectTrackEditor, boolean isUndo, EffectEditCallback effectEditCallback) {
        super(view);
        this.model = effectTrackEditor;
        this.mEditCallback = effectEditCallback;
        // The undo row gets a click listener and effect rows get a touch listener, never both.
        if (isUndo) {
            view.setOnClickListener(this);
        } else {
            view.setOnTouchListener(this);
        }
    }

    public static EffectViewHolder newInstance(ViewGroup viewGroup, EffectTrackEditor effectTrackEditor, boolean isUndo, EffectEditCallback effectEditCallback) {
        Context context = viewGroup.getContext();
        // The undo flag picks the layout, so it must agree with the listener chosen in the
        // constructor.
        int i = isUndo ? R.layout.taopai_item_edit_effect_undo : R.layout.taopai_item_edit_effect;
        return new EffectViewHolder(LayoutInflater.from(context).inflate(i, viewGroup, false), effectTrackEditor, isUndo, effectEditCallback);
    }

    public void onBind(EffectRes effectRes) {
        this.item = effectRes;
        ColorStateList valueOf = ColorStateList.valueOf(effectRes.color);
        ImageView imageView = (ImageView) this.itemView.findViewById(R.id.iv_effect);
        imageView.setImageResource(this.item.iconRes);
        // The effect's color tints the icon's background, and the icon keeps its own drawable.
        ViewCompat.setBackgroundTintList(imageView, valueOf);
        ((TextView) this.itemView.findViewById(R.id.txt_effect)).setText(this.item.name);
    }

    @Override
    public void onClick(View view) {
        TPUTUtil.VideoEdit.trackDuangMagicRevoke();
        if (this.mEditCallback != null) {
            this.mEditCallback.onUndo();
        } else {
            this.model.clearEffectTrack();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            // ACTION_DOWN: mark the row pressed and begin the effect at the current playback time.
            case 0:
                this.itemView.setPressed(true);
                // Keeps the parent list from taking over the gesture as a scroll, so the hold
                // lasts until this row's own release.
                this.itemView.getParent().requestDisallowInterceptTouchEvent(true);
                TPUTUtil.VideoEdit.mapEffectMagic(this.item);
                if (this.mEditCallback != null) {
                    this.mEditCallback.onBeginEffect(this.item);
                    break;
                } else {
                    this.model.addEffect(this.item.id);
                    break;
                }
            // ACTION_UP and ACTION_CANCEL both end the effect, so an interrupted gesture does not
            // leave it running. They also hand touch handling back to the parent.
            case 1:
            case 3:
                if (this.mEditCallback != null) {
                    this.mEditCallback.onEndEffect(this.item);
                } else {
                    this.model.endEffect();
                }
                this.itemView.getParent().requestDisallowInterceptTouchEvent(false);
                this.itemView.setPressed(false);
                break;
        }
        // Returning true consumes every event, moves included, so this view keeps receiving the
        // stream until the release.
        return true;
    }

    public interface EffectEditCallback {
        void onBeginEffect(EffectRes effectRes);

        void onEndEffect(EffectRes effectRes);

        void onUndo();
    }
}
