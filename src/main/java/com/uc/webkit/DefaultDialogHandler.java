/*
 * Default dialog policy that callers can override method by method. Apart from
 * handleBlockedDialog, which does real work, each method returns a fixed value (false, 0, null or
 * an empty title) or does nothing, so a subclass only replaces the behaviour it needs.
 */
package com.uc.webkit;

import android.webkit.ValueCallback;
import android.widget.Toast;

import java.util.HashMap;

import org.chromium.base.ContextUtils;
import org.chromium.base.ResourceProvider;

public class DefaultDialogHandler {
    /**
     * Answers the callback with false before showing a short localized toast, so the waiting
     * caller is released even if the toast fails.
     */
    public void handleBlockedDialog(ValueCallback<Boolean> callback) {
        callback.onReceiveValue(false);
        Toast.makeText(ContextUtils.getApplicationContext(), ResourceProvider.getInstance().getLocalizedString(33000),
                Toast.LENGTH_SHORT).show();
    }

    public String buildMessage(String url, int type, String message) {
        // The default builds no message and returns null.
        return null;
    }

    public int handleAlert(String url, ValueCallback<Boolean> callback) {
        return 0;
    }

    /**
     * The default declines the url and leaves the callback untouched.
     */
    public boolean confirmUrl(String url, ValueCallback<Boolean> callback) {
        return false;
    }

    public String getDialogTitle(int type, String url) {
        // Returns an empty title rather than null, unlike getDialogMessage.
        return "";
    }

    public String getDialogMessage(String url) {
        return null;
    }

    public FileChooser createFileChooser(int mode, int pid, int tid, String typesStr, String[] types, String[] titles, boolean multiple) {
        // The default provides no chooser, returning null for every mode.
        return null;
    }

    public void reset() {

    }

    public void clear() {

    }

    public boolean isActive() {
        return false;
    }

    /**
     * Returning false leaves resultCallback uncalled by this default.
     */
    public boolean tryHandle(String url, int type, ValueCallback<String> resultCallback) {
        return false;
    }

    public boolean shouldHandle(String url, int type) {
        return false;
    }

    public void notifyUrl(String url) {
    }

    public void setTimeout(long displayDurMs) {
    }

    public void setDuration(long totalDurMs) {
    }

    public void applyOptions(HashMap<String, String> options) {
    }

    public void recordEvent(String param, long docId) {
    }

    public void onHistoryItem(HistoryItem url) {
    }

    public void onHistoryItem(HistoryItem item, int step) {
    }

    public void setOptions(int frameId, HashMap<String, String> options) {
    }

    public void setValue(int frameId, Object callback) {

    }

    public void setMode(int mode) {

    }

    /**
     * The default rejects every option map.
     */
    public boolean checkOptions(HashMap<String, String> options) {
        return false;
    }
}
