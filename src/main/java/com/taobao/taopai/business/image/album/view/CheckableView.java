/*
 * Draws a small circular selection badge and implements Checkable so it can report and change its
 * own checked state. When unchecked it draws a translucent filled circle with a border and a tick.
 * When checked it draws a background drawable and then, depending on the type, either the tick or
 * a number. setChecked, setNumber, setEnabled and setType change fields and invalidate, and onDraw
 * reads those fields on the next frame. The animated variants add a scale "bubble" after the state
 * change, and the view always measures itself as a square.
 */
package com.taobao.taopai.business.image.album.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;
public class CheckableView extends View implements Checkable {

    /**
     * Tick drawable, tinted with the border color; it appears unchecked, and also checked when the
     * type is TYPE_NORMAL.
     */
    private Drawable mCheckDrawable;

    private Drawable mCheckedBgDrawable;

    /**
     * Built lazily from the view width on first draw and reused after that, so later size changes
     * do not move it.
     */
    private Rect mCheckRect;

    private Paint mStrokePaint;
    private Paint mDefaultBgPaint;
    private Paint mCheckBgPaint;
    private TextPaint mTextPaint;

    private boolean mChecked;
    private boolean mEnabled = true;

    private int mBorderColor = Color.WHITE;
    private float mBorderWidth;
    private int mCheckBackgroundColor = Color.parseColor("#ff5000");
    private int mUnCheckbgColor = Color.parseColor("#66000000");
    private int mRadius;
    private int mType;
    /**
     * -1 means no number is shown; unchecking resets it to -1.
     */
    private int mNumber = -1;
    private int mTextSize;
    private int mTextColor;

    /**
     * Sizes in this group are in dp and are multiplied by mDensity before use.
     */
    private static final float DEFAULT_STROKE_WIDTH = 1.5F;
    public static final int DEFAULT_TEXT_SIZE = 14;
    public static final int DEFAULT_RADIUS = 10;
    private static final int DEFAULT_VIEW_SIZE = 30;
    private static final int CONTENT_SIZE = 16;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NUMBER = 1;

    private float mDensity;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Every dimension default is scaled by density; for example, at density 3 the border is
        // (int) 4.5 = 4 px and the radius is 30 px.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckableView);
        mBorderColor = ta.getColor(R.styleable.CheckableView_piso_borderColor, Color.WHITE);
        mBorderWidth = ta.getDimensionPixelOffset(R.styleable.CheckableView_piso_borderWidth, (int) (DEFAULT_STROKE_WIDTH * mDensity));
        mRadius = ta.getDimensionPixelOffset(R.styleable.CheckableView_piso_radius, (int) (DEFAULT_RADIUS * mDensity));
        mType = ta.getInt(R.styleable.CheckableView_piso_type, TYPE_NORMAL);
        mTextSize = ta.getDimensionPixelSize(R.styleable.CheckableView_textSize, (int) (DEFAULT_TEXT_SIZE * mDensity));
        mTextColor = ta.getColor(R.styleable.CheckableView_textColor, Color.WHITE);
        mCheckBackgroundColor = ta.getColor(R.styleable.CheckableView_checkedbgColor, mCheckBackgroundColor);
        mUnCheckbgColor = ta.getColor(R.styleable.CheckableView_unCheckbgColor, mUnCheckbgColor);
        ta.recycle();

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mStrokePaint.setStrokeWidth(mBorderWidth);
        mStrokePaint.setColor(mBorderColor);

        mDefaultBgPaint = new Paint();
        mDefaultBgPaint.setAntiAlias(true);
        mDefaultBgPaint.setDither(true);
        mDefaultBgPaint.setStyle(Paint.Style.FILL);
        mDefaultBgPaint.setColor(mUnCheckbgColor);

        mCheckBgPaint = new Paint();
        mCheckBgPaint.setAntiAlias(true);
        mCheckBgPaint.setStyle(Paint.Style.FILL);
        mCheckBgPaint.setColor(mCheckBackgroundColor);
        mCheckBgPaint.setDither(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);

