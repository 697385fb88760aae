package com.taobao.taopai.business.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.recordtag.TagInfo;

import java.util.List;

/**
 * The strip of recording tags a material-tag recording must choose from: one entry per tag, the
 * chosen one selected; shown only while not capturing, and locked once clips are recorded.
 */
public class RecordTagBinding {

    private final ViewGroup tagList;
    private final RecorderModel model;
    private final TaopaiParams params;
    private List<TagInfo> shownTags;

    public RecordTagBinding(View root, RecorderModel model, TaopaiParams params) {
        this.tagList = root.findViewById(R.id.taopai_record_tag_list);
        this.model = model;
        this.params = params;
        update();
    }

    public void update() {
        List<TagInfo> tags = model.getTags();
        boolean show = params.isMaterialRecordTag() && tags != null && !tags.isEmpty() && !model.isCapturing();
        tagList.setVisibility(show ? View.VISIBLE : View.GONE);
        if (tags != shownTags) {
            shownTags = tags;
            tagList.removeAllViews();
            if (tags != null) {
                for (int i = 0; i < tags.size(); i++) {
                    TextView item = new TextView(tagList.getContext());
                    item.setText(tags.get(i).desc);
                    final int index = i;
                    item.setOnClickListener(v -> model.selectTag(index));
                    tagList.addView(item);
                }
            }
        }
        onClipChanged();
    }

    /**
     * Marks the chosen tag; the choice can change only before the first clip.
     */
    public void onClipChanged() {
        int selected = model.getSelectedTagIndex();
        boolean editable = !model.hasClips();
        for (int i = 0; i < tagList.getChildCount(); i++) {
            View item = tagList.getChildAt(i);
            item.setSelected(i == selected);
            item.setEnabled(editable);
        }
    }
}
