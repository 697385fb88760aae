/*
 * Compresses a list of media images in parallel with one CompressTask each on a shared pool. It
 * collects the results and calls the listener once, with the whole list sorted, while a progress
 * dialog covers the run. When Pissarro reports ready, compression is skipped and the listener
 * receives Images wrapping the original paths, synchronously.
 */
package com.taobao.android.pissarro.task;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.android.pissarro.util.Collections;
import com.taobao.android.pissarro.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 压缩任务管理
 */
@SuppressWarnings("unchecked")
public class CompressTaskManager {

    /**
     * Shared by all instances. With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never
     * adds threads past the 4 core ones, because the queue never rejects a task.
     */
    static final ExecutorService executor = new ThreadPoolExecutor(4, 200,
            10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("pissarro-compressmanger-pool"));

    private ProgressDialog progressDialog;

    private Object lock = new Object();

    private Context context;

    public interface OnCompressListener {
        void onComplete(List<Image> images);

    }

    public CompressTaskManager(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    public void compress(List<MediaImage> mediaImages, final OnCompressListener listener) {
        // For an empty list the listener is never called.
        if (Collections.isEmpty(mediaImages)) return;
        final List<Image> result = new ArrayList<Image>();
        if (Pissarro.getInstance().isReady()) {
            for (MediaImage media : mediaImages) {
                Image image = new Image();
                image.setPath(media.getPath());
                result.add(image);
            }
            // In this branch the listener runs on the caller's thread, and the Images carry no
            // sequence.
            listener.onComplete(result);
            String message = "artwork mode = " + result;
            return;
        }
        progressDialog.show();
        final int count = mediaImages.size();
        for (int i = 0; i < mediaImages.size(); i++) {
            MediaImage media = mediaImages.get(i);
            // Tasks can finish in any order, so each one carries its input position before the
            // results are sorted.
            media.setSequence(i);
            new CompressTask(context) {
                @Override
                protected void onPostExecute(Image image) {
                    super.onPostExecute(image);
                    // onPostExecute runs on the main thread. The lock guards the shared result
                    // list.
                    synchronized (lock) {
                        result.add(image);
                        // For example, with 3 images the listener fires only when the third task
                        // completes.
                        if (result.size() == count) {
                            java.util.Collections.sort(result);
                            listener.onComplete(result);
                            // The dialog is dismissed only while the context is an Activity that
                            // is not finishing.
                            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                hideProgress();
                            }
                        }
                    }
                }
            }.executeOnExecutor(executor, media);
        }
    }

    private void hideProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
