/*
 * Turns a deserialized document whose producers are still untyped unions into a plain document
 * tree. It rejects any version other than VERSION and resolves cross-references by uid in two
 * phases through one shared ReferenceResolver.
 */
package com.taobao.taopai.business.template.fastjson;

import android.support.annotation.Keep;

import com.taobao.taopai.business.template.mlt.MLTDocumentElement;

@Keep
public class MLTDocumentUnion extends MLTDocumentElement {
    public MLTProducerUnion[] mlt;

    public MLTDocumentElement resolve() throws Exception {
        if (VERSION != version) {
            throw new Exception("unsupported version: " + version);
        }
        MLTDocumentElement document=new MLTDocumentElement();
        document.config=config;
        document.version=version;
        ReferenceResolver resolver = new ReferenceResolver();
        document.mlt = MLTProducerUnion.resolve(resolver, mlt);
        resolver.resolvePending();
        return document;
    }
}
