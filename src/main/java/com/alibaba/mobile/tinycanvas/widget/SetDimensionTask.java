/*
 * Render-thread half of a resize: logs the width and height held by its ChangeDimensionTask and
 * applies them through backend.setDimension, doing nothing when there is no backend.
 */
package com.alibaba.mobile.tinycanvas.widget;

class SetDimensionTask implements Runnable {
    final ChangeDimensionTask task;

    SetDimensionTask(ChangeDimensionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.widget.logMessage("canvasBackend setCanvasDimension:" + this.task.width + "," + this.task.height);
        if (this.task.widget.backend != null) {
            this.task.widget.backend.setDimension(this.task.width, this.task.height);
        }
    }
}
