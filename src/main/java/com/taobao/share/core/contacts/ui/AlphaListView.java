/*
 * Draws a vertical index of the 26 letters plus "#" and turns touches on it into letter callbacks.
 * onDraw lays the labels out in the middle three quarters of the view and caches that geometry.
 * dispatchTouchEvent maps a touch y back to a label index with the same geometry, so it relies on
 * onDraw having run first. The listener's isAlphaIndex decides which letters a press or drag may
 * pick, and the picked index is drawn highlighted.
 */
package com.taobao.share.core.contacts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.clipboard_share.R;
import com.taobao.tao.log.TLog;

public class AlphaListView extends View {
    private Context mContext;
    public final static String[] zmpy = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"
    };
    /**
     * Highlighted label index, or -1 for none; lifting the finger does not clear it.
     */
    private int choose = -1;//选中
    private Paint paint = new Paint();
    private boolean showBkg = false;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Top margin and letter band height; both stay 0 until the first onDraw.
     */
    private int headHeight = 0;
    private int height = 0;

    public AlphaListView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        TLog.logi("AlphaListView","dispatchTouchEvent 1");
        final int action = event.getAction();
        final float y = event.getY();//点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // The band is split into length + 2 = 29 slots, and label i sits in slot i + 1. Example:
        // headHeight 145, height 870 and y 250 give 105/870*29 - 1 = 2.5, which truncates to 2, so
        // "C".
        int c = (int) ((y - headHeight) / height * (zmpy.length+2) - 1);//点击y坐标所占总高度的比例
        TLog.logi("AlphaListView","dispatchTouchEvent 2 c="+c);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                TLog.logi("AlphaListView","dispatchTouchEvent 3");
                showBkg = true;
                if (listener != null) {
                    TLog.logi("AlphaListView","dispatchTouchEvent 4");
                    // A press reports and highlights only an in-range letter that the listener
                    // accepts.
                    if(c >= 0 && c < zmpy.length && listener.isAlphaIndex(zmpy[c])){
                        listener.onTouchingLetterDown(zmpy[c]);
                        if (oldChoose != c) {
                            choose = c;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                TLog.logi("AlphaListView","dispatchTouchEvent 5");
                // A drag reports only when the finger enters a different slot.
                if (oldChoose != c) {
                    if (listener != null) {
                        TLog.logi("AlphaListView","dispatchTouchEvent 6");
                        if (c >= 0&&c < zmpy.length&&listener.isAlphaIndex(zmpy[c])) {
                            listener.onTouchingLetterChanged(zmpy[c]);
                            choose = c;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    TLog.logi("AlphaListView","dispatchTouchEvent ACTION_UP 1 c="+c);
                    // On lift the index is clamped to 0..26, and the lift is reported even for
                    // letters isAlphaIndex would reject: a lift above the first label gives "A"
                    // and one below the band gives "#".
                    if (c < 0) {
                        c = 0;
                    } else if (c >= zmpy.length) {
                        c = zmpy.length - 1;
                    }
                    TLog.logi("AlphaListView","dispatchTouchEvent ACTION_UP 2 c="+c+" zmpy[c]="+ zmpy[c]);
                    listener.onTouchingLetterUp(zmpy[c]);
                }
                break;
        }
        // Consumes every event so the whole gesture arrives here.
        return true;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TLog.logi("AlphaListView", "onDraw 1");
        // Computed only once, with one eighth of the height left free above and below the band;
        // later size changes are not picked up.
        if (headHeight == 0) {
            headHeight = (getHeight() / 8);
            height = getHeight() - headHeight * 2;
        }
        final int width = getWidth();
        int singleHeight = height / (zmpy.length + 2);
        // The text size is the smaller of slot height and width, minus 4, and never below 6; width
        // 60 and slot height 30 give 26.
        int textSize = singleHeight < width ? singleHeight : width;
        textSize = textSize - 4;
        if (textSize < 6) {
            textSize = 6;
        }

        TLog.logi("AlphaListView", "onDraw 2 height=" + height + " width=" + width + " singleHeight=" + singleHeight + " headHeight=" + headHeight);
        for (int i = 0; i < zmpy.length; i++) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            //选中的状态
            if (i == choose) {
                if (mContext != null) {
                    paint.setColor(mContext.getResources().getColor(R.color.share_red_text));
                } else {
                    paint.setColor(Color.RED);
                }
                paint.setFakeBoldText(true);
            }
            final float xPos = width / 2 - paint.measureText(zmpy[i]) / 2;
            // The baseline is at the bottom of slot i + 1, which leaves slots 0 and 28 empty.
            final float yPos = headHeight + (i + 2) * singleHeight;
            //Paint paint, String text, float x, float y   坐标为所画文本左下角
            canvas.drawText(zmpy[i], xPos, yPos, paint);
            // Clears the highlight color and fake bold, which is why color, anti-aliasing and size
            // are set again on each pass.
            paint.reset();//重置
        }
    }

    /**
     * Does not redraw; an unknown string keeps the current choice.
     */
    public void setChoosedAlpha(String alpha) {
        for (int i = 0; i < zmpy.length; i++) {
            if (zmpy[i].equals(alpha)) {
                choose = i;
            }
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterDown(String s);

        void onTouchingLetterChanged(String s);

        void onTouchingLetterUp(String s);

        boolean isAlphaIndex(String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * Context used for the highlight color; when it is null, onDraw uses plain red.
     */
    public void setContext(Context context){
        mContext = context;
    }

    public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AlphaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
}
