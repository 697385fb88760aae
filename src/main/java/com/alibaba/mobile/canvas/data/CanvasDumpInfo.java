package com.alibaba.mobile.canvas.data;

/**
 * State of one canvas for traces: who it is, its size, frames drawn and its start-up, frame rate and
 * memory records.
 */
public class CanvasDumpInfo {
    public CanvasDesc canvasDesc;
    public CanvasSize canvasSize;
    public int frameCount;
    public String contextType;
    public String canvasStatus;
    public CanvasStartupInfo startupInfo;
    public CanvasFpsInfo fpsInfo;
    public CanvasMemoryInfo memoryInfo;
}
