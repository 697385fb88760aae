package com.taobao.taopai.business.degrade.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one item of the record mode selector: a mode's text view, or a spacer at either end.
 */
public class RecordModeSelectorVH extends RecyclerView.ViewHolder {

    public RecordModeSelectorVH(View itemView) {
        super(itemView);
    }
}
