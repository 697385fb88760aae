/*
 * Base of every producer node, with a uid, optional attributes and filters, and a visitor hook;
 * seeAlso lists the subclasses fastjson may instantiate.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(seeAlso = {
        MLTPlaylistElement.class,
        MLTTractorElement.class,
        MLTBasicProducerElement.class,
        MLTPlaylistEntryElement.class,
        MLTBlankElement.class
}) public abstract class MLTProducer {
    public static final MLTProducer[] EMPTY_ARRAY = new MLTProducer[0];

    public String uid;

    public MLTAttributeSet attr;

    @NonNull
    public MLTFilter[] filter = MLTFilter.EMPTY_ARRAY;

    public abstract void accept(MLTProducerVisitor visitor);

    // Leaf lookup matches only this node; uid must be non-null.
    public MLTProducer getElementByID(String uid) {
        return uid.equals(this.uid) ? this : null;
    }

    public String getCover(){ return attr == null? null : attr.cover; }

    public String getDescription(){ return attr == null ? null : attr.desc; }

    public String getGuideImage(){ return attr == null ? null : attr.guide; }

    public String getTag(){ return attr == null ? null : attr.tag; }

    // Composite lookup tests this node, then each child depth-first in array order, and returns
    // the first match. For example, if a tractor's second track holds the uid, the search returns
    // that match after the first track comes up empty.
    protected MLTProducer getElementByID(String uid, MLTProducer... children) {
        if (uid.equals(this.uid)) {
            return this;
        }
        for (MLTProducer t : children) {
            MLTProducer element = t.getElementByID(uid);
            if (null != element) {
                return element;
            }
        }
        return null;
    }
}
