/*
 * Shows a bitmap through a GPU compositor on an inner TextureView, crops it to a selected aspect
 * ratio, and can capture the rendered frame back as a bitmap. Call setCompositor first. It binds
 * the compositor's surface output to the TextureView and routes capture results to the stored
 * callback, and later calls use the compositor and session without null checks. setImage stores
 * the bitmap and, once the TextureView's layout has settled, pushes it to the compositor's bitmap
 * extension with a crop rect chosen by ratioType. Each later layout change of the TextureView
 * repeats that push. The bitmap is recycled when the view leaves the window.
 */
package com.taobao.taopai.business.image.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.graphics.TextureViewSurfaceHolder;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;

/**
 * gpu实时渲染的view
 */

public class GpuImageView extends FrameLayout {
    private static final String TAG = "GpuImageView";

    private static final int GET_TARGET_SIZE_ERROR_CODE = -1;

    private GpuTextureView mGpuTextureView;
    private Bitmap mBitmap;

    private TaopaiParams mParams;

    /**
     * When set, the inner TextureView measures itself at exactly this width and height, ignoring
     * the parent's specs.
     */
    public Size mForceSize = null;
    /**
     * Width divided by height for this view. 0 leaves measuring to FrameLayout; any other value
     * makes onMeasure fit that ratio inside the offered space.
     */
    private float mRatio = 0;

    private SessionClient session;

    private Compositor imageCompositor;

    /**
     * Receives the result of the next capture. It is replaced, or cleared when null, by each
     * capture call.
     */
    private GpuImageCallback gpuImageCallback;

    /**
     * Set by setFilter and never reset here, so it shows whether any filter has been applied.
     */
    public boolean isFilterSet = false;
    double bitmapRatio;
    /**
     * Crop mode shared by setBitmap and onMeasure. -1 keeps the whole bitmap, 2 gives a centred
     * square, 8 gives 3:4, 4 gives 16:9 and 1 gives 9:16.
     */
    int ratioType = -1;


