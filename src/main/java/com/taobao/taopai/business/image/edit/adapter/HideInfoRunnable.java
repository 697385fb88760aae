/*
 * A deferred task that only hides a page's info container through the adapter; it is used after a
 * retried load, where the listener has already been told of the bitmap.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.widget.RelativeLayout;

import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment.PageItem;

class HideInfoRunnable implements Runnable {
    final MultipleEditAdapter owner;
    final PageItem item;
    final RelativeLayout layout;
    HideInfoRunnable(MultipleEditAdapter owner, PageItem item, RelativeLayout layout) {
        this.owner = owner;
        this.item = item;
        this.layout = layout;
    }

    @Override public void run() {
        owner.hideInfoContainer(item, layout);
    }
}
