/*
 * Bridges native navigation code to a Java NavigationHandler. Native code builds NavigationEntry
 * objects through the static factory, then calls the instance methods. Each of those forwards
 * unchanged to the handler given at construction, either to answer back/forward history queries or
 * to perform moves and report entry creation or index changes. Construction must finish first,
 * since it registers this object with native code and keeps the returned handle in nativePeer.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.content_public.browser.NavigationEntry;

@JNINamespace("android_webview::uc")
public class AwWebViewNavigationControllerClient {
    /**
     * These are the callbacks the client forwards to. The query methods return the handler's
     * values unchanged, so their ranges and meaning are set by the implementation.
     */
    public interface NavigationHandler {
        boolean canGoBack2();
        boolean canGoBackOrForward2(int i);
        boolean canGoForward2();
        int getBackForwardListIndex2();
        int getBackForwardListLength2();
        int getHistoryBackListLength2();
        int getHistoryForwardListLength2();
        int getIndexOfActiveContents2();
        int getTotalEntryCount2();
        void goBack();
        void goBackOrForward(int i);
        void goForward();
        void entryCreated(NavigationEntry navigationEntry);
        void entryIndexChanged(NavigationEntry navigationEntry);
    }
    
    /**
     * This counter is shared by all instances and incremented once per successful null check, so
     * the first client passes id 1 to native code and the second passes 2.
     */
    private static long peerCounter;
    @CalledByNativeUC
    private static NavigationEntry createNavigationEntry(int index, String url, String virtualUrl, String originalUrl, String title, Bitmap favicon) {
        // Native code calls this to wrap entry data; the final constructor argument is always 0
        // here.
        return new NavigationEntry(index, url, virtualUrl, originalUrl, title, favicon, 0);
    }
    
    NavigationHandler delegate;
    long nativePeer;
    
    native void nativeJavaPeerDestroyed(long nativePeer);
    
    public AwWebViewNavigationControllerClient(NavigationHandler handler) {
        delegate = null;
        nativePeer = 0;
        // A null handler throws before the counter is bumped or any native object is created, so
        // no native peer exists for a failed construction.
        if (handler == null) {
            throw new RuntimeException();
        }
        delegate = handler;
        peerCounter++;
        // The native side receives this object and the new id, and the handle it returns is stored
        // for later use.
        nativePeer = nativeCreateNativeAwWebViewNavigationControllerClient(this, peerCounter);
    }
    
    @CalledByNativeUC
    public boolean canGoBack() {
        return delegate.canGoBack2();
    }
    
    @CalledByNativeUC
    public boolean canGoBackOrForward(int offset) {
        return delegate.canGoBackOrForward2(offset);
    }
    
    @CalledByNativeUC
    public boolean canGoForward() {
        return delegate.canGoForward2();
    }
    
    @CalledByNativeUC
    public int getBackForwardListIndex() {
        return delegate.getBackForwardListIndex2();
    }
    
    @CalledByNativeUC
    public int getBackForwardListLength() {
        return delegate.getBackForwardListLength2();
    }
    
    @CalledByNativeUC
    public int getHistoryBackListLength() {
        return delegate.getHistoryBackListLength2();
    }
    
    @CalledByNativeUC
    public int getHistoryForwardListLength() {
        return delegate.getHistoryForwardListLength2();
    }
    
    @CalledByNativeUC
    public int getIndexOfActiveContents() {
        return delegate.getIndexOfActiveContents2();
    }
    
    @CalledByNativeUC
    public int getTotalEntryCount() {
        return delegate.getTotalEntryCount2();
    }
    
    @CalledByNativeUC
    public void onGoBack() {
        delegate.goBack();
    }
    
    @CalledByNativeUC
    public void onGoBackOrForward(int offset) {
        delegate.goBackOrForward(offset);
    }
    
    @CalledByNativeUC
    public void onGoForward() {
        delegate.goForward();
    }
    
    @CalledByNativeUC
    public void onInternalEntryIndexChanged(NavigationEntry entry) {
        delegate.entryIndexChanged(entry);
    }
    
    @CalledByNativeUC
    public void onNewInternalEntryCreated(NavigationEntry entry) {
        delegate.entryCreated(entry);
    }
    
    private static native long nativeCreateNativeAwWebViewNavigationControllerClient(AwWebViewNavigationControllerClient java_awwebviewnavigationcontrollerclient, long peerId);
}
