/*
 * Two concurrent maps, both keyed by keyword, hold a copied result list and the page size it was
 * stored with. setCacheData overwrites both entries and clearCache drops both.
 */
package com.taobao.message.search.engine;

import com.taobao.message.search.engine.module.MessageSearchModelWap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息搜索结果缓存：按关键字保存一次查询的全部结果和页大小，翻页时从这里按页取（页码从 1 开始）。
 */
public class MessageSearchCache {

    private final Map<String, List<MessageSearchModelWap>> results = new ConcurrentHashMap<>();

    private final Map<String, Integer> pageSizes = new ConcurrentHashMap<>();

    public void setCacheData(String keyword, int pageSize, List<MessageSearchModelWap> list) {
        // The list is copied, so later changes to the caller's list do not reach the cache.
        results.put(keyword, new ArrayList<>(list));
        pageSizes.put(keyword, pageSize);
    }

    /**
     * The page of a cached keyword (empty past the end), or null when nothing is cached for this
     * keyword and page size.
     */
    public List<MessageSearchModelWap> getCacheData(String keyword, int pageIndex, int pageSize) {
        List<MessageSearchModelWap> list = results.get(keyword);
        Integer cachedPageSize = pageSizes.get(keyword);
        // A page size different from the cached one counts as a miss, because pages would be cut
        // at other points. A size of 0 or less is also a miss.
        if (list == null || cachedPageSize == null || cachedPageSize != pageSize || pageSize <= 0) {
            return null;
        }
        // A pageIndex of 0 or less is read as page 1. Example: pageIndex 3 with pageSize 20 gives
        // from 40, so items 40 to 59 come back, or fewer if the list ends sooner.
        int from = Math.max(pageIndex - 1, 0) * pageSize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        // A copy is returned, so callers cannot change the cached list through it.
        return new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    public void clearCache(String keyword) {
        results.remove(keyword);
        pageSizes.remove(keyword);
    }
}
