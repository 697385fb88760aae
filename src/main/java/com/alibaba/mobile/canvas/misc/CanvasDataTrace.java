/*
 * Abstract sink for canvas telemetry. Subclasses receive a creation event plus fps, memory and
 * startup measurements, and each measurement call also carries a CanvasDumpInfo.
 */
package com.alibaba.mobile.canvas.misc;

import com.alibaba.mobile.canvas.data.CanvasDumpInfo;
import com.alibaba.mobile.canvas.data.CanvasFpsInfo;
import com.alibaba.mobile.canvas.data.CanvasMemoryInfo;
import com.alibaba.mobile.canvas.data.CanvasStartupInfo;

public abstract class CanvasDataTrace {

    public abstract void traceCreate(CanvasDumpInfo dumpInfo);

    public abstract void tracePerfFps(CanvasFpsInfo fpsInfo, CanvasDumpInfo dumpInfo);

    public abstract void tracePerfMemory(CanvasMemoryInfo memoryInfo, CanvasDumpInfo dumpInfo);

    public abstract void tracePerfStarup(CanvasStartupInfo startupInfo, CanvasDumpInfo dumpInfo);
}
