// Stand-in for the UC web engine's network request.
package com.uc.webview.export.internal.interfaces;

public interface IRequest {
    String getUrl();

    void cancel();
}
