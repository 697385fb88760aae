/*
 * Filter element of JSON type "animation-filter" that names an animation and carries a free-form
 * parameter map. It uses MLTFilter's generic property field, so the track and the name share one
 * Property object.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.Map;

@JSONType(typeName=MLTAnimationFilterElement.TYPE) @Keep
public class MLTAnimationFilterElement extends MLTFilter<MLTAnimationFilterElement.Property> {
    public static final String TYPE = "animation-filter";
    public static final MLTAnimationFilterElement[] EMPTY_ARRAY = new MLTAnimationFilterElement[0];

    @Keep
    public static class Property extends MLTFilter.Property {
        public String name;
        public Map<String,Object> params;
    }

    @Nullable
    public String getAnimationID(){ return property != null ? property.name : null; }

    @Nullable
    public Map<String,Object> getParameters() { return property != null ? property.params : null; }

    /**
     * Lets setTrack create the subclass Property, so a later name or params assignment lands on
     * the same object.
     */
    @Override protected Property newProperty() {
        return new Property();
    }

    @Override public void accept(MLTFilterVisitor visitor) {
        visitor.visit(this);
    }
}
