/*
 * Draws an unread badge: a pill holding the count when there is text to show, or a small dot
 * otherwise. init reads colors, dot size, text size and an initial count from attributes;
 * setUnreadNum and setText replace mText and request a new layout. onMeasure sizes the view from
 * the current text via measureView, and onDraw reuses those sizes, so a measure pass must precede
 * drawing. needShowUnread picks the mode in both passes, and hideUnreadNum switches to the dot.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.qui.R;
/**
 * 气泡
 */

public class CeBubble extends View {

    private static final int DEFAULT_BUBBLE_COLOR = Color.parseColor("#FF3333");
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_TEXT_SIZE = 11;
    private static final int DEFAULT_BUBBLE_SIZE = 8;

    private static final String TEXT_OUT_OF_MAX = "99+";
    /**
     * Counts above this are shown as TEXT_OUT_OF_MAX.
     */
    private static final int MAX_NUM = 99;

    private static final int TEXT_PADDING_W = 8;
    private static final int TEXT_PADDING_H = 6;

    private Paint mBubblePaint = new Paint();
    private Paint mTextPaint = new TextPaint();

    /**
     * Written by measureView and read by drawContent, so they always hold the last measured size.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Once set by hideUnreadNum, forces dot mode whatever mText holds; nothing shown clears it.
     */
    private boolean mHideUnread;

    private String mText;

    private Context mContext;
    private int mBubbleSize;
    private Rect mRect = new Rect();
    private RectF mRectF = new RectF();

    public CeBubble(Context context) {
        this(context, null);
    }

    public CeBubble(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Rounds to the nearest pixel, e.g. 8dp at density 2.0 gives (int)(16 + 0.5) = 16; needs
     * mContext, which init assigns before any call.
     */
    private int dp(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void drawContent(Canvas canvas) {
        if (needShowUnread()) {
            //画圆角矩形
            Path path = new Path();
            // Fills a pill whose ends are half-circles of diameter mViewHeight joined by straight
            // top and bottom edges.
            mRectF.set(0, 0, mViewHeight, mViewHeight);
            //左边圆
            path.addArc(mRectF, 90, 180);
            // 过渡矩形
            path.lineTo(mViewWidth - (mViewHeight >> 1), 0);
            //右边圆
            mRectF.set(mViewWidth - mViewHeight, 0, mViewWidth, mViewHeight);
            path.addArc(mRectF, 270, 180);
            path.lineTo(mViewHeight >> 1, mViewHeight);
            canvas.drawPath(path, mBubblePaint);

            // Align.CENTER centers the text on x; the baseline sits half the vertical padding
            // above the bottom, e.g. 12px padding and a 40px height put it at y = 34.
            canvas.drawText(mText, mViewWidth >> 1, mViewHeight - (dp(TEXT_PADDING_H) >> 1), mTextPaint);
        } else {
            // Dot mode draws a circle of diameter mBubbleSize, matching the square measureView
            // reports.
            canvas.drawCircle(mBubbleSize >> 1, mBubbleSize >> 1, mBubbleSize >> 1, mBubblePaint);
        }
    }

    /**
     * Zero and negative counts return null, which needShowUnread treats as dot mode; 1 to 99
     * become their digits and 100 or more becomes 99+.
     */
    private String getText(long unreadNum) {
        if (unreadNum > 0) {
            if (unreadNum <= MAX_NUM) {
                return String.valueOf(unreadNum);
            } else {
                return TEXT_OUT_OF_MAX;
            }
        }
        return null;
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CeBubble);
        int bColor = ta.getColor(R.styleable.CeBubble_bubble_color, DEFAULT_BUBBLE_COLOR);
        mBubbleSize = ta.getDimensionPixelSize(R.styleable.CeBubble_bubble_size, dp(DEFAULT_BUBBLE_SIZE));
        // The initial count may come from XML; tSize defaults to 11sp scaled by the user's font
        // scale.
        int unreadNum = ta.getInt(R.styleable.CeBubble_unread_num, 0);
        int tColor = ta.getColor(R.styleable.CeBubble_text_color, DEFAULT_TEXT_COLOR);
        int tSize = ta.getDimensionPixelSize(R.styleable.CeBubble_text_size, sp(DEFAULT_TEXT_SIZE));
        ta.recycle();

        mBubblePaint.setColor(bColor);
        mBubblePaint.setStyle(Paint.Style.FILL);
        mBubblePaint.setAntiAlias(true);

        mText = getText(unreadNum);

        mTextPaint.setColor(tColor);
        mTextPaint.setTextSize(tSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * With text, height is the text bounds height plus 6dp; one character gives a square so the
     * pill becomes a circle, otherwise width is bounds width plus 8dp. Example at density 2:
     * bounds 22x20 for 12 give 38 wide by 32 high. Without text the view is an mBubbleSize square.
     */
    private void measureView() {
        if (needShowUnread()) {
            mTextPaint.getTextBounds(mText, 0, mText.length(), mRect);
            mViewHeight = mRect.height() + dp(TEXT_PADDING_H);
            //当只有一个字符,使其和高度一致
            if (mText.length() == 1) {
                mViewWidth = mViewHeight;
            } else {
                //字符边距TEXT_PADDING_W
                mViewWidth = mRect.width() + dp(TEXT_PADDING_W);
            }
        } else {
            mViewHeight = mBubbleSize;
            mViewWidth = mViewHeight;
        }
        // The parent's measure specs are ignored; the view always reports its content size.
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private boolean needShowUnread() {
        return !mHideUnread && mText != null && mText.length() > 0;
    }


    private int sp(float sp) {
        return (int) (sp * mContext.getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    /**
     * GONE also removes the badge from layout, unlike INVISIBLE.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void hideUnreadNum() {
        mHideUnread = true;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureView();
    }

    /**
     * Accepts any string, including ones longer than 99+; null or empty switches to dot mode.
     */
    public void setText(String text) {
        mText = text;
        requestLayout();
    }

    public void setUnreadNum(int num) {
        mText = getText(num);
        requestLayout();
    }

    public void setUnreadNum(long figure) {
        mText = getText(figure);
        requestLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