    public GpuImageView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GpuImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }



    private void calculateSize() {
        if (!mParams.enablePreCut) {
            return;
        }
        bitmapRatio = (mBitmap.getWidth() * 1.0) / mBitmap.getHeight();
        if (Math.abs(bitmapRatio - 1.0) < 0.023 && mParams.hasAspectRatio(2)) {
            ratioType = -1;
        } else if (Math.abs(bitmapRatio - 0.5625) < 0.023&& mParams.hasAspectRatio(1)) {
            ratioType = -1;
        } else if (Math.abs(bitmapRatio - 16.0 / 9.0) < 0.023 && mParams.hasAspectRatio(4)) {
            ratioType = -1;
        } else if (Math.abs(bitmapRatio - 0.75) < 0.023 && mParams.hasAspectRatio(8)) {
            ratioType = -1;
        } else {
            if (bitmapRatio > 1.3888888888888888) {
                ratioType = 4;
            } else if (bitmapRatio > 0.875) {
                //接近于1:1切换1:1 1:0.875为1:1和3:4的临界值
                ratioType = 2;
            } else if (bitmapRatio > 0.78125) {
                //接近于3:4切换为3:4 0.78125为3:4和9:16的中间值
                ratioType = 8;
            } else {
                //接近于9:16切换为9:16
                ratioType = 1;
            }
            int resultRatio = ratioType;
            float maxTargetSize = GET_TARGET_SIZE_ERROR_CODE;
            for (int i : VideoRatio.getRatioTypes()) {
                float finalTargetSize = getTargetSize(ratioType, i);
                if (finalTargetSize > maxTargetSize && mParams.hasAspectRatio(i)) {
                    resultRatio = i;
                    maxTargetSize = finalTargetSize;
                }
            }
            ratioType = resultRatio;
        }
    }

    /**
     * 初始化view
     */
    private void init(Context context, AttributeSet attrs) {
        // The TextureView is the only child. The compositor renders into it once setCompositor
        // hands it over through TextureViewSurfaceHolder.
        mGpuTextureView = new GpuTextureView(context);
        addView(mGpuTextureView);
        // Every layout pass of the TextureView, including the one setRatio triggers, re-pushes the
        // bitmap so the crop follows the new size.
        mGpuTextureView.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                        -> onCompositorViewLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

    }

    private void onCompositorViewLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        checkedSetBitmap();
    }


    private void checkedSetBitmap() {
        // Returns while the current size still differs from the measured size, so the bitmap is
        // only pushed after layout has applied the measurement.
        if (mGpuTextureView.getWidth() != mGpuTextureView.getMeasuredWidth() ||
                mGpuTextureView.getHeight() != mGpuTextureView.getMeasuredHeight()) {
            return;
        }
        if (mBitmap == null) {
            return;
        }
        setBitmap();
    }


    private float getTargetSize(int actualRatio, int expectRatio) {
        int[] actualRatioValue = VideoRatio.getRatioSize(actualRatio);
        int[] expectRatioValue = VideoRatio.getRatioSize(expectRatio);

        if (actualRatioValue == null || expectRatioValue == null) {
            return GET_TARGET_SIZE_ERROR_CODE;
        }

        float[] targetRatio = new float[]{actualRatioValue[0], actualRatioValue[1]};

        if (actualRatio == expectRatio) {
            return targetRatio[0] * targetRatio[1];
        }

        // isPortrait  is true 表示竖屏状态
        boolean isExpectPortrait = expectRatioValue[0] < expectRatioValue[1];
        boolean isActualPortrait = actualRatioValue[0] < actualRatioValue[1];

        if (isActualPortrait && isExpectPortrait) {
            targetRatio[0] = targetRatio[0] * expectRatioValue[1] / expectRatioValue[0];
        } else if (!isActualPortrait && !isExpectPortrait) {
            targetRatio[1] = targetRatio[1] * expectRatioValue[0] / expectRatioValue[1];
        } else if (isActualPortrait && !isExpectPortrait) {// 实际值为竖屏，期望值为横屏
            targetRatio[1] = targetRatio[0] * expectRatioValue[1] / expectRatioValue[0];
        } else if (!isActualPortrait && isExpectPortrait) {// 实际值为横屏，期望值为竖屏
            targetRatio[0] = targetRatio[1] * expectRatioValue[0] / expectRatioValue[1];
        }
        return targetRatio[0] * targetRatio[1];
    }

    /**
     * 设置裁剪区域
     */
    private void setBitmap() {
        // The compositor is used before the bitmap checks, so setCompositor must run before any
        // setImage or layout change that reaches here.
        BitmapExtension bitmapExtension = imageCompositor.getExtension(BitmapExtension.class);
        try {
            if (mBitmap == null || mBitmap.isRecycled()) {
                return;
            }
            float viewWidth = mGpuTextureView.getWidth();
            float viewHeight = mGpuTextureView.getHeight();

            float scaleMargin = Math.max(viewWidth / mBitmap.getWidth(), viewHeight / mBitmap.getHeight());

            int x = 0;
            int y = 0;
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            // The crop math below builds right and bottom edges in width and height, because Rect
            // takes left, top, right and bottom.
            if (ratioType != -1) {
                if (ratioType == 2) {

                    // Centred square. For a 1000x600 bitmap, x = (1000-600)/2 = 200 and width =
                    // 800, giving Rect(200,0,800,600), a 600x600 middle slice.
                    if (width <= height) {
                        y = (height - width) / 2;
                        height = width + y;
                    } else {
                        x = (width - height) / 2;
                        width = x + height;
                    }
                } else if (ratioType == 8) {
                    //3:4
                    if (bitmapRatio - 0.75 > 0) {
                        //扁长
                        x = (width - height * 3 / 4) / 2;
                        // Wider than 3:4 trims the sides. For 1200x1200, x = (1200-900)/2 = 150
                        // and the right edge is 150+900 = 1050. Integer division truncates before
                        // halving.
                        width = x + (height * 3 / 4);
                        y = 0;
                    } else {
                        // Taller than 3:4 trims top and bottom. For 600x1000, y = (1000-800)/2 =
                        // 100 and the bottom edge is 900.
                        y = (height - width * 4 / 3) / 2;
                        height = y + (width * 4 / 3);
                    }
                } else if (ratioType == 4) {
                    //16:9
                    if (bitmapRatio - 16.0 / 9.0 > 0) {
                        // Wider than 16:9 trims the sides. For 2000x900 the crop is 1600 wide, so
                        // x = 200 and the right edge is 1800.
                        x = (width - height * 16 / 9) / 2;
                        width = x + (height * 16 / 9);
                        y = 0;
                    } else {
                        // Taller than 16:9 trims top and bottom. For 1600x1600 the crop is 900
                        // high, so y = 350 and the bottom edge is 1250.
                        y = (height - width * 9 / 16) / 2;
                        height = y + (width * 9 / 16);
                    }

                } else if (ratioType == 1) {
                    //9:16
                    if (bitmapRatio - 0.5625 > 0) {
                        // Wider than 9:16 trims the sides. For 900x1200 the crop is 675 wide, so x
                        // = 112 after truncation and the right edge is 787.
                        x = (width - height * 9 / 16) / 2;
                        width = x + (height * 9 / 16);
                        y = 0;
                    } else {
                        // Taller than 9:16 trims top and bottom. For 450x1000 the crop is 800
                        // high, so y = 100 and the bottom edge is 900.
                        y = (height - width * 16 / 9) / 2;
                        height = y + (width * 16 / 9);
                    }
                }
            }
            // bitmapRatio drives which side the branches above trim, so it must describe the
            // current mBitmap.
            bitmapExtension.setBitmap(mBitmap, new Rect(x, y, width, height));
        } catch (IllegalArgumentException e) {
            // A rejected bitmap or rect is printed and otherwise ignored, so a bad crop does not
            // propagate to the layout listener.
            e.printStackTrace();
        }
    }

    /**
     * 截取当前图片
     */
    public void capture(GpuImageCallback callback) {
        // The result arrives later through the capture callback installed in setCompositor, which
        // forwards to whatever this field holds at that moment.
        gpuImageCallback = callback;
        if (callback != null) {
            BitmapOutputExtension bitmapOutputExtension = imageCompositor.getExtension(BitmapOutputExtension.class);
            // The viewport and output are both set to the TextureView's current pixel size before
            // the capture is requested.
            bitmapOutputExtension.setViewportSize(mGpuTextureView.getWidth(), mGpuTextureView.getHeight());
            bitmapOutputExtension.setOutputSize(mGpuTextureView.getWidth(), mGpuTextureView.getHeight());
            bitmapOutputExtension.requestCapture();
        }
    }

    public void crop(int left, int top, int right, int bottom) {
        BitmapExtension bitmapExtension = imageCompositor.getExtension(BitmapExtension.class);
        // Coordinates are left, top, right and bottom in bitmap pixels. Unlike setBitmap, this
        // runs without the layout or recycled checks.
        bitmapExtension.setBitmap(mBitmap, new Rect(left, top, right, bottom));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled here, so a caller must not keep using a bitmap passed to setImage
        // after this view is detached.
        removeAllViews();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits mRatio inside the offered size. For 1080x1920 with mRatio 0.75, 1080/0.75 = 1440 <
        // 1920, so the height becomes 1440.
        if (mRatio != 0) {
            int m = View.MeasureSpec.getSize(widthMeasureSpec);
            int n = View.MeasureSpec.getSize(heightMeasureSpec);
            if (m / mRatio < n) {
                n = Math.round(m / mRatio);
            } else {
                m = Math.round(n * mRatio);
            }
            if (ratioType == -1) {

            } else if (ratioType == 2) {
                // The square mode shrinks both sides to the smaller one, matching the square crop
                // in setBitmap.
                n = m = Math.min(m, n);
            } else if (ratioType == 8) {
                //3:4
                if (bitmapRatio - 0.75 > 0) {
                    // These branches use the same bitmapRatio tests as setBitmap, so the view's
                    // shape follows the crop's. Height-driven cases keep n and derive m.
                    m = n * 3 / 4;
                } else {
                    n = m * 4 / 3;
                }
            } else if (ratioType == 4) {
                //16:9
                if (bitmapRatio - 16.0 / 9.0 > 0) {
                    m = n * 16 / 9;
                } else {
                    n = m * 9 / 16;
                }

            } else if (ratioType == 1) {
                //9:16
                if (bitmapRatio - 0.5625 > 0) {
                    m = n * 9 / 16;
                } else {
                    n = m * 16 / 9;
                }
            }
            // EXACTLY forces the children, including the TextureView, to these dimensions.
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(m, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(n, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void onPause() {
        if (imageCompositor != null) {
            imageCompositor.onPause();
        }
    }

    public void onResume() {
        if (imageCompositor != null) {
            imageCompositor.onResume();
        }
    }


    public void setCompositor(SessionClient session, Compositor imageCompositor) {
        this.imageCompositor = imageCompositor;
        this.session = session;
        // Hands the TextureView to the compositor as its on-screen output.
        this.imageCompositor.getExtension(SurfaceOutputExtension.class).setHolder(new TextureViewSurfaceHolder(mGpuTextureView));
        // Capture results go through the field at delivery time, so a later capture call can
        // redirect them.
        this.imageCompositor.getExtension(BitmapOutputExtension.class).setCaptureCallback(new BitmapOutputExtension.CaptureCallback() {
            @Override
            public void captured(Bitmap bitmap) {
                if (gpuImageCallback != null) {
                    gpuImageCallback.onCaptured(bitmap);
                }
            }
        });
    }

    public interface GpuImageCallback {
        void onCaptured(Bitmap bitmap);
    }


    public void setFilter(FilterRes1 filterRes1) {
        isFilterSet = true;
        // Requires setCompositor to have supplied the session. The filter is written into the
        // project, then the composition is told the project changed.
        Project project = session.getProject();
        ProjectCompat.setEditorFilter(project, filterRes1);
        imageCompositor.getComposition().notifyContentChanged(project, 1);
    }

    public void setImage(Bitmap bitmap) {
        // When layout has already settled the bitmap is pushed at once; otherwise the next
        // TextureView layout change pushes it.
        mBitmap = bitmap;
        checkedSetBitmap();
    }

    public static class Size {
        int width;
        int height;
    }

    public void setParams(TaopaiParams mParams) {
        this.mParams = mParams;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // The layout request travels up to this view, so onMeasure re-applies mRatio and the
        // resulting layout change re-pushes the bitmap.
        mGpuTextureView.requestLayout();
    }

    private class GpuTextureView extends TextureView {
        public GpuTextureView(Context context) {
            super(context);
        }

        public GpuTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // mForceSize is read from the outer view, so setting it only takes effect on the next
            // measure pass.
            if (mForceSize != null) {
                super.onMeasure(
                        View.MeasureSpec.makeMeasureSpec(mForceSize.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(mForceSize.height, View.MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            }
        }
    }
}
