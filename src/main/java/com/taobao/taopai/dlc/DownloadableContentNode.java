/*
 * Tracks a piece of downloadable content through two steps, download and then load into memory, as
 * bit flags in an int and as two pending Disposable tasks. startDownload and loadContent each
 * start their task only when none is pending and that step is not done yet, and loadContent also
 * needs the downloaded bit. Subclasses supply the tasks and report back through onDownloadFinished
 * and onLoadFinished. These set the bit on success, drop the task, keep the error and tell the
 * parent and observers of the change.
 */
package com.taobao.taopai.dlc;

import android.databinding.BaseObservable;
import android.databinding.ObservableList;
import android.support.annotation.Nullable;

import io.reactivex.disposables.Disposable;

abstract class DownloadableContentNode extends BaseObservable implements ContentNode {
    /**
     * Set by setParent and paired with index, which is passed back to the parent on each change.
     * When it is null only observers are told.
     */
    private DownloadableContentNode parent;

    private int index;

    protected final DownloadableContentCatalog catalog;

    // state flags: 2 = downloaded, 4 = content loaded
    private int state;

    private Disposable downloadTask;

    private Disposable loadTask;

    private Throwable error;

    public DownloadableContentNode(
        DownloadableContentCatalog catalog,
        int state)
    {
        this.catalog = catalog;
        this.state = state;
    }

    /**
     * Notify the parent of state changed.
     */
    private void notifyParentChanged() {
        DownloadableContentNode parent_;
        if (null != (parent_ = this.parent)) {
            parent_.onChildChanged(this, index);
        }

        notifyChange();
    }

    /**
     * Set the parent node.
     * @param parent
     * @param index
     */
    void setParent(DownloadableContentNode parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    /**
     * A failed download leaves bit 2 clear, so a later startDownload tries again. The error is
     * stored as passed, so hasError follows the last report.
     */
    protected void onDownloadFinished(boolean success, Throwable error) {
        if (success) {
            state |= 2;
        }
        downloadTask = null;
        this.error = error;
        notifyParentChanged();
    }

    /**
     * @return if the current node is downloading or loading
     */
    public boolean isLoading() {
        return (downloadTask != null) || (loadTask != null);
    }

    /**
     * data is loaded in memory.
     */
    @Override
    public boolean hasContent() {
        return (state & 4) != 0;
    }

    @Override
    public boolean hasError() {
        return error != null;
    }

    /**
     * Unlike loadContent, this sends no change notice when the task starts. With the default
     * createDownload the task stays null, so isLoading stays false and the call can be repeated.
     */
    public final void startDownload() {
        if (downloadTask != null) {
            return;
        }

        if ((state & 2) != 0) {
            return;
        }

        error = null;
        downloadTask = createDownload();
    }

    /**
     * Load the downloaded content.
     */
    @Override
    public void loadContent() {
        if (loadTask != null) {
            return;
        }

        int state = this.state;
        if ((state & 4) != 0) {
            return;
        }

        if ((state & 2) == 0) {
            return;
        }

        error = null;
        loadTask = createLoad();

        notifyParentChanged();
    }

    protected void onLoadFinished(boolean success, Throwable error) {
        if (success) {
            state |= 4;
        }
        loadTask = null;
        this.error = error;
        notifyParentChanged();
    }

    /**
     * Creating load task
     */
    @Nullable
    protected abstract Disposable createLoad();

    @Nullable
    protected Disposable createDownload() {
        return null;
    }

    void onChildChanged(ContentNode node, int index) {}

    @Override
    public ObservableList<? extends ContentNode> getChildNodes() {
        return null;
    }
}
