/*
 * Process-wide index that maps each group id to its URLs and the integer ids under which their
 * bitmaps were stored in gcanvas session resources. Only ids live here, and width and height are
 * fetched back from gcanvas on each lookup. putGroup stores loaded bitmaps and assigns ids,
 * lookups accept an id, a digit string or a URL, and removeGroup drops a group's index. Every
 * public method is synchronized on the single instance, so the map and the id counter share one
 * lock.
 */
package com.alibaba.mobile.tinycanvas.misc;

import android.text.TextUtils;

import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.taobao.gcanvas.misc.CanvasImageResource;
import com.taobao.gcanvas.misc.CanvasSessionResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片数据缓存
 */
public class TinyImageCache {
    private static TinyImageCache instance;

    /**
     * Pre-incremented by nextId, so the first id handed out is 10001 and later ids only grow.
     */
    private int idCounter = 10000;

    /**
     * [groupId]: [url]:cacheId
     */
    private Map<String, Map<String, Integer>> groups = new HashMap<String, Map<String, Integer>>();

    private TinyImageCache() {

    }

    public static synchronized TinyImageCache getInstance() {
        if (instance == null) {
            instance = new TinyImageCache();
        }
        return instance;
    }

    /**
     * Integer values and all-digit strings are treated as ids, anything else as a URL; for
     * example, the string "10001" looks up id 10001, while "a.png" looks up by URL. A null value
     * returns null.
     */
    public synchronized TinyImageCacheData getDataByValue(String groupId, Object idOrUrl) {
        if (idOrUrl == null) {
            return null;
        }

        if (idOrUrl instanceof Integer) {
            return getDataById(groupId, (Integer) idOrUrl);
        }

        String sValue = TinyCanvasUtil.toStringValue(idOrUrl);

        if (TinyCanvasUtil.isDigit(sValue)) {
            return getDataById(groupId, Integer.valueOf(sValue));
        }

        return getDataByUrl(groupId, sValue);
    }

    /**
     * Reverse lookup: scans the group's URL-to-id map for the first URL whose id matches, then
     * resolves through getDataByUrl. If nothing matches, the URL stays empty and that call returns
     * null. A negative id or an empty group id returns null at once.
     */
    public synchronized TinyImageCacheData getDataById(String groupId, int id) {
        if (TextUtils.isEmpty(groupId) || id < 0) {
            return null;
        }

        Map<String, Integer> group = groups.get(groupId);

        if (group == null) {
            return null;
        }

        String url = "";

        for (String urlKey : group.keySet()) {
            int idTmp = group.get(urlKey);
            if (idTmp == id) {
                url = urlKey;
                break;
            }
        }

        return getDataByUrl(groupId, url);
    }

    public synchronized TinyImageCacheData getDataByUrl(String groupId, String url) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(url)) {
            return null;
        }

        Map<String, Integer> group = groups.get(groupId);

        if (group == null) {
            return null;
        }

        if (!group.containsKey(url)) {
            return null;
        }

        Integer id = group.get(url);

        if (id == null) {
            return null;
        }

        //向 gcanvas 请求数据并生成 CacheData
        CanvasImageResource canvasImageResource = CanvasSessionResourceHelper.getImage(groupId, String.valueOf(id), 0);
        // A URL indexed here but absent from gcanvas yields null; width and height come only from
        // the gcanvas resource.
        if (canvasImageResource != null) {
            TinyImageCacheData tcData = new TinyImageCacheData(id, canvasImageResource.getWidth(), canvasImageResource.getHeight());
            return tcData;
        }

        return null;
    }


    /**
     * Drops only this index's entry for the group; an empty or unknown group id does nothing.
     */
    public synchronized void removeGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        Map<String, Integer> group = groups.get(groupId);
        if (group != null) {
            TinyLogUtils.logInfoWithTag("Canvas:Tiny", "TinyImageCache removeGroup:"+groupId);
            Object[] ids = group.values().toArray();

            if (ids.length > 0) {
                int[] array = new int[ids.length];
                List idList = new ArrayList();
                for (int i = 0; i < ids.length; i++) {
                    array[i] = (Integer) ids[i];
                    idList.add(String.valueOf(array[i]));
                }
            }

            // 在缓存中删除
            groups.remove(groupId);
        }
    }

    /**
     * Creates the group on first use, even when items is empty. Only items with a bitmap and no
     * positive cacheId are considered, so results from a cache hit, which carry no bitmap, are
     * skipped. Each considered item gets its cacheId written back, so the caller's list reports
     * the id.
     */
    public synchronized void putGroup(String groupId, List<TinyImageLoadResult> items) {
        Map<String, Integer> group = groups.get(groupId);

        if (group == null) {
            group = new HashMap<String, Integer>();
            groups.put(groupId, group);
        }

        TinyLogUtils.logWarnWithTag("Canvas:Tiny", String.format("put: getGroup(%s)=%s", groupId, group));

        for (int i = 0; i < items.size(); i++) {
            TinyImageLoadResult item = items.get(i);

            if (item.bitmap != null && item.cacheId <= 0) {
                Integer idTmp = group.get(item.url);

                // A new URL gets the next id and is handed to gcanvas under that id as a string.
                // It is indexed only if gcanvas accepts it: a successful put of id 10001 maps the
                // URL to 10001, while a rejected put leaves the URL unindexed and its cacheId at
                // -1.
                if (idTmp == null) { //append
                    Integer id = nextId();
                    boolean success = false;

                    //  保存到 gcanvas
                    CanvasImageResource canvasImageResource = new CanvasImageResource(String.valueOf(id), item.bitmap);
                    canvasImageResource.setUrl(item.url);
                    success= CanvasSessionResourceHelper.putImage(groupId, canvasImageResource);
                    TinyLogUtils.logInfoWithTag("Canvas:Tiny", "put to ImageResource:"+groupId+", "+id+","+success);
                    if (success) {
                        group.put(item.url, id);
                    }

                    if (success) {
                        item.cacheId = id;
                    } else {
                        item.cacheId = -1;
                    }
                }
                else { //replace
                    // A URL already indexed reuses its id, and its bitmap is not stored again.
                    item.cacheId= idTmp;
                }
            }
        }
    }

    /**
     * Synchronized like the rest of the cache, so concurrent putGroup calls never receive the same
     * id.
     */
    public synchronized int nextId() {
        idCounter++;
        return idCounter;
    }

}
