/*
 * Draws a checkable like control: an icon-font string, painted larger than the label, sits above
 * the label (vertical) or to its left (horizontal) and swaps between an on and an off glyph.
 * onMeasure reserves room for the icon at 1.5 times its measured size, onLayout works out where
 * icon and label go, and onDraw shifts the label and draws the icon. toggle runs a two-stage
 * animation: one Scroller grows and fades out the previous glyph, and once more than 300 ms have
 * passed a second one grows and fades in the new glyph. onDraw keeps invalidating while either
 * runs. Scrollers and typefaces are dropped on detach and rebuilt on attach, so each use checks
 * them for null.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.widget.Checkable;
import android.widget.Scroller;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.utils.Ease;
import com.taobao.uikit.extend.utils.IconFontUtils;
import com.taobao.uikit.feature.view.TTextView;

/**
 * Checkable like button that draws an animated icon string next to its text
 */
public class TLikeButton extends TTextView implements Checkable {
    private String mLikeOn;
    private String mLikeOff;
    /**
     * Glyph for the current checked state; null until setLikeStr gets two non-null strings, and
     * then the icon is neither measured nor drawn.
     */
    private String mLikeCurr;
    /**
     * Glyph of the state just left, drawn only while mScroller_2 runs after toggle.
     */
    private String mAntiLikeCurr;
    private boolean mChecked;
    /**
     * Drives the fade-out of the old glyph; its x runs from 1000 to 1500, where 1000 means
     * original size.
     */
    private Scroller mScroller_2;
    /**
     * Drives the pop-in of the new glyph; its x runs from 500 to 1000, that is half size to full
     * size.
     */
    private Scroller mScroller_1;
    private TextPaint mTextPaint_2;
    private TextPaint mTextPaint;
    private int mVerticalOffset;
    private int mLikeColor;
    private int mTextColor;
    private float mSubtleParam;
    private float mIconStrOffsetX;
    private float mIconStrOffsetY;
    /**
     * Distance the label is shifted by in onDraw: down in vertical mode, right in horizontal mode.
     */
    private int mTextOffset;
    private int mLikeGap;
    private float mTextWidthOrig;
    private float mTextHeightOrig;
    private float mTextSizeOrig;

    private int mOriental = VERTICAL;

    private static final int DURATION_1 = 500;
    private static final int DURATION_2 = 600;
    private static final int SCALE_1 = 500;
    private static final int SCALE_2 = 500;
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;

    public TLikeButton(Context context) {
        this(context, null);
    }

    public TLikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The two easings differ: the old glyph's fade uses Quart, the pop-in uses Back, which can
        // overshoot past its end value.
        mScroller_2 = new Scroller(context, Ease.Quart.easeOut);
        mScroller_1 = new Scroller(context, Ease.Back.easeOut);
        mTextColor = mLikeColor = getCurrentTextColor();

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        // Centre alignment makes mIconStrOffsetX the icon's horizontal centre, not its left edge.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextSizeOrig = getPaint().getTextSize();
        mTextPaint.setTextSize(mTextSizeOrig);

