/*
 * Declares a native call in the content JNI namespace that returns an int handle.
 */
package org.chromium.content.common;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace("content")
public class ServiceManagerConnectionImpl {
    private static native int nativeGetConnectorMessagePipeHandle();
}
