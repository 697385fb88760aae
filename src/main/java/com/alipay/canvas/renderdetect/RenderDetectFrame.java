package com.alipay.canvas.renderdetect;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One frame compared between the native canvas and a web view drawing the same commands: its
 * commands, state and images, both pixel sets, the correlation found and the costs (ms) of each step.
 */
public class RenderDetectFrame {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public final String frameId = "frame_" + NEXT_ID.incrementAndGet();
    public String canvasCommands;
    public String canvasStatus;
    public String imagesJson;
    public List<ToWebImageData> imagesList;
    public Map<String, String> toDrawCanvasFrameTokenMap;
    public int canvasWidth;
    public int canvasHeight;
    public byte[] nativePixels;
    public byte[] webPixels;
    public String webBase64;
    public float correlation;
    public boolean isCompareSuccess;
    public RenderDetector.Callback callback;

    public long startTimestamp;
    public long endTimestamp;
    public long totalCost;
    public long compareCost;
    public long nativeGetImageCost;
    public long webViewRenderCost;
    public long webViewToNativeMsgCost;
    public long webViewToDataUrlCost;
    public long webViewDecodePixelsCost;
}
