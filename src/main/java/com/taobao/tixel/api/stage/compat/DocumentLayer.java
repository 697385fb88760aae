/*
 * A layer backed by a Document, with a hook that reports content changes.
 */
package com.taobao.tixel.api.stage.compat;

import com.taobao.tixel.dom.Document;

public interface DocumentLayer extends Layer {

    Document getDocument();

    void notifyContentChanged(int changeType);
}
