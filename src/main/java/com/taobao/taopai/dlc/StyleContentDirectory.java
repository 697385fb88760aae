/*
 * Directory node for one material type. Loading it fetches the sticker list for its category and
 * type and fills its observable children with ContentItem nodes. Each item starts its metadata
 * download as soon as it is created.
 */
package com.taobao.taopai.dlc;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.paster.PasterType;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StyleContentDirectory extends DownloadableContentNode {
    private final ObservableArrayList<ContentNode> children;
    private final PasterType materialType;
    private final int categoryId;

    public StyleContentDirectory(DownloadableContentCatalog catalog,
            @NonNull PasterType materialType, int categoryId) {
        super(catalog, 3);
        this.children = new ObservableArrayList<>();
        this.materialType = materialType;
        this.categoryId = categoryId;
    }

    @Override
    public void onChildChanged(ContentNode item, int position) {
        // just try to redraw the RecyclerView item
        children.set(position, children.get(position));
    }

    @Override
    public ObservableList<ContentNode> getChildNodes() {
        return this.children;
    }

    @Override
    public long getRuntimeId() {
        return 0;
    }

    @Override
    public String getName() {
        return this.materialType.name;
    }

    @Override
    protected Disposable createLoad() {
        return this.catalog.getDataService().getStickerList(categoryId, 1, 80, materialType)
                .subscribe((result, throwable) ->
                {
                    onItemsLoaded(result, throwable);
                });
    }

    private void onItemsLoaded(PasterData result, Throwable throwable) {
        if (result != null && result.items != null) {
            // The items are built before the list is cleared, so the old children stay until the
            // new ones are ready, and the swap is one clear plus one addAll.
            List<ContentItem> items = new ArrayList<>();
            for (int i = 0, count = result.items.size(); i < count; i++) {
                PasterItemBean itemMeta = result.items.get(i);
                ContentItem item = new ContentItem(catalog, itemMeta);
                // This index is the position that onChildChanged later uses to redraw the item.
                item.setParent(this, i);
                item.startDownload();
                items.add(item);
            }
            this.children.clear();
            this.children.addAll(items);
        }
        // A result with null items still counts as success but leaves the children unchanged.
        onLoadFinished(result != null, throwable);
    }
}
