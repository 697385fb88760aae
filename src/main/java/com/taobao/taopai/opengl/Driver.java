/*
 * Declares the package-private operations that command queues need from a GL backend: submitting
 * and rendering an output for a context id, creating handles and outputs, and releasing a context.
 */
package com.taobao.taopai.opengl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Driver {
    abstract boolean submit(int contextId, RenderOutput output);

    abstract int getApiLevel();

    abstract String getRendererName();

    abstract boolean render(int contextId, RenderOutput output);

    abstract int createHandle(int args, @Nullable Object object) throws Exception;

    @NonNull
    abstract RenderOutput createOutput(Object object) throws RuntimeException;

    abstract void release(int glContext);
}
