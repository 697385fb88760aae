/*
 * Root of the downloadable content tree. Loading it asks the data service for material types and
 * turns each one into a StyleContentDirectory child. The children sit in an observable list, so
 * bound adapters follow replacements and redraws.
 */
package com.taobao.taopai.dlc;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.taobao.taopai.business.request.paster.PasterType;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CategoryDirectory extends DownloadableContentNode {
    private final ObservableArrayList<StyleContentDirectory> children;
    private final int typeId;
    private final int pageSize;

    public CategoryDirectory(DownloadableContentCatalog catalog, int typeId, int pageSize) {
        super(catalog, 3);
        this.children = new ObservableArrayList<>();
        this.typeId = typeId;
        this.pageSize = pageSize;
    }

    @Override
    void onChildChanged(ContentNode item, int position) {
        // just try to redraw the RecyclerView item
        children.set(position, children.get(position));
    }

    @Override
    public ObservableList<? extends ContentNode> getChildNodes() {
        return children;
    }

    @Override
    public long getRuntimeId() {
        return 0;
    }

    @Override
    protected Disposable createLoad() {
        return catalog.getDataService().getMaterialTypes("9", typeId, pageSize)
                .subscribe((result, throwable) -> {
                    onCategoriesLoaded(result, throwable);
                })
                ;
    }

    private void onCategoriesLoaded(List<PasterType> result, Throwable throwable) {
        // On a null result the old children are kept. Otherwise the list is cleared and refilled
        // with one addAll, and each child's position equals its index.
        if (result != null) {
            children.clear();
            List<StyleContentDirectory> nodes = new ArrayList<>();
            for (int i = 0, count = result.size(); i < count; i++) {
                PasterType type = result.get(i);
                StyleContentDirectory node = new StyleContentDirectory(this.catalog, type, typeId);
                node.setParent(this, i);
                nodes.add(node);
            }
            children.addAll(nodes);
        }
        // Success means only a non-null result; the throwable is passed on unchanged.
        onLoadFinished(result != null, throwable);
    }

    @Override
    public String getName() {
        return "";
    }

}
