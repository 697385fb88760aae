/*
 * Tracks which downloadable content item is selected across style directories, and delays a
 * selection until the item's content has loaded. showItem selects at once when the item already
 * has content. Otherwise it parks the item as pending, subscribes to its changes and starts
 * loading, and applyPending promotes it through selectItem once content is present. selectItem
 * tells the old and the new directory about the child change so their lists can rebind, then fires
 * a change on this observable. Only one item waits at a time, and a newer request unsubscribes the
 * older one.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.Observable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.dlc.CategoryDirectory;
import com.taobao.taopai.dlc.ContentItem;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.dlc.StyleContentDirectory;

public class CatalogNavigation extends BaseObservable {

    /**
     * Fixed for the object's life; getCategories shares this tree with the window and pager
     * adapters.
     */
    private final CategoryDirectory categories;

    private StyleContentDirectory selectedDirectory;
    private ContentItem selectedItem;

    private StyleContentDirectory pendingDirectory;
    private ContentItem pendingItem;
    /**
     * -1 means nothing is selected; the value is passed back to onChildChanged as the old item's
     * position.
     */
    private int selectedIndex = -1;
    /**
     * Position of the waiting item inside pendingDirectory; reset to -1 whenever the pending slot
     * is cleared.
     */
    private int pendingIndex;

    /**
     * Attached only to the current pending item; every property change on it retries applyPending,
     * which ignores changes until hasContent is true.
     */
    private final OnPropertyChangedCallback contentListener = new OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            applyPending();
        }
    };

    public CategoryDirectory getCategories() {
        return this.categories;
    }

    public CatalogNavigation(DownloadableContentCatalog catalog, CategoryDirectory categories) {
        this.categories = categories;
    }

    /**
     * Replaces the pending slot. The old item's listener is removed first, so a late load of an
     * abandoned item cannot select it. A null item clears the slot without starting a load.
     */
    private void bindPending(@Nullable StyleContentDirectory directory,
                             @Nullable ContentItem item, int index) {
        if (this.pendingItem != null) {
            this.pendingItem.removeOnPropertyChangedCallback(this.contentListener);
        }

        this.pendingDirectory = directory;
        this.pendingItem = item;
        this.pendingIndex = index;

        if (item != null) {
            // Registering before loadContent keeps a change raised during that call from being
            // missed.
            item.addOnPropertyChangedCallback(this.contentListener);
            item.loadContent();
        }
    }

    private void applyPending() {
        // Both checks run on each notification, so progress updates before the content exists do
        // nothing.
        if (null == this.pendingItem) return;
        if (!this.pendingItem.hasContent()) return;

        ContentItem item = this.pendingItem;
        StyleContentDirectory directory = this.pendingDirectory;
        int index = this.pendingIndex;

        // Clearing the slot first unsubscribes the listener, so later notifications from this item
        // no longer reach applyPending.
        this.bindPending(null, null, -1);

        this.selectItem(directory, item, index);
    }

    @Bindable
    public PasterItemBean getSelectedMetadata() {
        // Null when nothing is selected.
        ContentItem item = this.selectedItem;
        return item != null ? item.getMetadata() : null;
    }

    private void selectItem(@Nullable StyleContentDirectory directory,
                            @Nullable ContentItem item, int index) {
        // same as old item
        StyleContentDirectory oldDirectory = this.selectedDirectory;
        ContentItem oldItem = this.selectedItem;
        int oldIndex = this.selectedIndex;
        // Identity check: selecting the same instance again changes nothing and fires no
        // notification, even when the directory or index differ.
        if (oldItem == item) {
            return;
        }

        this.selectedDirectory = directory;
        this.selectedItem = item;
        this.selectedIndex = index;

        // Old directory first, then new. Example: moving from index 2 in directory A to index 0 in
        // directory B calls A.onChildChanged(old, 2), then B.onChildChanged(new, 0).
        if (oldDirectory != null && oldItem != null) {
            oldDirectory.onChildChanged(oldItem, oldIndex);
        }

        StyleContentDirectory dir = this.selectedDirectory;
        if (dir != null) {
            ContentItem itm = this.selectedItem;
            if (itm != null) {
                dir.onChildChanged(itm, this.selectedIndex);
            }
        }

        // fire property changed notification.
        this.notifyPropertyChanged(15);
    }

    public boolean isSelected(ContentItem item) {
        return this.selectedItem == item;
    }


    /**
     * Entry point for a tap. A tap on an unloaded item makes it pending and starts a download, and
     * the selection changes only when content arrives. A tap on a loaded item drops any pending
     * one and selects at once.
     */
    public void showItem(@NonNull StyleContentDirectory directory,
                         @NonNull ContentItem item, int index) {
        if (!item.hasContent()) {
            this.bindPending(directory, item, index);
            return;
        }

        this.bindPending(null, null, -1);

        // same as old item, do nothing.
        if (this.isSelected(item) && item.getMetadata().itemId != null) {
            return;
        }

        this.selectItem(directory, item, index);
    }

    /**
     * Drops the selection, notifying its directory, and abandons any item still waiting for
     * content.
     */
    public void clear() {
        this.selectItem(null, null, -1);
        this.bindPending(null, null, -1);
    }
}
