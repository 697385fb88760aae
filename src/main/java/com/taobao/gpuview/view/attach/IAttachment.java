/*
 * Something that can attach itself to an IAttachContainer and detach from it.
 */
package com.taobao.gpuview.view.attach;

public interface IAttachment {
    void attachToLayer(IAttachContainer IAttachContainer);

    void detachFromLayer(IAttachContainer IAttachContainer);
}
