/*
 * Client contract: accept a configured composition, take change notices keyed by an int type, and
 * expose a non-null font registrar and a document.
 */
package com.taobao.tixel.api.stage.compat;

import android.support.annotation.NonNull;

import com.taobao.tixel.api.font.FontRegistrar;
import com.taobao.tixel.dom.Document;

public interface CompositionClient {
    void setComposition(ConfiguredComposition scratch);

    void notifyContentChanged(int type);

    @NonNull
    FontRegistrar getFontRegistrar();

    Document getDocument();
}
