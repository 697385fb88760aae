/*
 * Flattens each edited page into one bitmap and saves it to the disk cache. The layers are the
 * GPU-filtered capture, then the mosaic layer, the graffiti strokes and the stickers, in that
 * order. processPages renders pages in parallel on a pool and gathers the Images under a lock.
 * When all are in, it sorts them and posts the listener to the Handler's thread. renderPage also
 * raises the statistics flags for each feature it finds in use.
 */
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.android.pissarro.util.Constants$Statictis;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 效果处理管理
 *
 */
@SuppressWarnings("unchecked")
public class EffectManager {

    /**
     * An unbounded queue keeps this pool at its 4 core threads.
     */
    static final ExecutorService executor = new ThreadPoolExecutor(4, 200,
            0L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("pissarro-effectmanger-pool"));

    private Object lock = new Object();

    private Context context;

    private Handler handler;

    public interface OnCompleteListener {
        void onComplete(List<Image> images);
    }

    public EffectManager(Context context) {
        this.context = context;
        // A Handler created this way binds to the constructing thread's Looper, so the manager
        // must be built on a thread that has one, and the listener runs on that thread.
        handler = new Handler();
    }

    private void notifyComplete(final List<Image> images, final OnCompleteListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(images);
            }
        });
    }

    public void processPages(final List<ImageMultipleEditFragment.PageItem> pages, final OnCompleteListener listener) {
        // Filled by the worker threads and guarded by lock.
        final List<Image> result = new ArrayList<Image>();
        for (int i = 0; i < pages.size(); i++) {
            final ImageMultipleEditFragment.PageItem item = pages.get(i);
            final Image image = new Image();
            // The page index becomes the sequence, so sorting can restore page order after
            // out-of-order completion.
            image.setSequence(i);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = renderPage(item);
                    // Here this is the per-page Runnable, so the hash code varies between pages
                    // saved in the same millisecond.
                    String key = String.valueOf(System.currentTimeMillis() + this.hashCode());
                    image.setPath(DiskLruCacheHelper.saveBitmap(context, bitmap, key));
                    synchronized (lock) {
                        result.add(image);
                        // Completion is judged against pages.size() each time a page finishes.
                        if (result.size() == pages.size()) {
                            Collections.sort(result);
                            // The listener is posted, not called directly, so it runs on the
                            // Handler's thread instead of a pool thread.
                            notifyComplete(result, listener);
                        }
                    }
                }
            });
        }
    }


    /**
     * 渲染所有的效果
     */
    public static Bitmap renderPage(ImageMultipleEditFragment.PageItem page) {
        GPUImageFilterTools.FilterType filterType = page.filterType;
        FeatureGPUImageView gpuImageView = page.getGPUImageView();
        Bitmap tempBitmap = null;
        Bitmap resultBitmap = null;
        try {
            if(filterType != GPUImageFilterTools.FilterType.NORMAL) {
                Constants$Statictis.setFilterUsed(true);
            }
            // The filtered capture is copied into the bitmap the canvas draws the overlays onto.
            tempBitmap = gpuImageView.capture();
            resultBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
            Canvas canvas = new Canvas(resultBitmap);

            MosaicFeature mosaicFeature = gpuImageView.getMosaicFeature();
            if (null != mosaicFeature) {
                Bitmap mosaicBitmap = mosaicFeature.getMosaicBitmap();
                if (null != mosaicBitmap) {
                    // The mosaic layer is drawn at the origin, in the same pixel space as the
                    // capture.
                    canvas.drawBitmap(mosaicBitmap, 0, 0, null);
                }
            }

            GraffitiFeature graffitiFeature = gpuImageView.getGraffitiFeature();
            if (null != graffitiFeature) {
                List<GraffitiFeature.Segment> segments = graffitiFeature.getSegments();
                if (!com.taobao.android.pissarro.util.Collections.isEmpty(segments)) {
                    for (GraffitiFeature.Segment segment : segments) {
                        canvas.drawPath(segment.getPath(), segment.getPaint());
                    }
                    // The graffiti flag is set only when there is at least one segment.
                    Constants$Statictis.setGraffitiUsed(true);
                }
            }

            // 根据屏幕坐标和Bitmap中的坐标的对比计算缩放比例
            List<StickerEntity> stickers = collectStickers(gpuImageView);
            if (stickers.isEmpty()) {
                return resultBitmap;
            }
            Constants$Statictis.setStickerUsed(true);
            // The ratio converts view coordinates into bitmap pixels, with the larger of the two
            // used on both axes. For example, a 2160x3840 bitmap in a 1080x1600 view gives 2.0 and
            // 2.4, so the ratio is 2.4.
            float widthRatio = resultBitmap.getWidth() * 1.0f / gpuImageView.getWidth();
            float heightRatio = resultBitmap.getHeight() * 1.0f / gpuImageView.getHeight();
            float ratio = Math.max(widthRatio, heightRatio);
            for (StickerEntity sticker : stickers) {
                Bitmap bitmap = sticker.bitmap;
                Matrix m = sticker.matrix;
                // The scale is applied after the sticker's own transform, so its rotation and size
                // carry over to bitmap pixels.
                m.postScale(ratio, ratio);
                try {
                    // If creating the transformed bitmap fails, the unscaled sticker bitmap is
                    // drawn instead.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // The sticker's top-left view position is scaled by the same ratio.
                int left = (int) (sticker.position.x * ratio);
                int top = (int) (sticker.position.y * ratio);
                canvas.drawBitmap(bitmap, left, top, null);
            }
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Any exception or out-of-memory during compositing falls back to the view's own bitmap,
        // without the overlays.
        return gpuImageView.getBitmap();
    }

    private static List<StickerEntity> collectStickers(FeatureGPUImageView gpuImageView) {
        List<StickerEntity> result = new ArrayList<StickerEntity>();
        // Only SinglePointTouchView children count as stickers. They are collected in child order,
        // which is also their drawing order.
        for (int i = 0, count = gpuImageView.getChildCount(); i < count; i++) {
            View child = gpuImageView.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                SinglePointTouchView touchView = (SinglePointTouchView) child;
                StickerEntity entity = new StickerEntity();
                entity.matrix = touchView.getImageMatrix();
                entity.bitmap = touchView.getImageBitmap();
                entity.position = touchView.getLeftTopCoordinate();
                result.add(entity);
            }
        }
        return result;
    }


    public static class StickerEntity {
        public Matrix matrix;
        public Bitmap bitmap;
        public Point position;
    }
}
