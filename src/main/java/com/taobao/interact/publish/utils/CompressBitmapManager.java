/*
 * Compresses a list of image snapshots in parallel and returns them in one sorted list once all
 * have finished. compressBitmaps shows a progress dialog, numbers each snapshot and starts one
 * CompressBitmapTask per snapshot on its own thread pool. Each finished task adds its result to a
 * shared list under a lock. A null or empty list does nothing, and in that case the listener is
 * never called.
 */
package com.taobao.interact.publish.utils;

import android.content.Context;

import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.task.CompressBitmapTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CompressBitmapManager {
    
    public interface OnCompleteListener{
        void onComplete(ArrayList<ImageSnapshot> imageSnaps);
    }
    
    private Context context;
    private ArrayList<ImageSnapshot>snapshots;
    private Object lock = new Object();
    
    public CompressBitmapManager(Context ctx,ArrayList<ImageSnapshot>snaps) {
        context = ctx;
        snapshots = snaps;
    }

    public void compressBitmaps(final OnCompleteListener listener) {
        if (snapshots != null && !snapshots.isEmpty()) {
            ProgressDialogUtils.show(context, "图片处理中...");
            final ArrayList<ImageSnapshot> results = new ArrayList<ImageSnapshot>();
  
            // With an unbounded queue the pool never grows beyond its 8 core threads, so at most 8
            // compressions run at once.
            final ExecutorService pool = new ThreadPoolExecutor(8, 200, 10,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            for (int i = 0 ; i < snapshots.size(); i++) {
                final ImageSnapshot snap = snapshots.get(i);
                snap.setSequence(i);
                new CompressBitmapTask(context) {
                    @Override
                    protected void onPostExecute(ImageSnapshot result) {
                        super.onPostExecute(result);
                        synchronized (lock) {
                            results.add(result);
                            // The result that brings the count up to the input size sorts the list
                            // by ImageSnapshot's ordering, closes the dialog, notifies the
                            // listener and stops the pool.
                            if(results.size() == snapshots.size()){
                                Collections.sort(results);
                                ProgressDialogUtils.dismiss();
                                listener.onComplete(results);
                                pool.shutdownNow();
                            }
                        }
                    }
                }.executeOnExecutor(pool, snap);
            }
        }
    }
    
}
