/*
 * Receives the rendered bitmap for one page, saves it to the disk cache under a time-based name
 * and records it in the shared results. A null bitmap counts the page as processed instead.
 * Whichever callback makes results plus processed pages equal the page count sorts the results and
 * dispatches completion.
 */
package com.taobao.taopai.business.image.task;

import android.graphics.Bitmap;

import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;

import java.util.Collections;

class EffectCallback implements EffectManager.EffectManagerCallback
{
    final EffectRunnable runnable;
    EffectCallback(EffectRunnable runnable)
    {
        this.runnable = runnable;
    }
    @Override
    public void onCaptured(Bitmap result)
    {
        if (result != null)
        {
            String filename = String.valueOf(System.currentTimeMillis() + hashCode());
            String savePath = DiskLruCacheHelper.saveBitmap(runnable.manager.context, result, filename);
            runnable.image.setPath(savePath);
            runnable.image.setOriginalPath(runnable.item.originalPath);
            // The bitmap is recycled once saved, so it cannot be used after this call.
            result.recycle();
        }
        synchronized (runnable.manager.lock)
        {
            if (result != null)
            {
                runnable.results.add(runnable.image);
            }
            else
            {
                runnable.manager.incrementProcessedCount();
            }
            if (runnable.results.size() == runnable.pages.size() || runnable.manager.getProcessedCount() + runnable.results.size() == runnable.pages.size())
            {
                Collections.sort(runnable.results);
                runnable.manager.dispatchComplete(runnable.results, runnable.listener);
            }
        }
    }
}
