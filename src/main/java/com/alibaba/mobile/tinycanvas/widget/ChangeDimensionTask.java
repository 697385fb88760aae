/*
 * Runnable that carries a requested canvas width and height and routes the resize either straight
 * to the backend or onto the widget's render thread.
 */
package com.alibaba.mobile.tinycanvas.widget;

class ChangeDimensionTask implements Runnable {
    final TinyCanvasWidget widget;
    final int width;
    final int height;

    ChangeDimensionTask(TinyCanvasWidget widget, int width, int height) {
        this.widget = widget;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        this.widget.logMessage("changeCanvasDimension to:" + this.width + "," + this.height);
        // Without a render thread the backend's postSetDimension is used; otherwise
        // SetDimensionTask calls setDimension on that thread.
        if (this.widget.renderThread == null) {
            if (this.widget.backend != null) {
                this.widget.backend.postSetDimension(this.width, this.height);
            }
        } else {
            this.widget.postToCanvasThread(new SetDimensionTask(this));
        }
    }
}
