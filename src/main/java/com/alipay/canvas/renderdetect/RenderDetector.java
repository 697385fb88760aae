/*
 * Checks native canvas rendering against a WebView rendering of the same commands and reports a
 * pixel correlation for each frame. On the main thread, a caller first calls prepareCompare. It
 * registers a RenderDetectFrame in frameMap by frameId and records frame tokens of other canvases
 * the commands refer to. The caller then calls performCompareFrame, which captures native pixels,
 * gathers referenced images as base64, and hands the frame to the page through DetectJSInterface,
 * or holds it in bufferedFrames until the page has loaded. The page's result comes back through
 * onWebFrameCallback, which computes the correlation, fires the frame's Callback and removes the
 * frame, as does every path that cancels a comparison.
 */
package com.alipay.canvas.renderdetect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.Base64Util;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.taobao.gcanvas.misc.CanvasImageResource;
import com.taobao.gcanvas.misc.CanvasQuery;
import com.taobao.gcanvas.misc.CanvasSessionResourceHelper;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GCanvasTextureView;
import com.taobao.gcanvas.view.GImageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 *
 * 渲染验证
 **/
public class RenderDetector {

    /**
     * Matches a command at the start of the string or after ';' that begins with 'R' and runs to
     * the first comma; group 2 is the text in between, read as a canvas id by extractCanvasIds.
     */
    private Pattern  idPattern;

    /**
     * Matches a command beginning with 'd' or 'G' followed by digits and a comma; group 2 is the
     * digit run, read as an image id. For "d4,0,0;G4,1,1;d9,2,2" the matches give 4, 4 and 9.
     */
    private Pattern drawImagePattern;

    /**
     * Set by the WebViewClient once the page loads and read by performCompareFrame to choose
     * between buffering a frame and rendering it now.
     */
    private volatile boolean pageFinished = false;

    private Handler          mainHandler;

    /**
     * A new thread is made for each postToBackground call and quit once the HTML asset has been
     * read.
     */
    private HandlerThread    backgroundThread;

    private Handler          backgroundHandler;

    /**
     * Frames waiting for a web result, keyed by frameId; filled by registerFrame and emptied by
     * removeFrame, both synchronized on this detector.
     */
    private Map<String, RenderDetectFrame> frameMap;

    private RenderDetectorSetting          setting;

    /**
     * Frames prepared before the page finished loading; its size is capped against
     * setting.bufferFrameMax in performCompareFrame.
     */
    private List<RenderDetectFrame>        bufferedFrames;

    private WebView                        webView;

    private DetectJSInterface              jsInterface;

    private Context                        context;

    /**
     * Receives the frame after onWebFrameCallback has filled in the correlation and timings.
     */
    public interface Callback {
        void onCompareResult(RenderDetectFrame renderFrame);
    }

    /**
     * Only the context is taken from parent; with a null parent it stays null, and createWebView
     * still uses it to read the HTML asset and, if needed, to build a WebView.
     */
    public RenderDetector(ViewGroup parent, String canvasId) {
        if (parent != null) {
            this.context = parent.getContext();
        }
        jsInterface = new DetectJSInterface(this);
        frameMap = new HashMap<String, RenderDetectFrame>();
        bufferedFrames = new ArrayList<RenderDetectFrame>();
        setting = new RenderDetectorSetting();
        mainHandler = new Handler(Looper.getMainLooper());
        idPattern = Pattern.compile("(;|^)[R](.+?)\\,");
        drawImagePattern = Pattern.compile("(;|^)[dG](\\d+)\\,");
    }

    public RenderDetectorSetting getDetectSetting(RenderDetectorSetting dst) {
        return dst;
    }

    /**
     * Values are taken into the existing setting object through RenderDetectorSetting.clone rather
     * than by keeping the caller's reference.
     */
    public void setDetectSetting(RenderDetectorSetting setting) {
        this.setting.clone(setting);
    }

