/*
 * Expression grid that shows a preview popup for the cell under the finger once it has been held
 * down for 600 ms, and follows the finger as it moves. ACTION_DOWN records the point and time and
 * posts a runnable that repeats every 600 ms while longPressCheck is set. ACTION_MOVE updates the
 * point and recomputes the cell at once. getPos maps the point to a grid position and marks that
 * child as selected, and checkShowPopView shows the popup only after the long-press threshold has
 * passed. Lifting the finger, cancelling the gesture or detaching from the window calls reset,
 * which dismisses the popup, lets the parent intercept touches again and removes the pending
 * runnable.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;

public class PreviewGridView extends GridViewInScroll {

    private static final String TAG = "PreviewGridView";
    private long lastDownTime;

    private boolean mEnablePreview = true;
    private boolean longClick;

    private View child;
    private IXExpressionPreViewPopView expressionPreViewPopView;
    /**
     * Gates the repeating runnable; it is cleared by reset and on detach.
     */
    private volatile boolean longPressCheck;

    public PreviewGridView(Context context) {
        super(context);
    }

    public PreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void enablePreview(boolean enable){
        this.mEnablePreview = enable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        longPressCheck = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        longPressCheck = false;
        reset();
    }

    /**
     * Once true, it stays true until reset. When no down time is recorded, it records the current
     * time and returns false. Example: a down at t is followed by the runnable at t + 600, and 600
     * >= 600 makes it a long click.
     */
    private boolean isLongClick(){
        if(longClick){
            return true;
        }
        long time = System.currentTimeMillis();
        if(lastDownTime <= 0){
            lastDownTime = time;
            return false;
        }
        return (longClick = ((time - lastDownTime)) >= 600);
    }

    private void checkShowPopView(int position){
        if(!isLongClick() || child == null){
            return;
        }

        if(expressionPreViewPopView == null) {
            XExpressionPkgKitImpl expressionPkgKitImpl = new XExpressionPkgKitImpl();
            expressionPreViewPopView = expressionPkgKitImpl.getExpressionPreViewPopView(child.getContext());
        }

        Expression expression = (Expression) getItemAtPosition(position);
        if(expression != null){
            // Stops the parent from intercepting touches while previewing, so moves keep reaching
            // this grid.
            getParent().requestDisallowInterceptTouchEvent(true);
            if(ConfigManager.getInstance().getUserTrackProvider() != null) {
                ConfigManager.getInstance().getUserTrackProvider().ctrlClick("Expression_Preview", "");
            }
            // The dynamic path is passed as both url and path, so the popup loads it as a local
            // file unless it is a network URL.
            expressionPreViewPopView.show(expression.getDynamicPath(),expression.getDynamicPath(), child);
        }else {
            expressionPreViewPopView.dismiss();
        }
    }

    private Point lastPoint;
    private Rect rect;
    private int columnW = -1;
    int columns;

    /**
     * Example: width 400 and 4 columns give columnW 100. A point at (250, 130) gives column
     * 250/100 + 1 = 3 and row 130/100 = 1, so pos = 1*4 + 3 - 1 = 6. Row height is taken as
     * columnW, which treats cells as square.
     */
    private int getPos() {
        int count = getCount();
        if(count <= 0 || lastPoint == null) {
            setChildSelected(false);
            return -1;
        }
        // The bounds and column width are computed on the first call and then reused.
        if(rect == null) {
            rect = new Rect(0, 0, getWidth(), getHeight());
        }
        if(!rect.contains(lastPoint.x, lastPoint.y)) {
            setChildSelected(false);
            return -1;
        }
        int column;
        int row;
        if(columnW <= 0){
            if(columns <= 0) {
                columns = getNumColumns();
            }
            columnW = rect.width() / columns;
        }
        column = (lastPoint.x - rect.left)  / columnW + 1;
        row = lastPoint.y / columnW;

        int pos = row * columns + column - 1;
        if(pos < 0) {
            pos = 0;
        }else if(pos >= count) {
            setChildSelected(false);
            return -1;
        }
        View newChild = getChildAt(pos);
        // Moves the selection highlight from the previous child to the child now under the finger.
        if(newChild != child) {
            setChildSelected(false);
            child = newChild;
            setChildSelected(true);
        }
        return pos;
    }

    /**
     * Acts only when the state actually changes. Clearing the selection also forgets the child, so
     * a later show needs getPos to find one again.
     */
    private void setChildSelected(boolean selected) {
        if(child != null && child.isSelected() != selected) {
            child.setSelected(selected);
            if(!selected) {
                child = null;
            }
        }
    }

    private void reset(){
        longPressCheck = false;
        setChildSelected(false);
        lastDownTime = -1;
        lastPoint = null;
        longClick = false;
        if(expressionPreViewPopView != null){
            expressionPreViewPopView.dismiss();
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        removeCallbacks(runnable);
    }

    /**
     * Re-checks the finger position every 600 ms until longPressCheck is cleared.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(!longPressCheck) {
                return;
            }
            doShow();
            if(longPressCheck) {
                postDelayed(this, 600);
            }
        }
    };

    private void doShow() {
        int pos = getPos();
        if(pos >= 0) {
            checkShowPopView(pos);
        }else if(expressionPreViewPopView != null){
            expressionPreViewPopView.dismiss();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports horizontal scrollability during a long press, so a parent that checks its
        // children leaves horizontal moves to this grid.
        return longClick || super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        Log.v(TAG, "action =" + event.getAction());
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Clears any earlier press before starting the 600 ms timer for the new one.
                reset();
                lastPoint = new Point((int) event.getX(), (int) event.getY());
                lastDownTime = System.currentTimeMillis();
                longPressCheck = true;
                postDelayed(runnable, 600);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                if(lastPoint == null) {
                    lastPoint = new Point((int) event.getX(), (int) event.getY());
                }else {
                    lastPoint.set((int) event.getX(), (int) event.getY());
                }
                doShow();
                break;
        }
        // Every event still goes to GridView, so normal clicks and scrolling keep working.
        return super.onTouchEvent(event);
    }
}