        mTextPaint_2 = new TextPaint(mTextPaint);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TLikeButton, defStyle, 0);
        if(null != a) {
            // Icon size is the label size times uik_likeRatio, 1.5 by default; for a 20 px label
            // that gives a 30 px icon.
            mTextSizeOrig *= a.getFloat(R.styleable.TLikeButton_uik_likeRatio, 1.5f);
            mTextPaint.setTextSize(mTextSizeOrig);
            mTextPaint_2.setTextSize(mTextSizeOrig);
            mVerticalOffset = a.getDimensionPixelSize(R.styleable.TLikeButton_uik_likeVerticalOffset, 0);
            setLikeGap(a.getDimensionPixelSize(R.styleable.TLikeButton_uik_likeGap, 0));

            // setLikeStr must run before setChecked, because it resets mLikeCurr to the off glyph;
            // setChecked then switches it to the on glyph if uik_liked is true.
            setLikeStr(a.getString(R.styleable.TLikeButton_uik_likeOn), a.getString(R.styleable.TLikeButton_uik_likeOff));
            setChecked(a.getBoolean(R.styleable.TLikeButton_uik_liked, false));

            mOriental = a.getInt(R.styleable.TLikeButton_uik_likeOriental, VERTICAL);
            if(VERTICAL == mOriental) {
                setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // This is read after setChecked, so the paint color is applied again here for a
            // checked-at-inflation state.
            mLikeColor = a.getColor(R.styleable.TLikeButton_uik_likeColor, mLikeColor);
            mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);
            a.recycle();
        }
    }

    @Override
    public void toggle() {
        // After this, mChecked holds the new state, so the old glyph and old colour are the
        // opposite of it.
        setChecked(!mChecked);
        mTextPaint_2.setTextSize(mTextSizeOrig);
        mAntiLikeCurr = mChecked ? mLikeOff : mLikeOn;
        mTextPaint_2.setColor(mChecked ? mTextColor : mLikeColor);
        if(null != mScroller_2) {
            mScroller_2.abortAnimation();
            // Scrolls from 1000 to 1500 over 600 ms; calc2 turns each x into a size of 1x to 1.5x
            // and an alpha of 255 down to 0.
            mScroller_2.startScroll(SCALE_1 * 2, 0, SCALE_2, 0, DURATION_2);
        }
    }

    @ViewDebug.ExportedProperty
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Any running animation is cut off and the icon size reset, even when the state does not
        // change.
        if(null != mScroller_2) {
            mScroller_2.abortAnimation();
        }
        if(null != mScroller_1) {
            mScroller_1.abortAnimation();
        }
        mTextPaint.setTextSize(mTextSizeOrig);
        // Only a real change swaps the glyph and colour; setting the same value does nothing else.
        if(mChecked != checked) {
            mChecked = checked;
            mLikeCurr = mChecked ? mLikeOn : mLikeOff;
            mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);
            invalidate();
        }
    }


    /**
     * set like/unlike icon strings, both cut to the shorter length
     * @param likeOn like icon string
     * @param likeOff unlike icon string
     */
    public void setLikeStr(String likeOn, String likeOff) {
        // If either string is null the call is ignored and the previous glyphs stay.
        if(null != likeOn && null != likeOff) {
            int len = Math.min(likeOn.length(), likeOff.length());
            mLikeOn = likeOn.substring(0, len);
            mLikeOff = likeOff.substring(0, len);
            mLikeCurr = mLikeOff;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The icon glyphs come from this icon font; it is released again in onDetachedFromWindow.
        Typeface tf = IconFontUtils.getIconFont(this);
        if(null != mTextPaint) {
            mTextPaint.setTypeface(tf);
        }
        if(null != mTextPaint_2) {
            mTextPaint_2.setTypeface(tf);
        }

        if(null == mScroller_2) {
            mScroller_2 = new Scroller(getContext(), Ease.Quart.easeOut);
        }
        if(null == mScroller_1) {
            mScroller_1 = new Scroller(getContext(), Ease.Back.easeOut);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IconFontUtils.releaseIconFont(this);
        if(null != mTextPaint) {
            mTextPaint.setTypeface(null);
        }
        if(null != mTextPaint_2) {
            mTextPaint_2.setTypeface(null);
        }
        if(null != mScroller_2) {
            mScroller_2.abortAnimation();
            mScroller_2 = null;
        }
        if(null != mScroller_1) {
            mScroller_1.abortAnimation();
            mScroller_1 = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if(null != mLikeCurr) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            // Measured with mTextPaint, whose size was last reset to mTextSizeOrig by setChecked
            // or by the static draw in onDraw.
            mTextWidthOrig = mTextPaint.measureText(mLikeCurr);
            mTextHeightOrig = getTextHeight(mTextPaint);
            if(MeasureSpec.EXACTLY != widthMode) {
                if(VERTICAL == mOriental) {
                    // The 1.5 factor leaves room for calc2, which scales the old glyph up to 1.5
                    // times its size.
                    width = Math.max(width, (int)(mTextWidthOrig * 1.5f));
                } else {
                    width = (int)(width + (mTextWidthOrig * 1.5f + mLikeGap));
                }
            }

            if(MeasureSpec.EXACTLY != heightMode) {
                if(VERTICAL == mOriental) {
                    // Vertical stacking: icon height at 1.5 times, plus gap, is added below the
                    // label height.
                    height = (int)(height + (mTextHeightOrig * 1.5f + mLikeGap));
                } else {
                    height = (int)(Math.max(height, mTextHeightOrig * 1.5f));
                }
            }

            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float width = 0f;
        float height = 0f;
        if(VERTICAL == mOriental) {
            height = getTextHeight(getPaint());
            if(null == mLikeCurr) {
                width = 0;
            } else {
                // Here width holds the icon's height, so the block below stacks label height, icon
                // height and gap along the vertical axis.
                width = mTextHeightOrig;
            }

            int containerHeight = getHeight();
            if(0 >= width) {
                mTextOffset = 0;
            } else {
                if(height + width + mLikeGap <= containerHeight) {
                    // Centres the icon, gap and label stack; with container 100, label 20, icon 30
                    // and gap 10 the icon starts at 20 and the label is shifted by 60.
                    mIconStrOffsetY = (containerHeight - height - width - mLikeGap) / 2f;
                    mTextOffset = (int)(mIconStrOffsetY + width + mLikeGap);
                } else {
                    // Too little room: the icon is pinned to the top and the label placed just
                    // under it, so the stack may overflow the bottom.
                    mIconStrOffsetY = 0;
                    mTextOffset = (int)(width + mLikeGap);
                }
            }

            mIconStrOffsetX = getWidth() / 2;
        } else {
            if(null == getText()) {
                width = 0;
            } else {
                width = getPaint().measureText(getText().toString());
            }
            if(null == mLikeCurr) {
                height = 0;
            } else {
                // Here height holds the icon's width, the horizontal counterpart of the vertical
                // case.
                height = mTextWidthOrig;
            }

            int containerWidth = getWidth();
            if(0 >= height) {
                mTextOffset = 0;
            } else {
                if(width + height + mLikeGap <= containerWidth) {
                    mIconStrOffsetX = (containerWidth - width - height - mLikeGap) / 2f;
                    mTextOffset = (int)(mIconStrOffsetX + height + mLikeGap);
                    // The row start is computed for the icon's left edge; adding half its width
                    // turns it into the centre that the CENTER-aligned paint needs.
                    mIconStrOffsetX += height / 2f;
                } else {
                    mIconStrOffsetX = height / 2f;
                    mTextOffset = (int)(height + mLikeGap);
                }
            }

            mIconStrOffsetY = (getHeight() - mTextHeightOrig) / 2f;
            // Vertically centres the label in the view; uik_likeVerticalOffset is applied only in
            // horizontal mode.
            mSubtleParam = (getHeight() - getTextHeight(getPaint())) / 2f + mVerticalOffset;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if(VERTICAL == mOriental) {
            canvas.translate(0, mTextOffset);
        } else {
            canvas.translate(mTextOffset, mSubtleParam);
        }
        // The base TextView draws the label inside the translated canvas, so its own layout is
        // untouched.
        super.onDraw(canvas);
        canvas.restore();

        if(null != mLikeCurr) {
            boolean drawed = false;
            if(null != mScroller_2 && mScroller_2.computeScrollOffset()) {
                drawed = true;
                calc2();
                // The y expression keeps the glyph centred in its original box while it scales:
                // with box 36, current height 44 and top -35 it gives offset - 4 + 35.
                canvas.drawText(mAntiLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint_2)) / 2f - getTextTop(mTextPaint_2), mTextPaint_2);
                // start the second animation once the first one has run for a while
                if(300 < mScroller_2.timePassed() && null != mScroller_1) {
                    mScroller_1.abortAnimation();
                    mScroller_1.startScroll(SCALE_1, 0, SCALE_1, 0, DURATION_1);
                }
            }
            // During the first 300 ms of a toggle this scroller is idle, so only the old glyph is
            // visible.
            if(null != mScroller_1 && mScroller_1.computeScrollOffset()) {
                drawed = true;
                calc1();
                canvas.drawText(mLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint)) / 2f - getTextTop(mTextPaint), mTextPaint);
            }

            if(drawed) {
                // Keeps frames coming until both scrollers have finished.
                invalidate();
            } else {
                // Static state: size and alpha changed by calc1 are put back before the plain
                // draw.
                mTextPaint.setTextSize(mTextSizeOrig);
                mTextPaint.setAlpha(255);
                canvas.drawText(mLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint)) / 2f - getTextTop(mTextPaint), mTextPaint);
            }
        }
    }

    private void calc2() {
        int cycTime = SCALE_1 * 2;
        int deltaTime = SCALE_2;
        int x = mScroller_2.getCurrX();
        // x of 1250 gives 1.25 times the original size and alpha 255 * 250 / 500 = 127.
        float size = mTextSizeOrig * x / cycTime;
        mTextPaint_2.setTextSize(size);
        mTextPaint_2.setAlpha(255 * (cycTime + deltaTime - x) / deltaTime);
    }
    private void calc1() {
        int cycTime = SCALE_1 * 2;
        int deltaTime = SCALE_1;
        int x = mScroller_1.getCurrX();
        // x of 750 gives 0.75 times the size and alpha (750 - 500) * 255 / 500 = 127.
        float size = mTextSizeOrig * x / cycTime;
        mTextPaint.setTextSize(size);
        int traTime = (x - cycTime + deltaTime) * 255 / deltaTime;
        // Back easing can push x past 1000, which would give an alpha above 255, so it is capped.
        if(traTime > 255) {
            traTime = 255;
        }
        mTextPaint.setAlpha(traTime);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Makes the base TextView save its text inside the super state that is bundled below.
        setFreezesText(true);
        Bundle b = new Bundle();
        b.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        b.putBoolean("IS_CHECKED", isChecked());
        return b;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle b = (Bundle)state;
            // Only a Bundle is handled; the checked state is restored before the super state.
            setChecked(b.getBoolean("IS_CHECKED"));
            super.onRestoreInstanceState(b.getParcelable("SUPER_STATE"));
        }
    }

    public int getLikeGap() {
        return mLikeGap;
    }

    public void setLikeGap(int likeGap) {
        this.mLikeGap = likeGap;
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        // Keeps the icon's unchecked colour equal to the label colour.
        mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);
        super.setTextColor(color);
    }

    private float getTextHeight(TextPaint textPaint) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font box height, rounded up: top -28.3 and bottom 7.1 give 35.4, stored as 36.
        return (float)Math.ceil(fm.bottom - fm.top);
    }

    private float getTextTop(TextPaint textPaint) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Top is negative, so subtracting it in onDraw moves the baseline down to the top of the
        // box.
        return fm.top;
    }

    public void setLikeColor(int likeColor) {
        // The icon paint takes this colour at the next colour update in setChecked or
        // setTextColor.
        this.mLikeColor = likeColor;
        invalidate();
    }
}