    public RenderDetectFrame getRenderDetectFrame(String frameId) {
        return frameMap.get(frameId);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Runs on the main thread, inline when already there. A null WebView leaves the detector
     * without a page, so pageFinished stays false and compared frames keep buffering.
     */
    public void initWebView(final WebView externalWebView){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                attachWebView(externalWebView);
            }
        });
    }

    /**
     * Visibility is set after createWebView has configured the WebView; showWebView decides
     * whether the page appears, with a translucent grey background when it does.
     */
    private void attachWebView(WebView externalWebView) {
        if (externalWebView == null) {
            return;
        }
        this.webView = externalWebView;
        createWebView();
        if (setting.showWebView) {
            webView.setVisibility(View.VISIBLE);
            webView.setBackgroundColor(0x99DDDDDD);
        }  else {
            webView.setVisibility(View.GONE);
        }
    }


    /**
     * The page's script reaches jsInterface under the name "control". The HTML asset is read on a
     * background thread and loaded on the main thread; startTs measures from here to
     * onPageFinished. Any exception is logged and the current webView is returned as far as it got
     * configured.
     */
    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
    private WebView createWebView() {
        try {
            final long startTs = System.currentTimeMillis();
            if (webView == null) {
                webView = new WebView(context);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(jsInterface, "control");

            if (setting.enableDebugWebView) {
                CLog.i("RenderDetector:open webview debugging enabled");
                WebView.setWebContentsDebuggingEnabled(true);
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    long totalCost = System.currentTimeMillis() - startTs;
                    CLog.i("onPageFinished totalCost : " + totalCost);
                    // Set before flushing, so later performCompareFrame calls render directly
                    // instead of adding to the buffer.
                    pageFinished = true;
                    flushBufferedFrames();
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                }
            });

            postToBackground(new Runnable() {
                @Override
                public void run() {
                    final String rawHTML = CanvasUtil.loadStringFromAsset(context,
                        "canvas/renderdetector/main.html");
                    runOnMainThread(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            //loadHTML要主线程执行,否则可能不执行

                            if (backgroundThread != null) {
                                // The background thread served only this asset read, so it is quit
                                // before the page is loaded.
                                backgroundThread.quitSafely();
                                backgroundHandler = null;
                            }
                            webView.loadData(rawHTML, "text/HTML", "UTF-8");
                        }
                    });
                }
            });
        } catch (Exception ex) {
            CLog.w("GCanvas", ex);
        }
        return webView;
    }

    /**
     * Each call starts a new HandlerThread and replaces both backgroundThread and
     * backgroundHandler with it.
     */
    private void postToBackground(Runnable runnable) {
        backgroundThread = new HandlerThread("RenderDetectorBg_" + System.currentTimeMillis());
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        backgroundHandler.post(runnable);
    }

    /**
     * Comparing loopers tells whether the caller is on the main thread; if so the runnable runs at
     * once, otherwise it is queued and runs later.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Synchronized like registerFrame so frameMap is not changed from two threads at once; a null
     * frame is ignored.
     */
    private synchronized void removeFrame(RenderDetectFrame renderFrame) {
        if (renderFrame == null) {
            return;
        }
        frameMap.remove(renderFrame.frameId);
    }

    /**
     * web页面加载完成后刷出
     */
    private synchronized void flushBufferedFrames() {
        // Called from onPageFinished; each buffered frame is passed to renderFrame, which runs it
        // on the main thread.
        for (RenderDetectFrame frame : bufferedFrames) {
            renderFrame(frame);
        }
    }

    /**
     * startTimestamp is stamped just before the frame is sent to the page, so totalCost later
     * covers web rendering and comparison but not the time a frame spent buffered.
     */
    private void renderFrame(final RenderDetectFrame renderFrame) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                renderFrame.startTimestamp = System.currentTimeMillis();
                if (setting.showWebView) {
                    jsInterface.showCanvas();
                }
                jsInterface.renderWebFrame(renderFrame);
            }
        });
    }

    /**
     * Returns the frame, or null when any step throws; an unknown frameId is logged and returns
     * null as well. The native pixels go in as a copy, so frame.nativePixels keeps the captured
     * values whatever the compare does with its input. The frame leaves frameMap only after the
     * callback, so a second result for the same id finds nothing.
     */
    public RenderDetectFrame onWebFrameCallback(String frameId, byte[] webPixels, String webBase64) {
        try {
            CLog.i("compare onWebFrameCallback");
            RenderDetectFrame frame = frameMap.get(frameId);
            if (frame != null) {
                frame.webPixels = webPixels;
                frame.webBase64 = webBase64;
                long t1 = System.currentTimeMillis();
                float correlation = computeCorrelation(Arrays.copyOf(frame.nativePixels, frame.nativePixels.length),
                        webPixels, frame.canvasWidth, frame.canvasHeight);
                // compareCost covers only the correlation step, while totalCost runs from
                // renderFrame's startTimestamp to now.
                frame.compareCost = System.currentTimeMillis() - t1;
                frame.endTimestamp = System.currentTimeMillis();
                frame.totalCost = frame.endTimestamp - frame.startTimestamp;
                frame.correlation = correlation;
                frame.isCompareSuccess = true;
                if (frame.callback != null) {
                    frame.callback.onCompareResult(frame);
                }
                removeFrame(frame);
            } else {
                CLog.i("compare fail:not find renderFrame" + frameId);
            }
            return frame;
        } catch (Exception e) {
            CLog.w("GCanvas", e);
            return null;
        }
    }

    /**
     * A frame is only compared when commands are present and the native context has no clip set.
     */
    private boolean canCompareCommands(GCanvas2DContext canvas2D, String canvasCommands) {
        if (TextUtils.isEmpty(canvasCommands)) {
            return false;
        }
        if (canvas2D.hasClip()) {
            CLog.w("GCanvas", "checkCommandsCanCompare fail, has clip!");
            return false;
        }
        return true;
    }

    public synchronized RenderDetectFrame prepareCompare(GCanvasTextureView view, String canvasCommands) {
        return prepareCompare(view.getCanvasObject(), canvasCommands);
    }

    /**
     * 开始准备帧(主线程调用)
     */
    public synchronized RenderDetectFrame prepareCompare(GCanvasObject canvasObject, String canvasCommands) {
        // The frame records the commands and the 2D context state as JSON at this call and is
        // registered in frameMap at once, so it stays there until performCompareFrame or
        // onWebFrameCallback removes it.
        RenderDetectFrame frame = new RenderDetectFrame();
        frame.canvasCommands = canvasCommands;
        frame.canvasStatus = CanvasState
            .getCurrentState(canvasObject.getCanvas2DContext()).toJsonString();
        registerFrame(frame);

        //preload drawCanvas

        frame.toDrawCanvasFrameTokenMap = new HashMap<String, String>();

        // For each canvas id found in 'R' commands, the current frame token of that canvas in the
        // same session is stored; ids without a token are left out. performCompareFrame reads the
        // tokens again to see whether a referenced canvas changed in between.
        List<String> canvasIds = extractCanvasIds(canvasCommands);
        if (canvasIds.size() > 0) {

            String sessionId = canvasObject.getCanvasSessionId();
            String idPrefix = canvasObject.getCanvasIdPrefix();

            CanvasQuery query = new CanvasQuery(sessionId,"");

            for (String canvasId : canvasIds) {
                query.setCanvasId(idPrefix, canvasId);
                String frameToken = CanvasSessionResourceHelper.getCanvasViewFrameToken(query);
                if(!TextUtils.isEmpty(frameToken)) {
                    frame.toDrawCanvasFrameTokenMap.put(canvasId, frameToken);
                }
            }

        }

        return frame;
    }

    public void performCompareFrame(GCanvasTextureView canvasView, RenderDetectFrame rederFrame) {
        performCompareFrame(canvasView, rederFrame, null);
    }

    public void performCompareFrame(GCanvasTextureView canvasView, RenderDetectFrame renderFrame,
                                    Callback callback) {
        performCompareFrame(canvasView.getCanvasObject(), canvasView, renderFrame, callback);
    }

    /**
     * 开始比较(主线程调用)
     * @param renderFrame
     */
    @SuppressLint("DefaultLocale")
    public synchronized void performCompareFrame(GCanvasObject canvasObject, View decorView,
                                                 RenderDetectFrame renderFrame, Callback callback) {

        // Each early return below removes the frame from frameMap, so a rejected frame never waits
        // for a web result.
        if (!canCompareCommands(canvasObject.getCanvas2DContext(), renderFrame.canvasCommands)) {
            CLog.i("compare fail:checkCommandsCanCompare invalid");
            removeFrame(renderFrame);
            return;
        }

        String sessionId = canvasObject.getCanvasSessionId();
        CanvasQuery query = new CanvasQuery(sessionId, canvasObject.getCanvasId());

        // When the session helper reports the canvas as not valid, the frame is dropped before any
        // pixels are read.
        if (!CanvasSessionResourceHelper.isCanvasValid(query)) {
            CLog.i(String.format("compare cancel:canvasView(%s) is not valid, maybe destroyed", canvasObject.getCanvasId()));
            removeFrame(renderFrame);
            return;
        }

        // Attaching happens before the size check, so the WebView is placed even when this frame
        // is then rejected.
        attachToView(decorView);

        int width = canvasObject.getCanvasWidth();
        int height = canvasObject.getCanvasHeight();
        // The frame is rejected only when both sides exceed canvasDimensionMax: with a max of
        // 1000, 1200x800 passes and 1200x1100 is rejected.
        if (width > setting.canvasDimensionMax && height > setting.canvasDimensionMax) {
            CLog.i("compare fail:size exceed max w=" + width + ",h=" + height);
            removeFrame(renderFrame);
            return;
        }

        long t2 = System.currentTimeMillis();
        GImageData imageData = canvasObject.getCanvas2DContext().getImageData(0, 0, width, height);
        renderFrame.nativeGetImageCost = System.currentTimeMillis() - t2;

        // stays set unless all images pass the checks below
        boolean shouldCancelCompare = true;
        if (imageData == null) {
            CLog.i("compare fail, canvasView pixel is empty");
            removeFrame(renderFrame);
            return;
        }
        CLog.i(String.format("performCompareFrame native pixels:w=%d,h=%d,len=%d", width, height,
                        imageData.pixels.length));

        // The native pixel array is stored as returned, with the dimensions NCCPixelsCompare needs
        // later.
        renderFrame.nativePixels = imageData.pixels;
        renderFrame.canvasHeight = height;
        renderFrame.canvasWidth = width;

        renderFrame.callback = callback;

        //extract used images
        List<String> imageIds = extractImageIds(renderFrame.canvasCommands);
        // collectImageResources can return fewer entries than ids when a resource, its bytes or
        // its encoding fails; the count check below then keeps the frame cancelled.
        renderFrame.imagesList = collectImageResources(sessionId, imageIds);

        boolean canvasViewDirty = false;

        //check drawCanvas token
        if (renderFrame.toDrawCanvasFrameTokenMap != null
                && !renderFrame.toDrawCanvasFrameTokenMap.isEmpty()) {

            // These are the canvases whose tokens were recorded in prepareCompare.
            Set<String> ids = renderFrame.toDrawCanvasFrameTokenMap.keySet();

            //check is canvasView dirty
            String idPrefix = canvasObject.getCanvasIdPrefix();

            CanvasQuery q = new CanvasQuery(sessionId,"");

            for (String id : ids) {
                q.setCanvasId(idPrefix, id);
                String currentFameToken = CanvasSessionResourceHelper.getCanvasViewFrameToken(q);
                String preToken = renderFrame.toDrawCanvasFrameTokenMap.get(id);

                // A changed token, including one now missing, marks the frame dirty; the first
                // difference ends the loop.
                if (!TextUtils.equals(preToken, currentFameToken)) {
                    canvasViewDirty = true;
                    break;
                }
            }

            if (!canvasViewDirty) {
                //collect other canvas images
                List<String> toDrawCanvasIds = new ArrayList<String>(ids);
                List<ToWebImageData> toDrawCanvasImagesList = collectCanvasImages(
                        canvasObject.getCanvasSessionId(), toDrawCanvasIds,
                        canvasObject.getCanvasIdPrefix());

                // Every referenced canvas must yield an entry; a single missing one marks the
                // frame dirty, which later cancels it.
                if (toDrawCanvasImagesList == null
                        || toDrawCanvasImagesList.size() != toDrawCanvasIds.size()) {
                    CLog.w("GCanvas", "performCompareFrame:getCanvasImageData failed");
                    canvasViewDirty = true;
                } else {
                    renderFrame.imagesList.addAll(toDrawCanvasImagesList);
                }
            } else {
                CLog.w("GCanvas", "performCompareFrame:drawCanvas getData failed");
            }
        }

        // Canvas images added above count toward sumImageSize as well. Example: image ids 3 and 7
        // with only 3 loaded and no canvas images give 1 < 2, so the block is skipped and
        // shouldCancelCompare stays true.
        int imageResourceCount = imageIds.size();

        int sumImageSize = renderFrame.imagesList != null ? renderFrame.imagesList.size() : 0;

        if (sumImageSize >= imageResourceCount) {

            if (renderFrame.imagesList != null) {
                // The frame goes on only if no canvas was dirty and every entry passes. An entry
                // counts as within the limit when either side is below imageDimensionMax and then
                // must carry base64. Entries the collectors left without base64 because both sides
                // exceeded the limit fail here.
                shouldCancelCompare = canvasViewDirty;
                //check image exceed limit
                for (ToWebImageData src : renderFrame.imagesList) {
                    if (src.width < setting.imageDimensionMax
                            || src.height < setting.imageDimensionMax) {
                        if (TextUtils.isEmpty(src.base64)) {
                            CLog.w("image empty base64");
                            shouldCancelCompare = true;
                            break;
                        }
                    } else {
                        shouldCancelCompare = true;
                        break;
                    }
                }

                // The image list is serialized with fastjson for the page, even when the frame is
                // about to be cancelled.
                renderFrame.imagesJson = JSON.toJSONString(renderFrame.imagesList);
            }  else {
                renderFrame.imagesJson = "";
                shouldCancelCompare = canvasViewDirty;
            }

        }

        if (shouldCancelCompare) {
            CLog.w("compare cancelled, image too large or pixels empty");
            removeFrame(renderFrame);
            return;
        }

        // Until the page has loaded, frames wait in bufferedFrames. When it already holds more
        // than bufferFrameMax frames, all are removed from frameMap and the buffer before the new
        // one is added. With a max of 2, a fourth frame finds three buffered, clears them and
        // becomes the only entry.
        if (!pageFinished) {
            CLog.w("buffered frame wait webPageFinised");
            if (bufferedFrames.size() > setting.bufferFrameMax) {
                for (RenderDetectFrame frame : bufferedFrames) {
                    removeFrame(frame);
                }
                bufferedFrames.clear();
            }
            bufferedFrames.add(renderFrame);
        } else {
            CLog.w("renderWebFrame");
            renderFrame(renderFrame);
        }

    }

    /**
     * Keyed by the frame's own frameId; a frame with the same id replaces the earlier one.
     */
    private synchronized void registerFrame(RenderDetectFrame frame) {
        frameMap.put(frame.frameId, frame);
    }

    /**
     * Returns distinct ids in order of first appearance, found by a linear scan of the list so
     * far. The pattern has two groups, so the groupCount check always passes; a string with no
     * match gives an empty list.
     */
    private List<String> extractImageIds(String canvasCommands) {
        List<String> list = new ArrayList<String>();

        Matcher m = drawImagePattern.matcher(canvasCommands);

        if (m.groupCount() >= 2) {

            while (m.find()) {
                String findId = m.group(2);
                if (!TextUtils.isEmpty(findId)) {
                    boolean find = false;
                    for (String id : list) {
                        if (TextUtils.equals(id, findId)) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        list.add(findId);
                        CLog.i("GCanvas", "canvasCommand drawImage:" + findId);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Reads each referenced canvas's pixels from the session. An id whose data is null, whose
     * encoding gives nothing or whose lookup throws is skipped, so the list can be shorter than
     * the input. A canvas with both sides above imageDimensionMax gets an entry with empty base64
     * and is not encoded.
     */
    private List<ToWebImageData> collectCanvasImages(String sessionId, List<String> toDrawCanvasImagesList, String idPrefix) {

        ArrayList<ToWebImageData> list = new ArrayList<ToWebImageData>();

        if (toDrawCanvasImagesList != null && toDrawCanvasImagesList.size() > 0) {

            CanvasQuery query = new CanvasQuery(sessionId, "");

            for (String id : toDrawCanvasImagesList) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                try {
                    query.setCanvasId(idPrefix, id);
                    long t1 = System.currentTimeMillis();
                    byte[] imageData = CanvasSessionResourceHelper.getCanvasImageData(query);
                    if (imageData == null) {
                        CLog.i("GCanvas", "[RenderDetector]getCanvasImageData fail:" + id);
                        continue;
                    }
                    CLog.i("GCanvas",
                            "[RenderDetector]getCanvasImageData totalCost=" + (System.currentTimeMillis() - t1)
                                    + ",size=" + imageData.length);

                    int width = CanvasSessionResourceHelper.getCanvasWidth(query);
                    int height = CanvasSessionResourceHelper.getCanvasHeight(query);

                    if (width > setting.imageDimensionMax && height > setting.imageDimensionMax) {
                        ToWebImageData target = new ToWebImageData(id, width, height, "", ToWebImageData.SOURCE_CANVAS);
                        list.add(target);
                        continue;
                    }

                    // The raw bytes are encoded as PNG at the canvas size and held as a base64
                    // string for the page.
                    String base64 = Base64Util.encodeBase64Image(imageData, width, height, "png", 1.0f);

                    if (!TextUtils.isEmpty(base64)) {
                        ToWebImageData target = new ToWebImageData(id, width, height, base64, ToWebImageData.SOURCE_CANVAS);
                        list.add(target);
                    }  else {
                        CLog.i("GCanvas", "encode base64 fail:" + id);
                    }
                } catch (Exception e) {
                    CLog.w("GCanvas", e);
                }
            }

        }


        return list;
    }

    //字节拷贝
    private List<ToWebImageData> collectImageResources(String sessionId, List<String> imageIds) {

        // Works like collectCanvasImages, but reads images from the session image resources, takes
        // bytes from a copy of each bitmap and tags entries SOURCE_IMAGE.
        ArrayList<ToWebImageData> list = new ArrayList<ToWebImageData>();

        if (imageIds != null && imageIds.size() > 0) {

            for (String imageId : imageIds) {

                if (TextUtils.isEmpty(imageId)) {
                    continue;
                }

                try {
                    long t1 = System.currentTimeMillis();
                    // A missing resource, null bytes, empty encoding or an exception skips the id,
                    // so performCompareFrame sees fewer entries than ids and cancels.
                    CanvasImageResource resource = CanvasSessionResourceHelper.getImage(sessionId, imageId, 1);
                    if (resource == null) {
                        CLog.i("get imageResource fail:" + imageId);
                        continue;
                    }

                    byte[] imageData = CanvasUtil.getBytesCopyFromBitmap(resource.getBitmap());
                    if (imageData == null) {
                        CLog.i("get imageResource bytes fail:" + imageId);
                        continue;
                    }

                    CLog.i("GImagePool getImageData totalCost=" + (System.currentTimeMillis() - t1)
                                    + ",size=" + imageData.length);

                    int width = resource.getWidth();
                    int height = resource.getHeight();

                    if (width > setting.imageDimensionMax && height > setting.imageDimensionMax) {
                        ToWebImageData target = new ToWebImageData(imageId, width, height, "", ToWebImageData.SOURCE_IMAGE);
                        list.add(target);
                        continue;
                    }

                    long t2 = System.currentTimeMillis();
                    String base64 = Base64Util.encodeBase64Image(imageData, width, height, "png", 1.0f);

                    if (!TextUtils.isEmpty(base64)) {
                        ToWebImageData target = new ToWebImageData(imageId, width, height, base64, ToWebImageData.SOURCE_IMAGE);
                        list.add(target);
                        long encodeCost = System.currentTimeMillis() - t2;
                        CLog.i(String.format("[RenderDetector]frameImageResources:id=%s,base64 len=%s, encode totalCost=%s, base64=%s", imageId,  base64.length(), encodeCost, encodeCost));
                    }  else {
                        CLog.i("encode base64 fail:" + imageId);
                    }
                } catch (Exception e) {
                    CLog.w("GCanvas", e);
                }
            }

        }

        return list;
    }

    /**
     * Same distinct-id scan as extractImageIds over 'R' commands; since group 2 is lazy, an id
     * holds any characters up to the first comma.
     */
    private List<String> extractCanvasIds(String canvasCommands) {
        List<String> list = new ArrayList<String>();

        Matcher m = idPattern.matcher(canvasCommands);

        if (m.groupCount() >= 2) {

            while (m.find()) {
                String findId = m.group(2);
                if (!TextUtils.isEmpty(findId)) {
                    boolean find = false;
                    for (String id : list) {
                        if (TextUtils.equals(id, findId)) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        list.add(findId);
                    }
                }
            }
        }

        return list;
    }


    /**
     * NCCPixelsCompare compares the two arrays at the canvas size; onWebFrameCallback stores the
     * result in frame.correlation.
     */
    private float computeCorrelation(byte[] src1, byte[] src2, int width, int height) {
        return NCCPixelsCompare.compare(src1, src2, width, height);
    }

    /**
     * Acts only when showWebView is on and a WebView exists: the WebView is removed from any other
     * parent and added to the decor view's parent at full width and a height of 200 pixels.
     */
    private void attachToView(final View decorView) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (setting.showWebView && webView != null) {
                    if (webView.getParent() != null && webView.getParent() != decorView.getParent()) {
                        ((ViewGroup)webView.getParent()).removeView(webView);
                    }

                    if (webView.getParent() == null) {
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  200);
                        ((ViewGroup) decorView.getParent()).addView(webView, lp);
                    }
                }
            }
        });

    }
}
