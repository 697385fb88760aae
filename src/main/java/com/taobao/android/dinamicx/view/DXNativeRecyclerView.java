package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The native view of a DinamicX list; it keeps how far it has scrolled and can scroll to a saved
 * offset after its next layout.
 */
public class DXNativeRecyclerView extends RecyclerView {
    private int scrolledX;
    private int scrolledY;
    private int pendingX = -1;
    private int pendingY = -1;

    public DXNativeRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledX += dx;
        scrolledY += dy;
    }

    public int getScrolledX() {
        return scrolledX;
    }

    public int getScrolledY() {
        return scrolledY;
    }

    /**
     * After the next layout, scrolls from (fromX, fromY) to (toX, toY).
     */
    public void needScrollAfterLayout(int fromX, int fromY, int toX, int toY) {
        scrolledX = fromX;
        scrolledY = fromY;
        pendingX = toX;
        pendingY = toY;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingX >= 0 || pendingY >= 0) {
            int dx = Math.max(pendingX, 0) - scrolledX;
            int dy = Math.max(pendingY, 0) - scrolledY;
            pendingX = -1;
            pendingY = -1;
            if (dx != 0 || dy != 0) {
                scrollBy(dx, dy);
            }
        }
    }
}
