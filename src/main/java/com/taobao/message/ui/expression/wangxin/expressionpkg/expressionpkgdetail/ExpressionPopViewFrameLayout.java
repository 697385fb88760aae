/*
 * Draws a white rounded-rectangle bubble with a downward triangular pointer behind its children,
 * then clips the children to that same shape. The shape is painted once into an offscreen bitmap
 * and reused until the view size or pointer position changes. setRelativeLeft moves the pointer
 * horizontally, and the next draw rebuilds the bitmap. Until a position is set, the pointer sits
 * at the horizontal centre.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.message.kit.util.Env;

import message.taobao.com.message_expression.R;

public class ExpressionPopViewFrameLayout extends FrameLayout {

    /**
     * Corner radius of the bubble, read once from the dimension resource when the view is
     * constructed.
     */
    private int radius = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_download_btn_radius);
    private Bitmap shader;
    private Paint paint;
    private Path path;
    /**
     * -1 means no pointer position has been set yet; updateShader then replaces it with half the
     * current width.
     */
    private int relativeLeft = -1;
    /**
     * Position before the last setRelativeLeft call; it is compared with relativeLeft to decide
     * whether the cached bitmap must be rebuilt.
     */
    private int oldRelativeLeft;

    public ExpressionPopViewFrameLayout(Context context){
        super(context);
    }

    public ExpressionPopViewFrameLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ExpressionPopViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateShader() {
        int w = getWidth();
        int h = getHeight();
        // Drops the cached bitmap when the pointer moved or the size changed, recycling it first
        // so its pixel memory is released.
        if(shader != null && (oldRelativeLeft != relativeLeft || shader.getWidth() != w || shader.getHeight() != h)) {
            if(!shader.isRecycled()) {
                shader.recycle();
            }
            shader = null;
        }
        if(shader == null) {
            shader = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            int left = getPaddingLeft();
            // Padding-left is used as the inset on all four sides. Example: width 200 and padding
            // 10 give an inner width of 180; the default relativeLeft of 100 gives cutX 90, so the
            // pointer tip lands at x = 10 + 90 = 100.
            w = w - 2 * left;
            h = h - 2 * left;
            if(relativeLeft == -1) {
                relativeLeft = (int)((float)getWidth() / 2);
            }
            // The pointer depth is the bottom padding beyond the common inset. The existing Path
            // object is passed in so it can be rewound and reused.
            path = getPath(path, left, left, w, h, getPaddingBottom() - left, radius, relativeLeft - getPaddingLeft());
            if(paint == null) {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setAntiAlias(true);
                paint.setColor(Color.parseColor("#ffffff"));
            }
            Canvas canvas = new Canvas(shader);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        updateShader();
        if(shader != null) {
            // The bubble is drawn first, and the clip then limits the children drawn after it to
            // the bubble outline.
            canvas.drawBitmap(shader, 0, 0, null);
            canvas.clipPath(path);
        }
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setRelativeLeft(int relativeLeft) {
        this.oldRelativeLeft = this.relativeLeft;
        this.relativeLeft = relativeLeft;
    }

    /**
     * Builds a pointer triangle whose tip touches the bottom edge, plus a rounded rectangle that
     * ends where the pointer begins. The pointer's half-width is three fifths of its depth: a
     * depth of 10 gives a half-width of 6, so the base is 12 pixels wide.
     */
    private Path getPath(Path path, int left, int top, int width, int height, int cutY, int rx, int cutX) {
        if(path == null) {
            path = new Path();
        }else {
            path.rewind();
        }
        int cutWidth = cutY * 3 / 5;
        int x = left + cutX;
        int bottom = top + height;
        float cutTop = bottom - cutY;
        // 底部指向锚点的三角箭头
        path.moveTo(x - cutWidth, cutTop);
        path.lineTo(x, bottom);
        path.lineTo(x + cutWidth, cutTop);
        RectF oval2 = new RectF(left, top, left + width, cutTop);
        path.addRoundRect(oval2, rx, rx, Path.Direction.CW);
        path.close();
        return path;
    }
}
