/*
 * AsyncTask that computes a string in the background from the contents' original URL and the
 * script using AwContents.access$10300. In onPostExecute it passes that string and the callback to
 * saveWebArchiveInternal.
 */
package org.chromium.android_webview;

import org.chromium.base.AsyncTask;
import org.chromium.base.Callback;

public final class JavascriptTask
extends AsyncTask {
    final String script;
    final Callback callback;
    final AwContents contents;

    public JavascriptTask(AwContents awContents, String string, Callback callback) {
        this.contents = awContents;
        this.script = string;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // getOriginalUrl is read on the background thread, not on the thread that started the
        // task.
        return AwContents.access$10300(this.contents.getOriginalUrl(), this.script);
    }

    @Override
    protected final void onPostExecute(Object object) {
        // The cast requires access$10300 to return a String or null.
        String string = (String)object;
        this.contents.saveWebArchiveInternal(string, this.callback);
    }
}
