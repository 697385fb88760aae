/*
 * Owns the filter list behind the filter strip and takes each entry from listing to a usable local
 * package. initFilterList seeds the list with a built-in "无滤镜" entry at index 0 and, when no list
 * is handed in, fetches the category's filters from DataService. Each loaded entry then has its
 * material content requested, which supplies a download URL that is fetched through the
 * DownloadableContentCache. A downloaded archive is parsed into a filter document that fills in
 * the entry's title and directory, after which MaterialCallback.updateFilterItemStatus lets the UI
 * mark the entry ready. SharedPreferences keys of the form "tp_" plus tid record which materials
 * were downloaded before.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.api.content.FilterDocument2;
import com.taobao.tixel.api.content.StickerDocuments;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class FilterManager {
    private final Context context;
    private MaterialCallback materialCallback;
    private final DownloadableContentCache contentCache;
    private DataService dataService;
    private final int categoryId;
    /**
     * Holds the list request made in loadFilterList.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    public FilterRes1 defaultFilter;
    private ArrayList<FilterRes1> filterList;

    public FilterManager(Context context, DataService dataService, DownloadableContentCache contentCache, int categoryId) {
        this.context = context;
        this.contentCache =contentCache;
        this.dataService = dataService;
        this.categoryId = categoryId;
        initDefaultFilter();
    }

    /**
     * The built-in entry has id 0, an empty tid, status 1 and is chosen from the start. Loaded
     * entries get ids from 1 upward.
     */
    public void initDefaultFilter() {
        defaultFilter = new FilterRes1();
        defaultFilter.id = 0;
        defaultFilter.status = 1;
        defaultFilter.name = "无滤镜";
        defaultFilter.choosed = true;
        defaultFilter.drawableId = R.drawable.taopai_filter_none_131;
        defaultFilter.tid = "";
    }

    /**
     * Returns the first entry whose name equals the argument, or -1 for null or no match.
     * filterList must already be set by initFilterList or getFilterList.
     */
    public int findFilterIndex(String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < filterList.size(); i++) {
            FilterRes1 filterRes1 = filterList.get(i);
            if (name.equals(filterRes1.name)) {
                return i;
            }
        }
        return -1;
    }

    public interface MaterialCallback {
        void onFilterUpdate(ArrayList<FilterRes1> itemFilterBeanList);

        void onFaceUpdate();

        void onItemOnClick(FilterRes1 data, int selectIndex);

        void updateFilterItemStatus(String materialUrl);
    }

    public void setMaterialCallback(MaterialCallback callback) {
        this.materialCallback = callback;
    }

    //根据material获取到滤镜的下载地址（1.获取到列表的下载地址、获取到滤镜的下载地址）
    public void onMaterialContentReady(String tid, MaterialContent material) {
        if (filterList != null && filterList.size() > 0) {
            if (material == null) {
                return;
            }
            for (int i = 1; i < filterList.size(); i++) {
                FilterRes1 item = filterList.get(i);
                if (item.tid.equals(tid)) {
                    item.zipUrl = material.downloadUrl;
                    // If the tid was downloaded before and the entry has no directory yet, this
                    // already starts a download, in addition to the one below.
                    checkLocalFilter(tid, item, i);
                    item.status = 1;
                    item.filterIndex = i;
                    //去下载数据（下载到本地）
                    downloadMaterial(tid, material.downloadUrl, i);
                }
            }
        }
    }

    /**
     * 根据tid请求滤镜的物料内容
     */
    public void requestMaterial(final String tid) {
        //根据tid获取（物料的content）
        dataService.getVideoMaterialContentParsed(tid).subscribe(new BiConsumer<MaterialContent, Throwable>() {
            @Override
            public void accept(MaterialContent material, Throwable e) {
                // The result and the error arrive in the same callback; only the material is
                // passed on.
                onMaterialContentReady(tid, material);
            }
        });

    }
    public void applyDocument(final FilterDocument2 doc, String materialUrl, File local) {
        // Fills in every entry downloaded from materialUrl, matched with Objects.equals so a null
        // zipUrl only matches a null URL. The displayed name is replaced by the title from the
        // document.
        if (filterList != null && filterList.size() > 0) {
            if (doc == null) {
                return;
            }
            for (int i = 1; i < filterList.size(); i++) {
                FilterRes1 item = filterList.get(i);
                if (!Objects.equals(item.zipUrl, materialUrl)) {
                    continue;
                }
                item.status = 1;
                item.name = StickerDocuments.getFilterTitle(doc);
                item.dir = local;
                if (local != null) {
                    item.dirPath = local.getAbsolutePath();
                }
            }
        }
    }

    //获取默认的滤镜列表
    public ArrayList<FilterRes1> initFilterList(ArrayList<FilterRes1> filters) {
        this.filterList = filters;
        if (filterList != null && !filterList.isEmpty()) {
            return filterList;
        }
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        filterList.add(defaultFilter);
        loadFilterList(categoryId);
        return filterList;
    }

    /**
     * Creates an empty list lazily, without the default entry.
     */
    public ArrayList<FilterRes1> getFilterList(){
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        return filterList;
    }

    public void loadFilterList(int categoryId) {
        //请求滤镜列表
        PasterType pasterType = new PasterType();
        // Filters are asked for with the fixed arguments 1 and 80. A failed request is swallowed,
        // so the list keeps only the default entry and onFilterUpdate is never called.
        disposables.add(dataService.getFilterList(categoryId, 1, 80, pasterType).doFinally(new Action() {
            @Override
            public void run(){
            }
        }).subscribe(new Consumer<PasterData>() {
                    @Override
                    public void accept(PasterData pasterDataResponse) {
                        onFilterListLoaded(pasterDataResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }
        ));

    }
    //数据加载成功
    private ArrayList<FilterRes1> onFilterListLoaded(PasterData data) {
        if (data != null && data.items != null && data.items.size() > 0) {
            for (int i = 0; i < data.items.size(); i++) {
                FilterRes1 filter = new FilterRes1();
                filter.logo = data.items.get(i).coverUrl;
                // Ids start at 1 because index 0 already holds the default entry, so the list
                // position and id agree when the list started with that single entry.
                filter.id = (i + 1);
                filter.tid = data.items.get(i).tid;
                filter.name = data.items.get(i).name;
                filterList.add(filter);
                // One material request per loaded filter; each answer comes back through
                // onMaterialContentReady.
                requestMaterial(data.items.get(i).tid);
            }
        }
        // Called even when the response held no items.
        if (materialCallback != null) {
            materialCallback.onFilterUpdate(filterList);
        }

        return filterList;
    }

    //下载数据：tid用来唯一标示本地数据
    public void downloadMaterial(String tid,String url,int filterIndex) {
        if (url != null && tid != null) {
            // The tid keys the cached archive. On success the file is parsed; on failure the error
            // is reported with the same type code, tid and URL.
            contentCache.addArchiveToCache(14, tid, url).subscribe((file, throwable2) -> {
                if (file != null) {
                    parseMaterialFile(file,url);
                }
                else {
                    MediaModuleTracker.INSTANCE.onResourceDownloadError(14, tid, url, throwable2);
                }
            });
        } else {
            // A missing tid or URL is only reported and nothing is downloaded.
            Trackers.reportFormatted("DLC_NOT_READY",null, "tid=%s url=%s", tid, url);
        }
    }


    //解析下载好的滤镜包并通知回调
    private void parseMaterialFile(File file,String materialUrl) {
        // If loading the document throws, the error is printed and the callback is skipped, so the
        // UI never marks that entry ready.
        try {
            applyDocument(StickerDocuments.loadFilterDocument(file),materialUrl,file);
            if (materialCallback != null) {
                materialCallback.updateFilterItemStatus(materialUrl);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //操作事件
    public void notifyItemClicked(FilterRes1 data, int offsetIndex){
        if (materialCallback != null) {
            materialCallback.onItemOnClick(data, offsetIndex);
        }
    }

    /**
     * apply() writes the preference in the background, so the method returns before the value
     * reaches disk.
     */
    public static void saveString(Context context, String id_key, String tid) {
        SharedPreferences preferences = context.getSharedPreferences("tpfilter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(id_key, tid);
        editor.apply();
    }

    /**
     * The key is looked up as given, so callers pass "tp_" plus tid. An absent key reads as "" and
     * gives false.
     */
    static boolean isTrackedTid(Context context, String tid) {
        String result = context.getSharedPreferences("tpfilter", Context.MODE_PRIVATE).getString(tid, "");
        return !result.isEmpty() && !result.equals("");
    }

    //校验本地是否存在
    public void checkLocalFilter(String tid, FilterRes1 filterRes, int filterIndex) {
        // Uses filterRes.tid for the key but passes the tid argument on to the download.
        String localTid = "tp_" + filterRes.tid;
        if (FilterManager.isTrackedTid(context, localTid)) {
            //有缓存
            filterRes.status = 1;
            // A tracked entry with a directory already set is only marked ready, with no new
            // download.
            if (filterRes.dir == null){
                downloadMaterial(tid, filterRes.zipUrl,filterIndex);
            }
        }
    }

}
