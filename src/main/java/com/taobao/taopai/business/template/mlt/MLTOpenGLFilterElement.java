/*
 * Filter element for JSON type "gl-filter" whose property carries a name; unlike the table and
 * face elements, it has no name getter.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName="gl-filter")
public class MLTOpenGLFilterElement extends MLTFilter {

    @Keep
    public static class Property extends MLTFilter.Property {
        public String name;
    }

    public Property property;

    @Override public void accept(MLTFilterVisitor visitor) {
        visitor.visit(this);
    }

    @Override protected MLTFilter.Property newProperty() {
        return new Property();
    }
}
