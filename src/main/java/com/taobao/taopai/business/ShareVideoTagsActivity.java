/*
 * Screen that lists the tags passed in under "taopai_share_old_tags" as a multiple-choice list,
 * all checked. On confirm it returns the still-checked ones under "video_selected_tags". Row i of
 * the list and tags.get(i) are the same tag, which confirm relies on to map checks back to
 * GroupTags.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.view.share.TagGroupView;

import java.util.ArrayList;

/**
 * Chooses the video's tags: the tags chosen before ("taopai_share_old_tags") are listed checked;
 * confirming returns those still checked as "video_selected_tags".
 */
public class ShareVideoTagsActivity extends BaseActivity {

    private ArrayList<TagGroupView.GroupTags> tags;
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        tags = getIntent().getParcelableArrayListExtra("taopai_share_old_tags");
        // A missing extra becomes an empty list, so the page shows no rows and confirm returns an
        // empty selection.
        if (tags == null) {
            tags = new ArrayList<>();
        }
        ArrayList<String> names = new ArrayList<>();
        for (TagGroupView.GroupTags tag : tags) {
            names.add(tag.tagName);
        }
        setContentView(R.layout.taopai_activity_share_video_tags);
        listView = (ListView) findViewById(R.id.lv_share_video_tags);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Every row starts checked, so on this page the user can only remove tags.
        for (int i = 0; i < names.size(); i++) {
            listView.setItemChecked(i, true);
        }
        findViewById(R.id.btn_share_video_tags_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        ArrayList<TagGroupView.GroupTags> selected = new ArrayList<>();
        // The index works for both lists only because names was built from tags in the same order;
        // reordering either would return the wrong tags.
        for (int i = 0; i < tags.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(tags.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("video_selected_tags", selected));
        finish();
    }
}
