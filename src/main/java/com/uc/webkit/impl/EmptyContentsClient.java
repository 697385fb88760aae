/*
 * Supplies a contents client for use when no host application is attached, so every callback gets
 * an answer without any outside code running. Both constructors end up handing the UI thread
 * looper to the base class. Methods that receive a result object, handler or callback settle it
 * before returning, value-returning methods give back false, 0, an empty string or null, and the
 * remaining notification methods have empty bodies. The one branching method is the navigation
 * check, which refuses POST and otherwise defers to two overloads that themselves return false.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import java.security.Principal;
import java.util.HashMap;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwContentsClientBridge;
import org.chromium.android_webview.AwHttpAuthHandler;
import org.chromium.android_webview.AwWebResourceResponse;
import org.chromium.android_webview.permission.AwPermissionRequest;
import org.chromium.base.Callback;
import org.chromium.base.ThreadUtils;

import com.uc.webkit.HistoryItem;

// Client that declines or cancels every request and ignores all notifications.
final class EmptyContentsClient extends org.chromium.android_webview.ab {

    /**
     * The public constructor takes the looper from ThreadUtils, so callers never supply one.
     */
    public EmptyContentsClient() {
        this(ThreadUtils.getUiThreadLooper());
    }

    private EmptyContentsClient(Looper looper) {
        super(looper);
    }

    @Override
    public final void a(org.chromium.android_webview.ab.b request,
            final Callback<org.chromium.android_webview.be> callback) {
        // The callback is answered with a newly constructed object before this method returns, so
        // nothing is left pending.
        callback.onResult(new org.chromium.android_webview.be());
    }

    @Override
    public final void b(String s, String s1, org.chromium.android_webview.di result) {
        // Unlike the two neighbouring overloads, this one settles its result through b() instead
        // of a().
        result.b();
    }

    @Override
    public final void c(String s, String s1, org.chromium.android_webview.di result) {
        result.a();
    }

    @Override
    public final void a(AwHttpAuthHandler awhttpauthhandler, String s, String s1) {
        // The handler is settled at once, without any user name or password being passed to it.
        awhttpauthhandler.a();
    }

    @Override
    public final void a(Callback<Boolean> callback, SslError sslerror) {
        // The SSL error is not inspected; false is delivered synchronously for every error.
        callback.onResult(false);
    }

    @Override
    public final void a(String s, String s1, String s2, org.chromium.android_webview.de result) {
        result.a();
    }

    @Override
    public final void a(String s, String s1, org.chromium.android_webview.di result) {
        result.a();
    }

    @Override
    public final void a(Message dontResend, Message resend) {
        // Only dontResend is sent. resend is never sent.
        dontResend.sendToTarget();
    }

    /**
     * Every path returns false: a method field equal to "POST" returns directly, i equal to 0 goes
     * to b(request), and any other i goes to a(request, i), both of which return false further
     * down. For example, a GET with i of 3 reaches a(request, 3) and gets false. The comparison is
     * case-sensitive, so "post" falls through to the i checks.
     */
    @Override
    public final boolean a(org.chromium.android_webview.ab.b request,
            org.chromium.content_public.common.b navigation, boolean flag, int i) {
        if (request.e.equals("POST"))
            return false;
        else if (i == 0)
            return b(request);
        else
            return a(request, i);
    }

    @Override
    public final void a(AwContentsClientBridge.a request, String keyTypes[], Principal principals[], String s,
            int i) {
        // Only the request is used; it is wrapped in a new object and run through
        // ThreadUtils.runOnUiThread, while the key types, principals and remaining arguments are
        // ignored.
        ThreadUtils.runOnUiThread(new org.chromium.android_webview.al(request));
    }

    @Override
    public final void a(AwPermissionRequest awpermissionrequest) {
        // The request is first settled through a(), then the native side is told false and
        // destroyed, and finally b is set.
        awpermissionrequest.a();
        long nativePointer = awpermissionrequest.c;
        // The native calls run only for a non-zero pointer, so a zero value skips them and the
        // request is just flagged.
        if (nativePointer != 0L) {
            awpermissionrequest.nativeOnAccept(nativePointer, false);
            awpermissionrequest.destroyNative();
        }
        // Set whether or not the native calls ran.
        awpermissionrequest.b = true;
    }

    @Override
    public final int a(String s, boolean flag, ValueCallback<Boolean> callback) {
        // Returns 0 without ever invoking the callback; the overload below does the same.
        return 0;
    }

    @Override
    public final int a(String s, boolean flag, String s1, ValueCallback<Boolean> callback) {
        return 0;
    }

    @Override
    public final String a(String s, String s1, String values[]) {
        // Returns an empty string and ignores the values array.
        return "";
    }

    @Override
    public final AwWebResourceResponse a(org.chromium.android_webview.ab.b request) {
        // No response object is supplied, whatever the request.
        return null;
    }

    @Override
    public final org.chromium.android_webview.dc a(int i, int j, int k, String s, String values[],
            String values1[], boolean flag) {
        return null;
    }

    /**
     * The notification overrides from here on have empty bodies; only the methods that return a
     * value do anything, and they return constants.
     */
    @Override
    public final void a(float f, float f1) {
    }

    @Override
    public final void a(int i) {
    }

    @Override
    public final void a(int i, int j, boolean flag) {
    }

    @Override
    public final void a(int i, String s, String s1) {
    }

    @Override
    public final void a(int i, String s, String s1, int j) {
    }

    @Override
    public final void a(int i, HashMap<String, String> hashmap) {
    }

    @Override
    public final void a(Bitmap bitmap) {
    }

    @Override
    public final void a(Picture picture) {
    }

    @Override
    public final void a(KeyEvent keyevent) {
    }

    @Override
    public final void a(View view, org.chromium.android_webview.ab.c callback) {
    }

    @Override
    public final void a(HistoryItem webhistoryitem) {
    }

    @Override
    public final void a(HistoryItem webhistoryitem, int i) {
    }

    @Override
    public final void a(String s, String s1, String s2) {
    }

    @Override
    public final void a(String s, String s1, final String message, String s2, long l) {
    }

    @Override
    public final void a(String s, org.chromium.android_webview.as.a callback) {
    }

    @Override
    public final void a(String s, boolean flag) {
    }

    @Override
    public final void a(org.chromium.android_webview.ab.b request, AwWebResourceResponse awwebresourceresponse) {
    }

    @Override
    public final void a(org.chromium.android_webview.ab.b request, org.chromium.android_webview.ab.a error) {
    }

    @Override
    public final void a(Callback<String[]> callback) {
    }

    @Override
    public final void a(Callback<String[]> callback, org.chromium.android_webview.ab.d params) {
    }

    @Override
    public final void a(String values[]) {
    }

    @Override
    public final boolean a(String s, int i, ValueCallback<String> valuecallback) {
        return false;
    }

    /**
     * This is the only boolean override in the class that returns true; every other boolean method
     * here returns false.
     */
    @Override
    public final boolean a(AwContents awcontents) {
        return true;
    }

    @Override
    public final boolean a(org.chromium.android_webview.ab.b request, int i) {
        return false;
    }

    @Override
    public final boolean a(org.chromium.android_webview.bc data) {
        return false;
    }

    @Override
    public final boolean a(org.chromium.android_webview.h data) {
        return false;
    }

    @Override
    public final boolean a(boolean flag, boolean flag1) {
        return false;
    }

    @Override
    public final String b(int i, String s) {
        // Returns an empty string regardless of i and s.
        return "";
    }

    @Override
    public final void b() {
    }

    @Override
    public final void b(int i) {
    }

    @Override
    public final void b(String s) {
    }

    @Override
    public final void b(String s, boolean flag) {
    }

    @Override
    public final void b(AwPermissionRequest awpermissionrequest) {
    }

    @Override
    public final boolean b(KeyEvent keyevent) {
        return false;
    }

    @Override
    public final boolean b(HashMap<String, String> hashmap) {
        return false;
    }

    @Override
    public final boolean b(org.chromium.android_webview.ab.b request) {
        return false;
    }

    @Override
    public final void c(int i) {
    }

    @Override
    public final void c(String s) {
    }

    @Override
    public final void c(String s, long l) {
    }

    @Override
    public final void d(String s) {
    }

    @Override
    public final void e() {
    }

    @Override
    public final void e(String s) {
    }

    @Override
    public final void f() {
    }

    @Override
    public final void g() {
    }

    @Override
    public final void g(String s) {
    }

    @Override
    public final void h() {
    }

    @Override
    public final void h(String s) {
    }

    @Override
    public final boolean i() {
        return false;
    }

    @Override
    public final void j() {
    }

    @Override
    public final Bitmap k() {
        // No bitmap is supplied.
        return null;
    }

    @Override
    public final void l() {
    }

    @Override
    public final void n() {
    }

    @Override
    public final boolean o() {
        return false;
    }

    @Override
    public final void p() {
    }

    @Override
    public final void q() {
    }

    @Override
    public final void r() {
    }

    @Override
    public final void s() {
    }

    @Override
    public final void t() {
    }
}
