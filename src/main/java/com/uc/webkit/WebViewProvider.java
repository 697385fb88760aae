/*
 * Contract between the public web view and its engine backend, grouped into navigation, content
 * loading, script evaluation, state save and restore, lifecycle and listener wiring. View
 * callbacks and scrolling are split into the ViewHost and ScrollHost sub-interfaces, reached
 * through getViewHost and getScrollHost. Many asynchronous queries hand results back through an
 * Android Message or a ValueCallback rather than a return value.
 */
package com.uc.webkit;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * WebView provider interface.
 */
public interface WebViewProvider {

    void onPageVisible();

    /**
     * Returns the back-forward history as a HistoryList; saveState and restoreState also return
     * one.
     */
    HistoryList copyBackForwardList();

    void onPageInvisible();

    WebMessagePort[] createWebMessageChannel();

    void clearView();

    WebSettings getSettings();

    boolean canGoBack();

    boolean canGoForward();

    void invokeZoomPicker();

    ViewHost getViewHost();

    ScrollHost getScrollHost();

    boolean isDestroyed();

    boolean isPaused();

    /**
     * Writes state into outState; restoreState reads the same kind of Bundle back.
     */
    HistoryList saveState(final Bundle outState);

    void destroy();

    void scrollTo(int x, int y);

    /**
     * requestId identifies which ViewStateCallback call belongs to which request.
     */
    void postVisualStateCallback(long requestId, final WebMessage3.ViewStateCallback callback);

    /**
     * The href of the focused node is delivered through the given Message, not returned.
     */
    void requestFocusNodeHrefAsync(Message callback);

    void requestSelectedText(ValueCallback<String> callback);

    void setWebChromeClient(WebChromeClient client);

    void setDownloadListener(final WebDownloadListener listener);

    void postWebMessage(WebMessage2 message, Uri targetOrigin);

    void setMessageListener(final WebMessage3.Listener listener);

    void setPictureListener(WebPictureListener listener);

    void setLifecycleListener(WebLifecycleListener l);

    /**
     * Installs the DefaultDialogHandler subclass whose methods answer page dialog requests.
     */
    void setDialogHandler(final DefaultDialogHandler handler);

    void addJavascriptInterface(final Object object, final String name);

    void loadUrl(final String url);

    /**
     * The script's result reaches resultCallback as a String.
     */
    void evaluateScript(String javaScript, final ValueCallback<String> resultCallback);

    void loadData(String data, String mimeType, String encoding);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    /**
     * historyUrl is listed separately from baseUrl, so the history entry can differ from the url
     * used to resolve relative links.
     */
    void loadDataWithBaseUrl(final String baseUrl, final String data, final String mimeType, final String encoding,
            final String historyUrl);

    /**
     * Overload of loadUrl that also sends the extra headers in additionalHttpHeaders.
     */
    void loadUrl(String url, final Map<String, String> additionalHttpHeaders);

    void evaluateScriptWithMode(String javaScript, boolean mode, ValueCallback<String> resultCallback);

    /**
     * Issues a POST to url with postData as the raw request body.
     */
    void postUrl(final String url, final byte[] postData);

    void setNetworkAvailable(boolean networkUp);

    void setBlockedUrls(String[] blockedUrls);

    boolean zoomBy(float delta);

    /**
     * steps is signed: negative values go back and positive values go forward, as with
     * goBackOrForward.
     */
    boolean canGoBackOrForward(int steps);

    /**
     * Compares two origins given as long identifiers rather than url strings.
     */
    boolean isSameOrigin(long source, long target);

    boolean drawBitmap(Bitmap bitmap);

    /**
     * Starts a download from the same fields a download listener would receive.
     */
    boolean startDownload(String url, String userAgent, String contentDisposition, String[] headers, String mimetype,
            int safe, boolean trustedUrl);

    String[] getHttpAuthUsernamePassword(String host, String realm);

    SslCertificate getCertificate();

    HistoryList restoreState(final Bundle inState);

    void goBackOrForward(int steps);

