/*
 * Draws a draggable tag bubble: a translucent circle and a white dot, a short line, and a rounded
 * box holding the text. The dot sits right of the box in LEFT layout and left of it in RIGHT
 * layout. Text or direction changes request a layout: onMeasure re-measures the text width,
 * onLayout calls reLayout to rebuild part geometry, and onDraw paints it offset by olPadding.
 * Touch input either drags the view, flips its orientation, or reports a click. An optional
 * ILabelListener clamps moves and hears each of these. After a drag the top-left is stored as a
 * fraction of outerWidth/outerHeight.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.taopai.utils.TPViewUtil;

public class OnionLabel extends View {

    private final String                    TAG = "OnionLabel";
    private ILabelListener                  listener;
    /**
     * Static, so one truncation limit is shared by every label; -1 turns truncation off in
     * setLabelText.
     */
    public static int                       maxTagLen = -1;
    // Alignment enumeration type (left/right)
    public static final int                 LEFT = 0;
    public static final int                 RIGHT = 1;
    /**
     * Geometry holder for one drawn part, in unpadded view coordinates. For circles extentX is the
     * radius; for the line extentX/extentY is the end point.
     */
    private class LabelPart {
        private float x = 0.0f;
        private float y = 0.0f;
        private float extentX = 0.0f;
        private float extentY = 0.0f;
    }

    private LabelPart                       vTwinkleCircle;     // 闪光原
    private LabelPart                       vWhiteCircle;       // 白色圆
    private LabelPart                       vLine;              // 直线
    private LabelPart                       vText;              // 文字

    private Paint                           mBackgroundPaint;   // 背景画笔       
    private Paint                           mForegroundPaint;   // 前景画笔（填充） 
    private Paint                           mForegroundStrokePaint;   // 前景画笔（边框） 
    private Paint                           mTextPaint;         // 文字画笔
    private RectF                           mRoundRectPos;      // 圆角矩形
    private RectF                           mRoundRectPosOut;   // 圆角矩形

    private static final float              mTwinkleMaxRadius = 16.0f;       // 闪光圆最大半径      
    private static final float              mWhiteCircleRadius = 6.0f;       // 固定圆半径
    private static final float              mLineWidth = 31.0f;              // 直线长
    private static final float              mRoundRectRadius = 24.0f;        // 圆角矩形圆角半径

    /**
     * Margin added to every drawn coordinate and counted twice in the measured width and four
     * times in the measured height, so it must stay in step with onMeasure.
     */
    public  float                           olPadding       = 24.0f;         // 填充

    private float                           mTextsWidth;        // 文字长度
    private float                           mScaleFactor;       // 缩放因子

    /**
     * Written only by updatePos after a drag or flip, as (view left − dot x) / outerWidth.
     */
    private float                           mLabelPosX;         // 左上角绝对坐标 取值(0~1)
    private float                           mLabelPosY;         // 左上角绝对坐标 取值(0~1)

    private float                           mTextHeight;        // 文字高度
    /**
     * Default reference frame for the normalised position; the constructor and
     * setOuterWidth/Height replace it.
     */
    private int                             outerWidth      = 800;
    private int                             outerHeight     = 1066;

    private int                             mLayoutDirection;   // 气泡布局方向
    private String                          mLabelText = "";                 // 气泡文字内容
    private int                             mIndex;             // 气泡的标识值，用于区分不同的气泡

    /**
     * System touch slop in pixels; a move must exceed it before the label starts dragging.
     */
    private int                             mTouchSlop;
    /**
     * Holds the down pointer id until a move passes the slop, then -1. ACTION_UP treats -1 as "was
     * dragged" and any other value as a tap.
     */
    private int                             mActivePointerId;
    private Rect                            rect;
    private boolean                         isGuideLabel;

    private int lastX;
    private int lastY;

    /**
     * textSize is in dp and converted to pixels; a result of 0 makes init fall back to the paint's
     * default text size.
     */
    public OnionLabel(Context context, int textSize, int width, int height) {
        super(context);
        mTextHeight  = TPViewUtil.dpToPx(getContext(), textSize);
        outerWidth = width;
        outerHeight = height;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init();
    }

    private void init() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        if (mTextHeight == 0) {
            mTextHeight = mTextPaint.getTextSize();
        } else {
            mTextPaint.setTextSize(mTextHeight);
        }
        // mLabelText is still "" here, so this gives 0 at construction; onMeasure measures the
        // real text later.
        if (!mLabelText.isEmpty()) {
            mTextsWidth = mTextPaint.measureText(mLabelText);
        } else {
            mTextsWidth = 0;
        }

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(0x4D666666);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundPaint.setColor(Color.WHITE);
        mForegroundPaint.setStyle(Paint.Style.FILL);

        mForegroundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundStrokePaint.setColor(Color.WHITE);
        mForegroundStrokePaint.setStyle(Paint.Style.STROKE);
        mForegroundStrokePaint.setStrokeWidth(2.0f);

        mRoundRectPos = new RectF(0.0f, 0.0f, 0.0f, 0.0f);  // 圆角矩形背景
        mRoundRectPosOut = new RectF(0.0f, 0.0f, 0.0f, 0.0f);  // 圆角矩形边框

        vTwinkleCircle = new LabelPart();
        vWhiteCircle = new LabelPart();
        vLine = new LabelPart();
        vText = new LabelPart();
        mLayoutDirection = LEFT;
        mScaleFactor = 1.0f;
    }

    /**
     * Example: left 200, dot x 179 and outerWidth 800 give posX (200 − 179) / 800 ≈ 0.026. It
     * reads the current vTwinkleCircle, so it must run after any direction change.
     */
    private void updatePos() {
        final int left = getLeft();
        final int top = getTop();

        final float distanceX = left - (vTwinkleCircle.x);
        final float distanceY = top - vTwinkleCircle.y;
        /**
         *
         * 获取tag最终坐标的大小
         */
        setLabelPosX(distanceX / outerWidth);
        setLabelPosY(distanceY / outerHeight);
    }

    /*************************************Private Methods******************************************/
    /*
     * 布局重排
     * LEFT, 文字距离左边的间距为：24像素
     * RIGHT，文字距离左边的间距为：71像素
     */
    private void reLayout(int layout) {
        // Example for LEFT with text 100 px wide: the box spans x 0..148 (24..172 with padding),
        // the line runs 148..179 at y 24, and the dot centre is at 179.
        if (layout == LEFT) {
            vTwinkleCircle.x = 48.0f+mTextsWidth+mLineWidth;
            vTwinkleCircle.y = mRoundRectRadius;
            vTwinkleCircle.extentX = mTwinkleMaxRadius;

            vWhiteCircle.x = 48.0f+mTextsWidth+mLineWidth;
            vWhiteCircle.y = mRoundRectRadius;
            vWhiteCircle.extentX = mWhiteCircleRadius;

            vLine.x = 48.0f+mTextsWidth;
            vLine.y = 24.0f;
            vLine.extentX = 48.0f+mTextsWidth+mLineWidth;
            vLine.extentY = mRoundRectRadius;

            mRoundRectPos.set(0.0f+olPadding, 0.0f+olPadding, 48.0f+mTextsWidth+olPadding, 48.0f+olPadding);
            // The border rect is inset 1 px on each side so the 2 px stroke lines up with the
            // filled box.
            mRoundRectPosOut.set(0.0f+olPadding+1, 0.0f+olPadding+1, 48.0f+mTextsWidth-1+olPadding, 48.0f-1+olPadding);

            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Putting the baseline at 24 − (top + bottom) / 2 centres the glyphs on y = 24, the
            // vertical middle of the 48 px box.
            int baseline = (int) (24.0f-fm.top/2-fm.bottom/2);

            vText.x = 24.0f;
            vText.y = baseline;
        }else {
            // Example for RIGHT with text 100 px wide: the dot is at 16, the line runs 16..47, the
            // box spans 47..195, and the text starts at 71 (all before padding).
            vTwinkleCircle.x = 16.0f;
            vTwinkleCircle.y = mRoundRectRadius;
            vTwinkleCircle.extentX = mTwinkleMaxRadius;

            vWhiteCircle.x = 16.0f;
            vWhiteCircle.y = mRoundRectRadius;
            vWhiteCircle.extentX = mWhiteCircleRadius;

            vLine.x = 16.0f;
            vLine.y = 24.0f;
            vLine.extentX = 16.0f+mLineWidth;
            vLine.extentY = mRoundRectRadius;

            mRoundRectPos.set(16.0f+mLineWidth+olPadding, 0.0f+olPadding, 16.0f+mTextsWidth+mLineWidth+48.0f+olPadding, 48.0f+olPadding);
            mRoundRectPosOut.set(16.0f+mLineWidth+1+olPadding, 0.0f+olPadding+1, 16.0f+mTextsWidth+mLineWidth+48.0f-1+olPadding, 48.0f-1+olPadding);

            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            int baseline = (int) (24.0f-fm.top/2-fm.bottom/2);
            vText.x = 16.0f+24+mLineWidth;
            vText.y = baseline;
        }
    }
    /****************************************Rewrites**********************************************/
    /*      
     * 保存画布，缩放绘制完成后将画布复位。
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scaling pivots on the view centre and only affects drawing, not measured size or hit
        // testing; restore below undoes it so the scale does not build up across frames.
        canvas.save();

        // 拖动View的缩放变换
        canvas.scale(mScaleFactor, mScaleFactor, getWidth() / 2, getHeight() / 2);
        // 闪光圆
        canvas.drawCircle(vTwinkleCircle.x+olPadding, vTwinkleCircle.y+olPadding, vTwinkleCircle.extentX, mBackgroundPaint);
        // 白色圆
        canvas.drawCircle(vWhiteCircle.x+olPadding, vWhiteCircle.y+olPadding, vWhiteCircle.extentX, mForegroundPaint);
        // 线段
        canvas.drawLine(vLine.x+olPadding, vLine.y+olPadding, vLine.extentX+olPadding, vLine.extentY+olPadding, mForegroundStrokePaint);
        // 圆角矩形
        canvas.drawRoundRect(mRoundRectPos, mRoundRectRadius, mRoundRectRadius, mBackgroundPaint);
        // 圆角矩形边框
        canvas.drawRoundRect(mRoundRectPosOut, mRoundRectRadius, mRoundRectRadius, mForegroundStrokePaint);
        // 文本
        canvas.drawText(mLabelText, vText.x+olPadding, vText.y+olPadding, mTextPaint);
        
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry depends on both the measured text width and the direction, so it is rebuilt on
        // every layout pass.
        reLayout(mLayoutDirection);
    }

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The width is measured again here because setLabelText only requests a layout; reLayout
        // relies on this value.
        if (!mLabelText.isEmpty()) {
            mTextsWidth = mTextPaint.measureText(mLabelText);
        } else {
            mTextsWidth = 0;
        }
        // Only AT_MOST dimensions are replaced. Example: text 100 px and padding 24 give width 111
        // + 100 + 48 = 259 and height 24 + 96 = 120; EXACTLY or UNSPECIFIED keep the spec size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = (int) (111+mTextsWidth+2*olPadding);
            heightSize = (int) (24+4*olPadding);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = (int) (111+mTextsWidth+2*olPadding);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = (int) (24+4*olPadding);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Example: LEFT, dot x 179, width 259 gives 99; in RIGHT (dot x 16) the result is negative.
     */
    public int getLeftLength() {
        return 2 * (int) vTwinkleCircle.x - getWidth();
    }

    private void changeLabelOrientation() {
        final int left = getLeft();
        final int width = getWidth();
        // The shift is read before changeDirection, because changeDirection rewrites
        // vTwinkleCircle.x.
        int x = left + getLeftLength();
        if(listener != null) {
            x = listener.onClampLeft(OnionLabel.this, x);
        }
        // The flip relayouts geometry only; the new x is applied directly through setLeft/setRight
        // instead of a parent layout.
        changeDirection();
        setLeft(x);
        setRight(x + width);
    }

    private void dragView(int dx, int dy) {
        final int left = getLeft();
        final int top = getTop();
        final int width = getWidth();
        final int height = getHeight();
        int x = left + dx;
        int y = top + dy;
        // The listener can replace each coordinate, which keeps the label inside its container.
        if(listener != null) {
            x = listener.onClampLeft(OnionLabel.this, x);
            y = listener.onClampTop(OnionLabel.this, y);
        }
        setLeft(x);
        setRight(x + width);
        setTop(y);
        setBottom(y + height);
    }

    private void changeDirection() {
        if(mLayoutDirection == LEFT) {
            mLayoutDirection = RIGHT;
        }else {
            mLayoutDirection = LEFT;
        }
        reLayout(mLayoutDirection);
    }

    /**
     * Only x is compared, in unpadded view coordinates, with a ±64 px band around the dot centre;
     * y is not consulted.
     */
    public boolean hitTest(float x, float y) {
        if (x >= vTwinkleCircle.x-64 && x <= vTwinkleCircle.x+64) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerId;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the gesture so moves keep arriving here.
                if (this.getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);    // 阻止承载的父容器拦截touch事件
                }
                mActivePointerId = event.getPointerId(0);
                lastX = (int) event.getX(0);
                lastY = (int) event.getY(0); 
                break;

            case MotionEvent.ACTION_UP:
                // 气泡拖动释放
                pointerId = mActivePointerId;
                // A pointer id other than -1 means the finger never passed the slop. That tap
                // flips direction near the dot, or else reports a click with empty text for guide
                // labels.
                if (-1 != pointerId) {
                    int realIndex = event.findPointerIndex(pointerId);    // 解析手指拖动释放的点
                    float x = event.getX(realIndex);
                    float y = event.getY(realIndex);

                    if (hitTest(x, y)) {
                        changeLabelOrientation();
                        updatePos();
                    } else {
                        if(listener != null) {
                            listener.onLabelClicked(getIndex(), isGuideLabel ? "" : getLabelText());
                        }
                    }
                } else {
                    // Reached after a drag, where the move branch set the id to -1.
                    updatePos();    // NOTE 标签释放后更新要数量： posX、posY
                    if (listener != null) {
                        listener.onLabelMoveRelease(this);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                pointerId = mActivePointerId;
                // While the id is live the move is checked against the slop; once it passes, the
                // id becomes -1 and later moves skip the check.
                if (pointerId != -1) {
                    int currentX = (int) event.getX(0);
                    int currentY = (int) event.getY(0);

                    double lengthX = Math.pow((currentX-lastX),2);
                    double lengthY = Math.pow((currentY-lastY),2);
                    double delta = Math.sqrt(lengthX + lengthY);
                    // 未超出触摸阈值时不拖动
                    if (delta <= mTouchSlop) {
                        break;
                    }
                    mActivePointerId = -1;
                }

                // Both x and lastX are in this view's own coordinates, which shift as the view
                // moves under the finger.
                int x = (int) event.getX(0);    // 不批量的处理首个触摸点的movex、movey
                int y = (int) event.getY(0);
                if(listener != null) {
                    listener.onLabelMove(OnionLabel.this, x, y);
                }
                dragView(x - lastX, y - lastY);    // 当前触控点相对按下点的 dx、dy
                break;
            // Clearing the id makes a later ACTION_UP take the drag-release path.
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = (-1);
                break;
        }

        // Returning true for every action keeps this view as the target for the rest of the
        // gesture.
        return true;
    }

    /****************************************SetterAndGetter*********************************************/

    public float getLabelPosX() {
        return mLabelPosX;
    }

    public void setLabelPosX(float labelPosX) {
        mLabelPosX = labelPosX;
    }

    public float getLabelPosY() {
        return mLabelPosY;
    }

    public void setLabelPosY(float labelPosY) {
        mLabelPosY = labelPosY;
    }

    public String getLabelText() {
        return mLabelText;
    }

    public void setLabelText(String text) {
        // Example: with maxTagLen=5, "abcdefg" becomes "abcde...". A null text skips truncation
        // and is stored as empty text.
        if(maxTagLen != -1 && text != null && text.length() > maxTagLen) {
            mLabelText = text.substring(0, maxTagLen) + "...";
        } else {
            mLabelText = text != null ? text : "";
        }
        // The layout pass re-measures the text and rebuilds geometry through onMeasure and
        // onLayout.
        requestLayout();
    }

    public String getDirection() {
        if (mLayoutDirection == RIGHT) {
            return "right";
        }else {
            return "left";
        }
    }

    /**
     * Any value other than "right", including "left", gives LEFT; a null direction throws from
     * equals.
     */
    public void setLabelDirection(String direction) {
        if (direction.equals("right")) {
            mLayoutDirection = RIGHT;
        }else {
            mLayoutDirection = LEFT;
        }
        requestLayout();
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    } 

    public void setScale(float scaleFactor) {
        mScaleFactor = scaleFactor;
        // Only redraws; size and layout are unchanged.
        invalidate();
    }

    public int getLeftX() {
        return (int)vTwinkleCircle.x;
    }

    public int getLeftY() {
        return (int)vTwinkleCircle.y;
    }

    /**
     * 默认外框总宽是800 总高是1066
     */
    public float getAdjustedPosX() {
        // Example: posX 0.125, dot x 179 and outerWidth 800 give 0.125 + (358 + 16) / 800 =
        // 0.5925.
        return mLabelPosX + (2.0f*vTwinkleCircle.x+mTwinkleMaxRadius)/outerWidth;
    }

    public float getAdjustedPosY() {
        return mLabelPosY + (2.0f*vTwinkleCircle.y+mTwinkleMaxRadius)/outerHeight;
    }

    public void setListener(ILabelListener listener) {
        this.listener = listener;
    }

    public void updateImageRect(Rect rect) {
        this.rect = rect;
    }

    public void setOuterWidth(int width) {
        outerWidth = width;
    }

    public void setOuterHeight(int height) {
        outerHeight = height;
    }

    public void setGuideLabel(boolean isGuideLabel) {
        this.isGuideLabel = isGuideLabel;
    }
}
