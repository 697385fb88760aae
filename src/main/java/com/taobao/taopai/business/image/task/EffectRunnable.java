/*
 * Carries one expanded page onto a pool thread, together with the state its render shares with the
 * other pages: the manager, the shared results and page lists, and the listener.
 */
package com.taobao.taopai.business.image.task;

import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment.PageItem;
import com.taobao.taopai.business.image.external.Image;

import java.util.List;

class EffectRunnable implements Runnable
{
    final EffectManager manager;
    final PageItem item;
    final int index;
    final Image image;
    final List results;
    final List pages;
    final EffectManager.OnCompleteListener listener;

    EffectRunnable(EffectManager manager, PageItem item, int index, Image image, List results, List pages, EffectManager.OnCompleteListener listener)
    {
        this.manager = manager;
        this.item = item;
        this.index = index;
        this.image = image;
        this.results = results;
        this.pages = pages;
        this.listener = listener;
    }
    @Override
    public void run()
    {
        // The callback reads these fields back to save the bitmap and decide completion.
        manager.processPage(item, index, new EffectCallback(this));
    }
}
