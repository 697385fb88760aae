/*
 * Keeps tags in lists grouped by a string key, gives each added tag a unique increasing index, and
 * tells an optional listener about adds, updates and deletes. Updates and removals find a tag by
 * that index within its key's list. Only the list under the null key is exported to JSON.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagManager {
    public interface ITagChangedListener {
        void onTagAdd(Tag tag);
        void onTagUpdate(Tag tag);
        void onTagDelete(int index);
    }

    private HashMap<String, List<Tag>> tagsByKey = new HashMap<>();
    /**
     * The first tag gets index 1, because generateIndex increments before returning.
     */
    private int lastIndex = 0;
    private ITagChangedListener listener = null;

    private synchronized int generateIndex() {
        lastIndex++;
        return lastIndex;
    }

    public void setListener(ITagChangedListener listener) {
        this.listener = listener;
    }

    public void addTag(String key, Tag tag) {
        // Lists are created lazily, and HashMap allows null as a key.
        if(tagsByKey.get(key) == null) {
            tagsByKey.put(key, new ArrayList<Tag>());
        }
        tag.setIndex(generateIndex());
        tagsByKey.get(key).add(tag);
        if(listener != null) {
            listener.onTagAdd(tag);
        }
    }

    public void updateTag(String key, Tag tag) {
        if(tagsByKey.get(key) != null) {
            for (Tag t : tagsByKey.get(key)) {
                if(t.getIndex() == tag.getIndex()) {
                    // The type is copied only when the stored name is non-empty and differs from
                    // the incoming one.
                    if (!TextUtils.isEmpty(t.getTagName()) && !t.getTagName().equals(tag.getTagName())) {
                        t.setType(tag.getType());
                    }

                    t.setTagName(tag.getTagName());

                    float x = tag.getPosX();
                    float y = tag.getPosY();

                    // Negative coordinates are clamped to 0 before storing.
                    if(x < 0) {
                        x = 0;
                    }

                    if(y < 0) {
                        y = 0;
                    }

                    // The position is kept only when both coordinates are -1. Example: (-1, 0.3)
                    // is stored as (0, 0.3).
                    if(tag.getPosX() != -1 || tag.getPosY() != -1) {
                        t.setPosX(x);
                        t.setPosY(y);
                    }

                    t.setDirection(tag.getDirection());
                    if(listener != null) {
                        listener.onTagUpdate(tag);
                    }

                    break;
                }
            }
        }
    }

    public void removeTag(String key, int index) {
        // An empty key maps to the null key, which toJsonArray exports.
        if("".equals(key)) {
            key = null;
        }
        if(tagsByKey.get(key) != null) {
            List<Tag> tags = tagsByKey.get(key);
            for (Tag t : tags) {
                if(t.getIndex() == index) {
                    // Breaking right after remove ends the for-each loop before its iterator
                    // advances again, so no ConcurrentModificationException is thrown.
                    tags.remove(t);
                    if(listener != null) {
                        listener.onTagDelete(index);
                    }
                    break;
                }
            }
        }
    }

    public JSONArray toJsonArray() {
        if(tagsByKey == null || tagsByKey.size() == 0) {
            return new JSONArray();
        }
        JSONArray array = new JSONArray();
        // Tags stored under non-null keys never appear in the output.
        List<Tag> tags = tagsByKey.get(null);
        if(tags == null) {
            return array;
        }
        for(Tag t : tags) {
            // 类型为1的标签不导出
            if(t.getType() == 1) {
                continue;
            }
            t.setPosX(t.getPosX());
            t.setPosY(t.getPosY());
            array.add(JSON.toJSON(t));
        }
        return array;
    }
}
