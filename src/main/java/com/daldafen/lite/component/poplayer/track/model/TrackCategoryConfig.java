/*
 * Parsed config whose lists have to be turned into lookup maps by generateHitMap before
 * getCategoryHit can answer true.
 */
package com.daldafen.lite.component.poplayer.track.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按类别开关的上报配置：enable 总开关，categories 是开着的类别，sampleCategories 是采样上报也开着的类别。
 */
public class TrackCategoryConfig {
    public boolean enable;
    public List<String> categories;
    public List<String> sampleCategories;

    /**
     * Transient, so serialization skips them; they start empty, so every lookup is false until
     * generateHitMap runs.
     */
    private transient Map<String, Boolean> hitMap = new HashMap<>();
    private transient Map<String, Boolean> sampleHitMap = new HashMap<>();

    /**
     * 解析后调用，把类别列表变成查找表。
     */
    public void generateHitMap() {
        // Fresh maps on every call, so a category removed from the list disappears from the lookup
        // after the next call.
        Map<String, Boolean> hits = new HashMap<>();
        if (categories != null) {
            for (String category : categories) {
                hits.put(category, true);
            }
        }
        Map<String, Boolean> sampleHits = new HashMap<>();
        if (sampleCategories != null) {
            for (String category : sampleCategories) {
                sampleHits.put(category, true);
            }
        }
        hitMap = hits;
        sampleHitMap = sampleHits;
    }

    public boolean getCategoryHit(String category, boolean isSample) {
        if (!enable || category == null) {
            return false;
        }
        Map<String, Boolean> map = isSample ? sampleHitMap : hitMap;
        // Example: with enable true and categories [a], getCategoryHit("a", false) is true, and
        // getCategoryHit("a", true) is true only if a is also in sampleCategories.
        return map != null && Boolean.TRUE.equals(map.get(category));
    }
}
