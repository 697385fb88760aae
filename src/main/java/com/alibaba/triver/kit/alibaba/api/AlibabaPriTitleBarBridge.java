/*
 * Gives the title-bar popup a blurred, darkened, round-cornered copy of the screen area behind it.
 * addGaussianBlur finds the popup's position and size. captureView renders the activity's decor
 * view into a bitmap cropped to that area and tints it. generatePopupBackground then blurs the
 * bitmap and rounds its corners before it becomes the popup's background drawable. Any throwable
 * along the way is logged, and the popup keeps its previous background.
 */
package com.alibaba.triver.kit.alibaba.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.bridge.PriTitleBarBridge;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.phenix.bitmap.BitmapSupplier;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;

public class AlibabaPriTitleBarBridge extends PriTitleBarBridge
{
    private static final String TAG = "AlibabaPriTitleBarBridg";

    public static Bitmap captureView(View view, int width, int height, int x, int y) {
        Bitmap bitmap = null;
        if (view != null && width > 0 && height > 0) {
            // With a positive offset, the whole view is drawn first and the width-by-height region
            // at (x, y) is cut out and copied as a mutable bitmap. With both offsets at zero or
            // below, the view is drawn straight into a bitmap of the requested size, which keeps
            // only its top-left part. The crop throws if x+width or y+height exceeds the measured
            // size, for example x=900 with width=300 on a 1080-wide view.
            if (x > 0 || y > 0) {
                Bitmap temp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(temp);
                view.draw(canvas);
                bitmap = Bitmap.createBitmap(temp, x, y, width, height).copy(temp.getConfig(), true);
                canvas = new Canvas(bitmap);
            } else {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }
            Paint paint = new Paint();
            // The color filter blends semi-transparent black over each drawn pixel. SRC_IN keeps
            // the result inside the bitmap's existing alpha, so drawing the bitmap onto itself
            // darkens only the captured content.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER));
            Canvas colorCanvas = new Canvas(bitmap);
            colorCanvas.drawBitmap(bitmap, 0, 0, paint);
        }
        return bitmap;
    }

    @Override
    protected void addGaussianBlur(Context context, final View popupBg) {
        // Only an Activity context has a window whose decor view can be captured; any other
        // context leaves the popup untouched.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        try {
            int[] loc = new int[2];
            // The popup's on-screen position becomes the crop offset and its current size becomes
            // the crop size. A popup that has not been laid out yet has zero size, so captureView
            // returns null and no background is set.
            popupBg.getLocationOnScreen(loc);
            int width = popupBg.getWidth();
            int height = popupBg.getHeight();

            View decorView = ((Activity) context).getWindow().getDecorView();
            Bitmap bm = captureView(decorView, width, height, loc[0], loc[1]);
            if (bm != null) {
                Bitmap blurBackground = generatePopupBackground(context, bm, RoundedCornersBitmapProcessor.CornerType.ALL);
                popupBg.setBackgroundDrawable(RoundedBitmapDrawableFactory.create(context.getResources(), blurBackground));
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "addGaussianBlur: ", throwable);
        }
    }

    protected Bitmap generatePopupBackground(Context context, Bitmap temp, RoundedCornersBitmapProcessor.CornerType cornerType) {
        BlurBitmapProcessor blurBitmapProcessor = new BlurBitmapProcessor(context, 12, 5);
        temp = blurBitmapProcessor.process("", new BitmapSupplier(), temp);

        // The rounded-corner processor receives five times the blurred bitmap's width and height,
        // plus a 15 dp radius converted to pixels. The blurred bitmap replaces temp before this
        // step, so the rounding works on the blurred image.
        RoundedCornersBitmapProcessor processor = new RoundedCornersBitmapProcessor(temp.getWidth() * 5, temp.getHeight() * 5, CommonUtils.dp2px(15), 0, cornerType);
        temp = processor.process("", new BitmapSupplier(), temp);

        return temp;
    }

}
