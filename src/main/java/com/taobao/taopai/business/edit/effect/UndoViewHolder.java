/*
 * A standalone undo row. A click logs a tracking event and clears the effect tracks through the
 * EffectTrackEditor it was created with, and it has no callback path.
 */
package com.taobao.taopai.business.edit.effect;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.util.TPUTUtil;

class UndoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final EffectTrackEditor editor;

    public UndoViewHolder(View view, EffectTrackEditor model) {
        super(view);
        view.setOnClickListener(this);
        this.editor = model;
    }

    public static UndoViewHolder newInstance(ViewGroup viewGroup, EffectTrackEditor model) {
        return new UndoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.taopai_item_edit_effect_undo, viewGroup, false), model);
    }

    @Override
    public void onClick(View view) {
        // The tracking event is sent before clearing, the same order as the undo row in
        // EffectViewHolder.
        TPUTUtil.VideoEdit.trackDuangMagicRevoke();
        this.editor.clearEffectTrack();
    }
}
