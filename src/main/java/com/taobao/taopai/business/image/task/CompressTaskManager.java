/*
 * Runs one compression task per picked image in parallel and reports all results at once. Each
 * task's completion adds its image to a shared list under a lock. The task that brings the count
 * up to the input size sorts the list, calls the listener and closes the progress dialog.
 */
package com.taobao.taopai.business.image.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.ProgressDialog;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class CompressTaskManager {

    private Context context;
    private ProgressDialog progressDialog;
    private Object lock = new Object();

    public CompressTaskManager(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    @SuppressWarnings("unchecked")
    public void compress(final List<MediaImage> mediaImages, final OnCompressListener listener) {
        // Null or empty input returns at once: no dialog is shown and the listener is never
        // called.
        if (Collections.isNullOrEmpty(mediaImages)) {
            return;
        }

        final List<Image> results = new ArrayList<>();
        progressDialog.show();
        final int count = mediaImages.size();
        for (int i = 0; i < mediaImages.size(); i++) {
            MediaImage mediaImage = mediaImages.get(i);
            // The list index becomes each image's sequence, which the tasks copy into their
            // results.
            mediaImage.setSequence(i);

            new CompressTask(context) {
                @Override
                protected void onPostExecute(Image image) {
                    super.onPostExecute(image);
                    synchronized (lock) {
                        results.add(image);
                        if (results.size() == count) {
                            // Results arrive in finishing order, and sorting relies on Image's own
                            // ordering.
                            java.util.Collections.sort(results);
                            listener.onComplete(results);
                            // The dialog is dismissed only when the context is an Activity that is
                            // not finishing.
                            if (CompressTaskManager.this.context instanceof Activity
                                    && !((Activity) CompressTaskManager.this.context).isFinishing()) {
                                dismissProgress();
                            }
                        }
                    }


                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaImage);

        }

    }


    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public interface OnCompressListener {
        void onComplete(List<Image> images);
    }


}
