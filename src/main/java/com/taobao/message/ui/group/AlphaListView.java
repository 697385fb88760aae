/*
 * Draws a vertical index strip of the 26 letters plus "#" and turns the finger's position into a
 * letter for a listener. onDraw lays the entries out in equal slots below a top margin and
 * highlights the entry at index choose. dispatchTouchEvent maps the touch y back to an index using
 * the same geometry, and reports down, change and up events. The index choose is shared between
 * the two: setChoosedAlpha and touches set it, and finger up resets it to -1. Only the touch path
 * requests a redraw after changing it.
 */
package com.taobao.message.ui.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.message.kit.util.LocalLog;

import message.taobao.com.biz_tb_logic.R;

public class AlphaListView extends View {

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into zmpy of the highlighted entry; -1 means none, which matches no loop index in
     * onDraw.
     */
    private int choose = -1; // 选中
    private Paint paint = new Paint();
    /**
     * Top margin and usable strip height, computed lazily in onDraw from the view height and
     * reused by the touch mapping; both stay 0 until a draw happens with a non-zero view height.
     */
    private int headHeight = 0;
    private int height = 0;
    private Context mContext;

    /**
     * The order of this array fixes both the top-to-bottom drawing order and the index a touch
     * resolves to; its 27 entries plus two spare slots set the slot count used in drawing and
     * touch mapping.
     */
    public static final String[] zmpy = new String[] { "A", "B", "C", "D", "E",
            "F", "G", "H", "I",
            "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X",
            "Y", "Z","#" };

    public AlphaListView(Context context) {
        super(context);
        mContext = context;
    }

    public AlphaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 设置当前选中的字母
     */
    public void setChoosedAlpha(String alpha) {
        // Scans the whole array without breaking; an unknown or null alpha leaves choose
        // unchanged, and no redraw is requested here.
        for (int i = 0; i < zmpy.length; i++) {
            if (zmpy[i].equals(alpha)) {
                choose = i;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LocalLog.i("AlphaListView", "onDraw 1");

        // Cached only once a non-zero height is seen: with getHeight() 800, headHeight becomes 100
        // and height 600, leaving one eighth of the view empty above and below the strip.
        if (headHeight == 0) {
            headHeight = getHeight() / 8;
            height = getHeight() - headHeight * 2;
        }

        int width = getWidth(); // 获取宽度
        // Divides the strip into 29 slots (27 entries plus 2); a height of 600 gives 20 pixels per
        // slot.
        int singleHeight = height / (zmpy.length + 2); // 获取每一个字母的高度

        // Text size is the smaller of slot height and view width, less 4, but never under 6; a
        // slot of 20 in a wide view gives 16.
        int word_size = (singleHeight < width) ? singleHeight : width;

        word_size = word_size - 4;
        if (word_size < 6) {
            word_size = 6;
        }
        LocalLog.i("AlphaListView", "onDraw 2 height="+height+" width="+width+" singleHeight="+singleHeight+" headHeight="+headHeight);

        // Each pass sets colour, anti-alias and size again because the reset at the end of the
        // loop clears them, so the bold text and accent colour of the chosen entry do not carry
        // over to later letters.
        for (int i = 0; i < zmpy.length; i++) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setTextSize(word_size);
            // 选中的状态

            if (i == choose) {

                if(mContext != null) {
                    paint.setColor(mContext.getResources().getColor(R.color.wx_orange_text));
                }else {
                    paint.setColor(Color.RED);
                }
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.

            float xPos = width / 2 - paint.measureText(zmpy[i]) / 2;
            // The baseline sits at slot i+2 below the margin, so with a slot of 20 and a margin of
            // 100, "A" is drawn at y 140 and "#" at y 660.
            float yPos = singleHeight * (i + 2) + headHeight;
            canvas.drawText(zmpy[i], xPos, yPos, paint);
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LocalLog.i("AlphaListView", "dispatchTouchEvent 1");
        final int action = ev.getAction();
        final float y = ev.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Inverts the drawing layout: the fraction of the strip above the finger, times 29, minus
        // 1, truncated toward zero. In the 800-pixel example a touch at y 140 gives 40/600*29-1 ≈
        // 0.93, which is index 0, "A". Touches above or below the letters give values outside
        // 0..26.
        final int c = (int) ((y-headHeight) / height * (zmpy.length+2)-1);// 点击y坐标所占总高度的比例*zmpy数组的长度就等于点击zmpy中的个数.
        LocalLog.i("AlphaListView", "dispatchTouchEvent 2 c="+c);

        // DOWN notifies whenever the index is valid and the listener accepts the letter. MOVE
        // notifies only when the index differs from the current choice. UP always reports a letter
        // and clears the highlight.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LocalLog.i("AlphaListView", "dispatchTouchEvent 3");
                if (listener != null){
                    LocalLog.i("AlphaListView", "dispatchTouchEvent 4");
                    if(c>=0 && c < zmpy.length
                            && listener.isAlphaIndex(zmpy[c])) {
                        listener.onTouchingLetterDown(zmpy[c]);
                        if (oldChoose != c) {
                            choose = c;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LocalLog.i("AlphaListView", "dispatchTouchEvent 5");
                if (oldChoose != c) {
                    if (listener != null) {
                        LocalLog.i("AlphaListView", "dispatchTouchEvent 6");
                        if(c>=0 && c < zmpy.length
                                && listener.isAlphaIndex(zmpy[c])) {
                            listener.onTouchingLetterChanged(zmpy[c]);
                            choose = c;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(listener != null){
                    LocalLog.i("AlphaListView", "dispatchTouchEvent ACTION_UP 1 c="+c);
                    // Clamps the index into range so UP can report a letter even off the strip: y
                    // 5 in the example gives c = -5, which is reported as "A".
                    int c2 = c<0?0:(c>=zmpy.length?zmpy.length-1:c);
                    LocalLog.i("AlphaListView", "dispatchTouchEvent ACTION_UP 2 c="+c2+" zmpy[c]="+zmpy[c2]);
                    listener.onTouchingLetterUp(zmpy[c2]);
                }
                choose = -1;
                invalidate();
                break;
            default:
                break;
        }
        // super is never called, so any OnTouchListener or onTouchEvent of this view is bypassed;
        // returning true keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * 向外公开的方法(一个设置的方法)
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener)
    {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * isAlphaIndex lets the owner reject letters; down and move skip rejected letters, while up
     * never consults it.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterDown(final String s);
        void onTouchingLetterChanged(final String s);
        void onTouchingLetterUp(final String s);
        boolean isAlphaIndex(final String alpha);
    }

}
