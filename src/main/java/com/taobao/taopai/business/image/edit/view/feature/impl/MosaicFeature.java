/*
 * Paints a mosaic over parts of a FeatureGPUImageView while the view's mode is MOSAIC. On the
 * first touch that needs it, the bitmap from afterSetBitmap is scaled to the view width and turned
 * into a blocky copy. Finger strokes go into a mask, and render keeps the mosaic only where the
 * mask has paint, writing the outcome to a result bitmap that afterDispatchDraw draws at the
 * view's top-left corner. Finished strokes are kept in a full list and a pending list, so undo and
 * discard can rebuild the mask from the strokes that remain. onDetachedFromWindow recycles all
 * four bitmaps.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.BitmapCallback;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.LifecycleCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.List;

public class MosaicFeature extends AbsFeature<FeatureGPUImageView> implements TouchEventCallback, CanvasCallback,
        BitmapCallback, LifecycleCallback {
    /**
     * Side length in pixels of each mosaic block.
     */
    private int gridWidth;

    private Paint paint;
    private Path path = new Path();

    // 正在涂抹的区域的对应的马赛克区域
    private Bitmap mosaicBitmap;

    // 过程图像的遮罩
    private Bitmap maskBitmap;

    // 最终显示的在图片上的涂抹区域
    private Bitmap resultBitmap;

    // 原始图像
    private Bitmap sourceBitmap;
    private OnMosaicChangeListener listener;

    // 所有涂鸦线段
    private List<MosaicSegment> segments = new ArrayList<>();

    // 临时增加的涂鸦线段，点击撤销按钮会移除最新增加的，点击完成会清除
    private List<MosaicSegment> tmpSegments = new ArrayList<>();

    // 将原始图像转为马赛克风格
    private Bitmap createMosaicBitmap() {
        try {
            // Sizes come from the view, so this returns null until the view has been laid out.
            int w = getView().getWidth();
            int h = getView().getHeight();
            if (w <= 0 || h <= 0 || sourceBitmap == null || sourceBitmap.isRecycled()) {
                return null;
            }
            // 窗口宽度跟图像宽度不相等则缩放到自适应
            if (w * 1f / sourceBitmap.getWidth() != 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(w * 1f / sourceBitmap.getWidth(), w * 1f / sourceBitmap.getWidth());
                // The scaled copy replaces sourceBitmap, so resultBitmap, which afterOnTouchEvent
                // creates after this call, gets the scaled size.
                sourceBitmap = Bitmap
                        .createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
            }
            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();
            Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint mosaicPaint = new Paint();
            mosaicPaint.setAntiAlias(true);

            // Rounding up covers a partial last block: a 1090 px width with 20 px blocks gives 55
            // columns, and the last one is 10 px wide after clamping.
            int cellCountX = (int) Math.ceil(bitmapWidth * 1f / gridWidth);
            int cellCountY = (int) Math.ceil(bitmapHeight * 1f / gridWidth);
            for (int i = 0; i < cellCountX; i++) {
                for (int j = 0; j < cellCountY; j++) {
                    int x = i * gridWidth;
                    int y = j * gridWidth;
                    int x1 = x + gridWidth;
                    if (x1 > bitmapWidth) {
                        x1 = bitmapWidth;
                    }
                    int y1 = y + gridWidth;
                    if (y1 > bitmapHeight) {
                        y1 = bitmapHeight;
                    }
                    // Each block takes the colour of its top-left source pixel, not an average.
                    int color = sourceBitmap.getPixel(x, y);
                    Rect rect = new Rect(x, y, x1, y1);
                    mosaicPaint.setColor(color);
                    canvas.drawRect(rect, mosaicPaint);
                }
            }
            return result;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isEmptyBitmap(Bitmap bitmap) {
        return null == bitmap || bitmap.isRecycled();
    }

    public void setOnMosaicChangeListener(OnMosaicChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds sharp turns in a stroke with a 10 px corner radius.
        paint.setPathEffect(new CornerPathEffect(10));
        final Resources resources = context.getResources();
        int defaultStrokeWidth = resources.getDimensionPixelSize(R.dimen.taopai_mosaic_default_touch_stroke_width);
        paint.setStrokeWidth(defaultStrokeWidth);
        // The colour only marks the mask; render uses the mask's alpha, not its colour.
        paint.setColor(Color.BLUE);
        gridWidth = resources.getDimensionPixelSize(R.dimen.taopai_mosaic_default_grid_width);
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {
        // Once everything is recycled, touches do nothing until afterSetBitmap supplies a new
        // source.
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        if (!isEmptyBitmap(resultBitmap)) {
            // Drawn unscaled at the origin, which lines up because the layer was built at the view
            // width.
            canvas.drawBitmap(resultBitmap, 0, 0, null);
        }
    }

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {

    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {

        if (getView().getMode() != FeatureGPUImageView.Mode.MOSAIC) {
            return;
        }

        if (isEmptyBitmap(sourceBitmap)) {
            return;
        }

        //没有生成mosaicBitmap，先生成
        if (isEmptyBitmap(mosaicBitmap)) {
            mosaicBitmap = createMosaicBitmap();
        }
        // Created after the mosaic so that it takes the size of the source as rescaled there.
        if (isEmptyBitmap(resultBitmap)) {
            resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // With false the mask is kept between moves, and the stroke in progress is drawn
                // into it again each time.
                render(false);
                getView().postInvalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:
                Path dst = new Path();
                dst.addPath(path);
                // Copied while its Xfermode is null, because render sets the Xfermode and clears
                // it within a single call.
                Paint p = new Paint(paint);
                MosaicSegment s = new MosaicSegment(dst, p);
                segments.add(s);
                tmpSegments.add(s);
                notifyMosaicChange(tmpSegments);

                path.reset();
                // With true the mask is dropped after this pass, so the next render rebuilds it
                // from the segment list.
                render(true);
                getView().postInvalidate();
                break;
        }

    }

    @Override
    public void afterSetBitmap(Bitmap bitmap) {
        // The old mosaic no longer fits the new image and is rebuilt on the next touch;
        // resultBitmap and the segments are kept.
        sourceBitmap = bitmap;
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
            mosaicBitmap = null;
        }
    }

    /**
     * 撤销上一次涂鸦
     */
    public void undo() {
        if (tmpSegments.isEmpty()) {
            return;
        }
        // Only pending strokes can be undone, newest first.
        MosaicSegment s = tmpSegments.remove(tmpSegments.size() - 1);
        segments.remove(s);
        // The mask was dropped after the last finger-up, so this pass builds it only from the
        // strokes that remain.
        render(true);
        getView().postInvalidate();
        notifyMosaicChange(tmpSegments);
    }

    /**
     * 清除所有涂鸦
     */
    public void clearSegments() {
        segments.clear();
        if (resultBitmap != null) {
            // Recycling the result layer hides every stroke at once; the next MOSAIC touch creates
            // a new, empty layer. The pending list is left as it is.
            resultBitmap.recycle();
            resultBitmap = null;
        }
        getView().postInvalidate();
    }

    /**
     * 清除所有pending的涂鸦
     */
    public void discardPendingSegments() {
        if (tmpSegments.isEmpty()) {
            return;
        }
        // Keeps strokes committed earlier and renders again without the pending ones.
        segments.removeAll(tmpSegments);
        tmpSegments.clear();
        render(true);
        getView().postInvalidate();
        notifyMosaicChange(tmpSegments);
    }

    /**
     * 清空pending
     */
    public void clearPendingSegments() {
        // Commits the pending strokes so that undo and discard no longer reach them.
        tmpSegments.clear();
        notifyMosaicChange(tmpSegments);
    }

    /**
     * Composites the current strokes into resultBitmap; with splitPendingSeg true the mask is
     * recycled afterwards, so the next call starts from an empty mask.
     */
    private void render(boolean splitPendingSeg) {
        if (isEmptyBitmap(mosaicBitmap)) {
            return;
        }
        if (isEmptyBitmap(maskBitmap)) {
            // The mask matches the mosaic size, which equals the scaled source and the result
            // layer.
            maskBitmap = Bitmap
                    .createBitmap(mosaicBitmap.getWidth(), mosaicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(maskBitmap);
        // Every stored segment is drawn, then the live path, so the mask holds all strokes made so
        // far.
        for (MosaicSegment segment : segments) {
            canvas.drawPath(segment.path, segment.paint);
        }
        canvas.drawPath(path, paint);

        // The same canvas is pointed at the result layer, which must already exist;
        // afterOnTouchEvent creates it before its own render calls.
        canvas.setBitmap(resultBitmap);
        //清掉上一次覆盖的内容
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Draws the whole mosaic; the paint adds only its opaque alpha here, since its Xfermode is
        // still null.
        canvas.drawBitmap(mosaicBitmap, 0, 0, paint);
        // DST_IN scales each result pixel by the mask's alpha, so the mosaic survives only under
        // strokes.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        // Reset at once because this same paint draws the next strokes and is copied into new
        // segments.
        paint.setXfermode(null);
        canvas.save();
        if (splitPendingSeg) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * Affects only later strokes, since each finished segment keeps its own copy of the paint.
     */
    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    public Bitmap getResultBitmap() {
        // Returns null when nothing has been painted, even if a result layer exists; otherwise it
        // returns the live layer, not a copy.
        if (segments.isEmpty()) {
            return null;
        }
        return resultBitmap;
    }

    private void notifyMosaicChange(List<MosaicSegment> segments) {
        if (null != listener) {
            listener.onMosaicChange(segments);
        }
    }

    public interface OnMosaicChangeListener {
        void onMosaicChange(List<MosaicSegment> segments);
    }

    public class MosaicSegment {
        public Path path;
        public Paint paint;

        public MosaicSegment(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
