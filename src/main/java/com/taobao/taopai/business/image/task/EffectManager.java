/*
 * Renders the edited pages of a multi-image editor into final bitmaps in parallel and reports the
 * saved images once every page is accounted for. applyEffects counts unexpanded pages as processed
 * right away and sends each expanded page to the thread pool. There, processPage gets a base
 * bitmap, optionally through a filtered capture, and renderPage draws mosaic, graffiti and
 * stickers over it. Results and the processed count are shared with the callbacks under the lock,
 * and completion is posted to the handler's thread.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment.PageItem;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.GpuImageView;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;
import com.taobao.taopai.business.image.external.Constants;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EffectManager {
    /**
     * Created with no looper argument, so it posts to the thread that constructed this manager.
     */
    private Handler handler = new Handler();
    private boolean draftEnabled = false;

    /**
     * Counts pages that produced no image: unexpanded ones and those whose rendering failed.
     */
    private volatile int processedCount = 0;
    synchronized int getProcessedCount() {
        return processedCount;
    }
    /**
     * Posts the complete signal to the handler's thread
     */
    final void dispatchComplete(final List<Image> results, final OnCompleteListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onComplete(results);
            }
        });
    }
    synchronized void incrementProcessedCount() {
        processedCount += 1;
    }
    Context context;
    Object lock = new Object();
    public EffectManager(Context context) {
        this.context = context;
    }
    @SuppressWarnings("unchecked")
    public void applyEffects(final List<PageItem> pages, final OnCompleteListener listener) {
        final List<Image> results = new ArrayList<>();
        // The counter restarts for each call, and results is a new list shared by every page of
        // this call.
        processedCount = 0;
        for (int i = 0; i < pages.size(); i++) {
            final PageItem item = pages.get(i);
            if (!item.expanded) {
                synchronized (lock) {
                    incrementProcessedCount();
                    // Example: with 3 pages where only the middle one is unexpanded, the count is
                    // 1 here and completion waits for the rendered pages; if every page is
                    // unexpanded, the last one dispatches an empty list.
                    if (results.size() == pages.size() || getProcessedCount() + results.size() == pages.size()) {
                        Collections.sort(results);
                        dispatchComplete(results, listener);
                    }
                }
            } else {
                Image image = new Image();
                // The page index becomes the image's sequence.
                image.setSequence(i);
                final int index = i;
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new EffectRunnable(this, item, index, image, results, pages, listener));
            }
        }
    }
    /**
     * Save the original item to local
     *
     * @param draftEnabled true enable draft, false disable save draft
     */
    public void setDraftEnabled(boolean draftEnabled) {
        this.draftEnabled = draftEnabled;
    }

    public void processPage(final PageItem page, final int index, final EffectManagerCallback callback) {
        final FeatureGPUImageView view = page.getGpuImageView();
        // With drafts on, the view's current bitmap is saved first and its path kept on the page
        // as originalPath, which the callback copies into the result.
        if (this.draftEnabled) {
            String filename = String.valueOf(System.currentTimeMillis() + index + hashCode());
            String savePath = DiskLruCacheHelper.saveBitmap(this.context, view.getBitmap(), filename);
            page.originalPath = savePath;
            Log.error("draft_debug", savePath);
        }
        // Selected pages with a filter take their base from an asynchronous capture of the
        // filtered image, and others use the view's bitmap directly; needRecycle is true only for
        // the captured bitmap.
        if (page.selected && view.isFilterSet) {
            view.capture(new GpuImageView.GpuImageCallback() {
                @Override
                public void onCaptured(Bitmap bitmap) {
                    renderPage(page, callback, bitmap, true);
                }
            });
        } else {
            renderPage(page, callback, view.getBitmap(), false);
        }
    }

    /**
     * Copies the base into a mutable ARGB_8888 bitmap and draws overlays onto it, handing the
     * result to the callback; any exception or out-of-memory error hands null instead, which the
     * callback counts as processed.
     */
    private void renderPage(PageItem page, EffectManagerCallback callback, Bitmap base, boolean needRecycle) {
        try {
            final LabelGroup labelGroup = page.getLabelGroup();
            final FeatureGPUImageView view = page.getGpuImageView();
            Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            // The canvas is scaled from view size to bitmap size; e.g. a 2000-pixel-wide base in a
            // 1000-pixel-wide view doubles every overlay coordinate.
            canvas.scale((float) base.getWidth() / view.getWidth(), (float) base.getHeight() / view.getHeight());
            if (base != null && needRecycle) {
                base.recycle();
            }
            MosaicFeature mosaicFeature = view.getMosaicFeature();
            if (mosaicFeature != null) {
                Bitmap bitmap = mosaicFeature.getResultBitmap();
                if (bitmap != null) {
                    // The mosaic layer is drawn at the origin and recycled straight after.
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
            GraffitiFeature graffitiFeature = view.getGraffitiFeature();
            if (graffitiFeature != null) {
                List<GraffitiFeature.Segment> segments = graffitiFeature.getSegments();
                if (!com.taobao.taopai.business.image.util.Collections.isNullOrEmpty(segments)) {
                    for (GraffitiFeature.Segment segment : segments) {
                        canvas.drawPath(segment.getPath(), segment.getPaint());
                    }
                    // The usage flag is set only when graffiti segments were actually drawn.
                    Constants.Statictis.setGraffitiUsed(true);
                }
            }
            List<StickerEntity> entities = collectStickers(labelGroup);
            if (entities.isEmpty()) {
                callback.onCaptured(result);
                view.capture(null);
                return;

            }
            Constants.Statictis.setStickerUsed(true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            for (StickerEntity entity : entities) {
                canvas.save();
                // Each sticker is shifted to its left-top point and then drawn with its own
                // matrix; save and restore keep the shift from carrying over to the next sticker.
                canvas.translate(entity.position.x, entity.position.y);
                canvas.drawBitmap(entity.bitmap, entity.matrix, paint);
                canvas.restore();
            }
            callback.onCaptured(result);
            view.capture(null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCaptured(null);
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
            callback.onCaptured(null);
        }
    }

    /**
     * Gathers only SinglePointTouchView children of the label group, in child order, so later
     * children are drawn on top.
     */
    private static List<StickerEntity> collectStickers(LabelGroup labelGroup) {
        List<StickerEntity> result = new ArrayList<StickerEntity>();
        final int n = labelGroup.getChildCount();
        for (int i = 0; i < n; i += 1) {
            View child = labelGroup.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                SinglePointTouchView view = (SinglePointTouchView) child;
                StickerEntity entity = new StickerEntity();
                entity.matrix = view.getImageMatrix();
                entity.bitmap = view.getImageBitmap();
                entity.position = view.getLeftTopCoordinate();
                result.add(entity);
            }
        }
        return result;
    }

    public interface OnCompleteListener {
        void onComplete(List<Image> images);
    }

    public interface EffectManagerCallback {
        void onCaptured(Bitmap result);
    }

    public static class StickerEntity {
        public Point position;
        public Matrix matrix;
        public Bitmap bitmap;
    }
}
