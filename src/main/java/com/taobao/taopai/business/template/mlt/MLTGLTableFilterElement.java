/*
 * Filter element for JSON type "gl-table-filter" that carries a name and dispatches to its own
 * visitor overload.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName="gl-table-filter")
public class MLTGLTableFilterElement extends MLTFilter{

    @Keep
    public static class Property extends MLTFilter.Property{
        public String name;
    }
    public Property property;

    public String getName(){ return property != null ? property.name : null; }

    /**
     * The covariant return type lets setTrack store a Property that has a name slot.
     */
    @Override protected Property newProperty() {
        return new Property();
    }

    @Override public void accept(MLTFilterVisitor visitor) {
        visitor.visit(this);
    }
}
