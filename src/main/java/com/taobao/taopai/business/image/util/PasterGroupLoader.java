/*
 * Loads sticker groups. It fetches the id-to-URL mapping, picks the entries for the requested
 * group ids or a default set, downloads each entry's JSON text and parses it into PasterGroup
 * objects. MultipleDownloadListenerWrapper puts the texts back into mapping order before parsing,
 * and results reach the caller only through the listener.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.logging.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸组加载
 */

public class PasterGroupLoader {
    /**
     * Created lazily on the first getInstance call; later calls ignore their context argument.
     */
    private static PasterGroupLoader instance;

    private Context context;
    private StickerMappingLoader mappingLoader;

    public static PasterGroupLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PasterGroupLoader(context);
        }
        return instance;
    }

    private PasterGroupLoader(Context context) {
        this.context = context.getApplicationContext();
        this.mappingLoader = new StickerMappingLoader(context);
    }

    public void load(List<String> groupIds, OnPasterLoaderListener listener) {
        mappingLoader.loadMapping(new StickerMappingLoader.OnMappingCallback() {
            @Override
            public void onMappingSuccess(StickerMappingLoader.Mapping mapping) {
                // Only the URLs of the selected items are downloaded; an empty selection is
                // answered with an empty list and no download.
                List<StickerMappingLoader.MappingItem> items = filterItems(groupIds, mapping.mapping);
                List<String> urls = new ArrayList<>();
                for (StickerMappingLoader.MappingItem item : items) {
                    urls.add(item.url);
                }
                if (urls.isEmpty()) {
                    listener.onLoaderSuccess(new ArrayList<PasterGroup>());
                    return;
                }
                // One wrapper is shared by all downloads below. It parses only after every URL has
                // finished and forwards each failure separately, so onLoaderFail can run more than
                // once.
                MultipleDownloadListenerWrapper listenerWrapper =
                    new MultipleDownloadListenerWrapper(urls, new MultipleDownloadListenerWrapper.MultipleTextListener() {

                        @Override
                        public void onFail(String msg) {
                            listener.onLoaderFail(msg);
                        }

                        @Override
                        public void onFinish(List<String> texts) {
                            List<PasterGroup> result = new ArrayList<>();
                            for (String text : texts) {
                                PasterGroup paserGroup = JSON.parseObject(text, PasterGroup.class);
                                result.add(paserGroup);
                            }
                            listener.onLoaderSuccess(result);

                        }
                    });
                // Texts are decoded as GBK; if the runtime lacks that charset, the error is logged
                // and charset stays null for the downloads.
                Charset charset = null;
                try {
                    charset = Charset.forName("gbk");
                } catch (Throwable e) {
                    Log.error("PasterGroupLoader", "gbk charset not supported", e);
                }
                for (String urlGroup : urls) {
                    TextDownloader textDownloader = new TextDownloader(context);
                    textDownloader.download(urlGroup, charset, listenerWrapper);

                }
            }

            @Override
            public void onMappingFailed(String msg) {
                listener.onLoaderFail(msg);

            }
        });
    }

    /**
     * Matches each requested id, case-insensitively and in request order, to the first mapping
     * item with that id; ids without a match are skipped. If nothing matched or no ids were given,
     * it falls back to every item whose id is default or hot, in mapping order. Example: ids
     * [summer] against items [hot, food, default] match nothing and give [hot, default].
     */
    private List<StickerMappingLoader.MappingItem> filterItems(List<String> groupIds,
                                                                List<StickerMappingLoader.MappingItem> srcItems) {
        List<StickerMappingLoader.MappingItem> result = new ArrayList<>();
        if (!Collections.isNullOrEmpty(groupIds)) {
            for (String id : groupIds) {
                for (StickerMappingLoader.MappingItem mappingItem : srcItems) {
                    if (id.equalsIgnoreCase(mappingItem.id)) {
                        result.add(mappingItem);
                        break;
                    }
                }
            }
        }
        if (Collections.isNullOrEmpty(result)) {
            for (StickerMappingLoader.MappingItem mappingItem : srcItems) {
                if ("default".equalsIgnoreCase(mappingItem.id)) {
                    result.add(mappingItem);
                } else if("hot".equalsIgnoreCase(mappingItem.id)) {
                    result.add(mappingItem);
                }
            }
        }

        return result;
    }

    public interface  OnPasterLoaderListener {
        void onLoaderSuccess(List<PasterGroup> pasterGroups);
        void onLoaderFail(String msg);
    }
}