    void requestFocusNode(Message callback);

    void removeJavascriptInterface(final String name);

    void addCustomHeader(final String name, final String value);

    /**
     * pageUp and pageDown jump to the top or bottom when their flag is true, otherwise by one
     * page.
     */
    boolean pageUp(boolean top);

    PrintDocumentAdapter createPrintAdapter(String documentName);

    void stopLoading();

    void setCacheMode(int mode);

    void requestButtonCandidates(final Message callback);

    boolean pageDown(boolean bottom);

    void reload();

    void setSpeedMode(int speedEnabledLowDevice);

    void setDefaultTextEncoding(String encodingName);

    void setHorizontalScrollbarOverlay(boolean overlay);

    void goBack();

    void runJavaScriptSafely(String javascript);

    void setVerticalScrollbarOverlay(boolean overlay);

    void setCacheEnabled(boolean enable);

    boolean isLoadingFinished();

    void goForward();

    void setDescendantFocusDisabled(boolean disabled);

    boolean isHardwareAccelerated();

    void resumeTimers();

    Picture capturePicture();

    float getScale();

    void pauseTimers();

    WebMessage3.Info getHitTestResult();

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    Bitmap getFavicon();

    int getProgress();

    int getContentHeight();

    int getContentWidth();

    void onPause();

    void onResume();

    void clearHistory();

    void clearFormData();

    void clearMatches();

    void clearCustomHeaders();

    /**
     * Scroll queries separate from the view callbacks; flushScroll is the only method that does
     * not report a value.
     */
    interface ScrollHost {

        int getScrollRangeX();

        int getScrollX();

        int getScrollRangeY();

        int getScrollY();

        int getVisibleHeight();

        void flushScroll();
    }

    /**
     * View lifecycle, input, layout and drawing callbacks that the hosting Android view forwards
     * to the engine, matching the View method signatures.
     */
    interface ViewHost {

        boolean onCheckIsTextEditor();

        AccessibilityNodeProvider getAccessibilityNodeProvider();

        boolean performLongClick();

        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onStartTemporaryDetach();

        void onFinishTemporaryDetach();

        /**
         * Takes a new Handler and returns a Handler, so callers can keep the returned one.
         */
        Handler attachHandler(Handler newHandler);

        /**
         * Takes a new View and returns a View, so callers can keep the returned one.
         */
        View replaceView(View newView);

        InputConnection onCreateInputConnection(EditorInfo outAttrs);

        /**
         * Receives the new width and height followed by the old ones, as View.onSizeChanged does.
         */
        void onSizeChanged(int w, int h, int ow, int oh);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

        void setLayerPaint(int layerType, Paint paint);

        void onConfigurationChanged(Configuration newConfig);

        void onDraw(Canvas canvas);

        void autofill(SparseArray<AutofillValue> values);

        void onChildVisibilityChanged(View child, int visibility);

        void applyLayoutParams(ViewGroup.LayoutParams layoutparams);

        void onProvideStructure(ViewStructure structure);

        void onProvideVirtualStructure(ViewStructure structure, int viewType);

        void onLayout(boolean changed, int l, int t, int r, int b);

        void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

        boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

        boolean requestFocusFromRect(int direction, Rect previouslyFocusedRect);

        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onDragEvent(DragEvent event);

        boolean dispatchKeyEvent(KeyEvent event);

        boolean onTouchEvent(MotionEvent event);

        boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate);

        /**
         * Both arguments are View.MeasureSpec-encoded values, not plain pixel sizes.
         */
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        boolean onKeyUp(int keyCode, KeyEvent event);

        boolean onGenericMotionEvent(MotionEvent event);

        boolean onKeyLongPress(int keyCode, KeyEvent event);

        boolean onHoverEvent(MotionEvent event);

        void onWindowVisibilityChanged(int visibility);

        void setScrollBarStyle(int style);

        void setOverScrollMode(int mode);

        void setTextDirection(int textDirection);

        void onWindowFocusChanged(boolean hasWindowFocus);
    }
}
