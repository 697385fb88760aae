// Stand-in for the UC SDK's generic call channel between the SDK and the core: a call id and its arguments.
package com.uc.webview.export.internal.interfaces;

public interface InvokeObject {
    Object invoke(int type, Object[] params);
}
