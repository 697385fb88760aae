// Stand-in for the UC SDK's network log sink that the embedder installs.
package com.uc.webview.export.internal.interfaces;

public interface INetLogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
