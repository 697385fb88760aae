/*
 * Filter element for JSON type "face-striker-filter" that carries a name; accept dispatches to the
 * visitor overload for this class.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "face-striker-filter") public class MLTGLFaceFilterElement extends MLTFilter {

    @Keep
    public static class Property extends MLTFilter.Property {
        public String name;
    }

    public Property property;

    public String getName(){ return property != null ? property.name : null; }

    /**
     * setTrack builds this subclass Property, so the created object has a name slot.
     */
    @Override protected MLTFilter.Property newProperty() {
        return new Property();
    }

    @Override public void accept(MLTFilterVisitor visitor) {
        visitor.visit(this);
    }
}