        Drawable checkmark = ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.taopai_check, context.getTheme());
        // Tinting the tick with the border color makes it match the unchecked circle's stroke.
        DrawableCompat.setTintList(checkmark, ColorStateList.valueOf(mBorderColor));
        mCheckDrawable = checkmark;
        mCheckedBgDrawable = getResources().getDrawable(R.drawable.taopai_checked_bg);
    }

    /**
     * Static and taking the same parameters as View's method, so calls in this class resolve to
     * it. It returns the given size for UNSPECIFIED and AT_MOST, even if that exceeds the AT_MOST
     * limit, and the spec size only for EXACTLY. For example, AT_MOST 20 with size 90 gives 90.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Centres a CONTENT_SIZE dp square on the width and reuses the horizontal offset as the top,
     * so it is centred only when the view is square. For example, width 90 and density 3 give left
     * 45 - 24 = 21 and right 69, a 48 px square.
     */
    private Rect getTickRect() {
        if (mCheckRect == null) {
            int width = getWidth();
            int left = (int) ((width / 2) - (CONTENT_SIZE *mDensity/2));
            int right = width - left;
            mCheckRect = new Rect(left, left, right, right);
        }
        return mCheckRect;
    }

    public int getType() {
        return mType;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int xc = getWidth() / 2;
        int yc = getHeight() / 2;

        if (mChecked) {
            // The checked background fills a square of side 2 * mRadius around the centre.
            mCheckedBgDrawable.setBounds(new Rect(xc - mRadius, yc - mRadius, xc + mRadius, yc + mRadius));
            mCheckedBgDrawable.draw(canvas);
            if (mType == TYPE_NORMAL) {
                mCheckDrawable.setBounds(getTickRect());
                mCheckDrawable.draw(canvas);
            } else if (mType == TYPE_NUMBER) {
                if (mNumber != -1) {
                    String text = String.valueOf(mNumber);
                    // x centres the measured text width. Because ascent is negative, (height -
                    // descent - ascent) / 2 puts the baseline so the glyphs sit vertically
                    // centred.
                    canvas.drawText(text, (int) (canvas.getWidth() - mTextPaint.measureText(text)) / 2,
                            (int) (canvas.getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2, mTextPaint);
                    canvas.save();
                }
            }
        } else {
            // Fill first, then stroke the same circle, so the border is painted over the
            // translucent fill.
            canvas.drawCircle(xc, yc, mRadius, mDefaultBgPaint);
            canvas.drawCircle(xc, yc, mRadius, mStrokePaint);
            mCheckDrawable.setBounds(getTickRect());
            mCheckDrawable.draw(canvas);
        }

        // A disabled badge is shown at half opacity; setEnabled only stores the flag and
        // invalidates.
        setAlpha(mEnabled ? 1.0F : 0.5F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 30 dp is the preferred side. Taking the larger of the two results keeps the view square;
        // for example, width EXACTLY 100 and height AT_MOST at density 3 (size 90) gives 100x100.
        int size = (int) (DEFAULT_VIEW_SIZE * mDensity);
        int width = getDefaultSize(size, widthMeasureSpec);
        int height = getDefaultSize(size, heightMeasureSpec);
        int mySquareSpec = Math.max(width, height);
        setMeasuredDimension(mySquareSpec, mySquareSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
        // The number is cleared on every unchecked call, even when the view was already unchecked.
        if (!checked) {
            mNumber = -1;
        }
    }

    /**
     * The bubble runs only on a real transition to checked; unchecking or repeating the same state
     * does not animate.
     */
    public void setCheckedWithAnimation(boolean checked) {
        boolean wasChecked = mChecked;
        setChecked(checked);
        if (wasChecked == checked) {
            return;
        }
        if (checked) {
            triggerBubbleAnimation();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }

    /**
     * Sets mChecked directly instead of calling setChecked, and skips the redraw when the number
     * is unchanged.
     */
    public void setNumber(int number) {
        if (mNumber != number) {
            mChecked = true;
            mNumber = number;
            invalidate();
        }
    }

    public void setNumberWithAnimation(int number) {
        // The animation runs even when setNumber changed nothing.
        setNumber(number);
        triggerBubbleAnimation();
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    public void toggle() {
        // After the flip, only a change to checked triggers the bubble.
        setChecked(!mChecked);
        if (mChecked) {
            triggerBubbleAnimation();
        }
    }

    public void triggerBubbleAnimation() {
        // Scale starts at half size, overshoots to 1.3 and settles back to 1.0 over 250 ms on both
        // axes together.
        float[] values = new float[]{ 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0F };
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this, "scaleX", values);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this, "scaleY", values);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(250L);
        animatorSet.start();
    }
}
