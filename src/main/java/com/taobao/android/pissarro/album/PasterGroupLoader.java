/*
 * Loads sticker groups in two stages. First StickerMappingLoader fetches the remote mapping of
 * group ids to config urls, and the entries matching the requested ids are picked, or the
 * "default" and "hot" entries as a fallback. Then each picked url is downloaded as GBK text
 * through TextDownloader and parsed into a PasterGroup with fastjson. A
 * MultipleDownloadListenerWrapper joins the downloads, so the listener gets all groups at once, in
 * the order of the picked entries. The loader is a lazily created process-wide singleton.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.android.pissarro.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class PasterGroupLoader {
    private static PasterGroupLoader instance;
    private StickerMappingLoader mappingLoader;
    private Context appContext;

    private PasterGroupLoader(Context context) {
        // Keeps the application context so that the long-lived singleton holds no activity.
        this.appContext = context.getApplicationContext();
        mappingLoader = new StickerMappingLoader(context);
    }

    public static PasterGroupLoader getInstance(Context context) {
        // Created lazily without locking, and the first caller's context is the one kept.
        if (instance == null) {
            instance = new PasterGroupLoader(context);
        }
        return instance;
    }

    /**
     * 加载贴纸分组.
     * urls为null,则加载默认的贴纸组.
     */
    public void loadPasterGroups(final List<String> urls, final OnPasterLoaderListener listener) {

        mappingLoader.loadMapping(new StickerMappingLoader.OnMappingCallback() {
            @Override
            public void onMappingSuccess(StickerMappingLoader.Mapping mapping) {
                //过滤下
                List<StickerMappingLoader.MappingItem> filterItems = filterMappingItems(urls, mapping.mapping);
                List<String> realUrls = new ArrayList<>();
                for (StickerMappingLoader.MappingItem item : filterItems) {
                    realUrls.add(item.url);
                }
                // An empty selection reports success with an empty list and starts no downloads.
                if (realUrls.isEmpty()) {
                    listener.onLoaderSuccess(new ArrayList<PasterGroup>());
                    return;
                }
                // One wrapper is shared by all downloads, so their results join into a single
                // callback ordered like realUrls.
                MultipleDownloadListenerWrapper downloadListenerWrapper = new MultipleDownloadListenerWrapper(realUrls, new MultipleDownloadListenerWrapper.MultipleTextListener() {
                    @Override
                    public void onFinish(List<String> texts) {
                        List<PasterGroup> groups = new ArrayList<>();
                        for (String text : texts) {
                            PasterGroup pasterGroup;
                            try {
                                pasterGroup = JSON.parseObject(text, PasterGroup.class);
                            } catch (Exception e) {
                                // Text that fails to parse is skipped, so the listener can receive
                                // fewer groups than urls were downloaded.
                                continue;
                            }
                            groups.add(pasterGroup);
                        }
                        listener.onLoaderSuccess(groups);
                    }

                    @Override
                    public void onFail(String msg) {
                        listener.onLoaderFail(msg);
                    }
                });
                for (String url : realUrls) {
                    // Each url gets its own TextDownloader, but they share one static executor, so
                    // cached reads run one after another.
                    TextDownloader textDownloader = new TextDownloader(appContext);
                    textDownloader.download(url, "gbk", downloadListenerWrapper);
                }

            }

            @Override
            public void onMappingFailed(String msg) {
                listener.onLoaderFail(msg);
            }
        });

    }

    /**
     * @return 根据传进来的urls过滤，如果urls为null或者过滤后为空,则返回默认的选项
     */
    private List<StickerMappingLoader.MappingItem> filterMappingItems(List<String> urls, List<StickerMappingLoader.MappingItem> mappingItems) {

        List<StickerMappingLoader.MappingItem> filterItems = new ArrayList<>();
        // The urls argument holds ids, matched case-insensitively against item.id, with the first
        // match taken per id in request order. For example, a request ["Hot", "x"] against items
        // [default, hot] selects [hot], because x matches nothing.
        if (!Collections.isEmpty(urls)) {
            for (String url : urls) {
                for (StickerMappingLoader.MappingItem item : mappingItems) {
                    if (url.equalsIgnoreCase(item.id)) {
                        filterItems.add(item);
                        break;
                    }
                }
            }
        }
        // If no ids were given or none matched, every item whose id is "default" or "hot" is
        // taken, in mapping order.
        if (Collections.isEmpty(filterItems)) {
            for (StickerMappingLoader.MappingItem item : mappingItems) {
                if ("default".equalsIgnoreCase(item.id)) {
                    filterItems.add(item);
                } else if ("hot".equalsIgnoreCase(item.id)) {
                    filterItems.add(item);
                }
            }
        }
        return filterItems;
    }


    public interface OnPasterLoaderListener {

        void onLoaderSuccess(List<PasterGroup> pasterGroups);

        void onLoaderFail(String msg);

    }


}
