/*
 * Decides whether a guide is shown by matching the Orange guide strategy against page, type and
 * time window, and limits how often each guide appears. Show counts are kept per guide in shared
 * preferences under one key. Each lookup that passes the time check loads the counts and drops
 * expired entries; while the limit is not reached, it increments the matching counter and writes
 * the list back.
 */
package com.taobao.taopai.business.unipublish.guide;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.unipublish.util.OnionOrange;
import com.taobao.taopai.business.unipublish.util.OnionSharedPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OnionGuideHelper {
    private Context context;

    public OnionGuideHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取显示引导项，返回为空，说明不用显示
     *
     * @param type 显示类型
     * @param page 显示页面
     * @return 查询到的引导项
     */
    public RecordGuideItem findGuideItem(String type, String page) {
        List<RecordGuideItem> all = OnionOrange.getGuideStrategy();
        if (all == null || all.isEmpty()) {
            return null;
        }

        RecordGuideItem resultItem = null;

        for (RecordGuideItem item : all) {
            if (!TextUtils.equals(item.page, page)) {
                continue;
            }
            if (!TextUtils.equals(item.type, type)) {
                continue;
            }

            // parseTimeMillis yields 0 for a malformed time, so a bad startTime sets no lower
            // bound while a bad endTime excludes the item.
            long startTime = parseTimeMillis(item.startTime);
            long endTime = parseTimeMillis(item.endTime);
            long now = System.currentTimeMillis();
            if (now < startTime || now > endTime) {
                continue;
            }

            if (consumeGuideItem(item)) {
                resultItem = item;
            }
            // Only the first item that matches page, type and time is considered. If its show
            // limit is reached the result is null, and later items are not tried.
            return resultItem;
        }

        return resultItem;
    }

    private boolean consumeGuideItem(RecordGuideItem item) {
        List<RecordGuideItem> guides = loadGuideItems();
        RecordGuideItem targetItem = null;
        // The loop has no break, so when several stored counters match, the last one is used.
        for (RecordGuideItem guide : guides) {
            if (guide.matches(item)) {
                targetItem = guide;
            }
        }

        if (targetItem == null) {
            targetItem = item.clone();
            guides.add(targetItem);
        }

        // Example: with maxShowCount 3 and showCount 3, this returns false without saving; a
        // showCount of 2 becomes 3 and the list is stored.
        if (targetItem.showCount >= targetItem.maxShowCount) {
            return false;
        }

        targetItem.showCount = targetItem.showCount + 1;

        OnionSharedPreference.putList(context, "guide_count_store", guides);

        return true;
    }

    private List<RecordGuideItem> loadGuideItems() {
        List<RecordGuideItem> items = OnionSharedPreference.getList(context, "guide_count_store", RecordGuideItem.class);
        if (items == null) {
            return new ArrayList<>();
        }

        // drop stored counters whose guide period has ended
        for (int i = items.size() - 1; i >= 0; i--) {
            RecordGuideItem item = items.get(i);
            // An endTime that cannot be parsed becomes 0, so that entry is always dropped.
            long endTime = parseTimeMillis(item.endTime);
            if (System.currentTimeMillis() > endTime) {
                items.remove(i);
            }
        }

        return items;
    }

    private long parseTimeMillis(String timeStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = format.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
