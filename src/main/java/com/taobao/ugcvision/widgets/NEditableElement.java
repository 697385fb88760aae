/*
 * FrameLayout with an edit-mode flag, which the edit layout sets when it selects the element;
 * while the flag is on, a white 10px border is drawn over the children. onTouchEvent consumes
 * every event, so a touch inside the element always claims the gesture.
 */
package com.taobao.ugcvision.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NEditableElement extends FrameLayout {
    private boolean mEditMode = false;

    public NEditableElement(@NonNull Context context) {
        super(context);
    }

    public NEditableElement(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NEditableElement(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        // invalidate makes the border appear or disappear on the next draw.
        invalidate();
    }

    public boolean editMode() {
        return mEditMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this element even when no child
        // handles it.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after the children so it lies on top of them; the stroke is centered
        // on the view's edge.
        super.dispatchDraw(canvas);

        if(editMode()) {
            int width = getWidth();
            int height = getHeight();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(10);
            paint.setAntiAlias(true);
            canvas.drawRect(new Rect(0, 0, width, height), paint);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // the given layout params are ignored
        super.addView(child);
    }

}
