// Stand-in for the Ariver clipboard proxy contract: the host app's clipboard, which the host's clipboard JS API reads and writes through RVProxy.
package com.alibaba.ariver.commonability.device.jsapi.clipboard;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface RVClipboardProxy {

    /** Answers the text on the clipboard (null when there is none). */
    void getText(@Nullable String label, @NonNull Callback<String> callback);

    /** Puts the text on the clipboard and answers whether it was set. */
    void setText(@Nullable String label, @NonNull String text, @NonNull Callback<Boolean> callback);

    interface Callback<T> {
        void onCompleted(T result);
    }
}
