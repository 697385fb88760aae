/*
 * Holds one filter as read from JSON, with a type string and a loose property, and converts it
 * into the matching typed filter element. resolve maps the type to a factory. Each factory creates
 * the element and its Property, lets copyTo carry in and out (and the track when the element's
 * MLTFilter property is already set), then copies the name, plus the params for animation filters.
 * A type with no factory yields this union itself, which reports itself to visitors as unknown.
 */
package com.taobao.taopai.business.template.fastjson;

import android.support.annotation.Keep;

import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTFilterVisitor;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTOpenGLFilterElement;

import java.util.Map;

@SuppressWarnings("unchecked") @Keep
public class MLTFilterUnion extends MLTFilter<MLTFilter.Property> {
    /**
     * Selects the concrete element in resolve; a null value makes the string switch throw
     * NullPointerException.
     */
    public String type;
    public PropertyUnion property;

    @Keep
    public class PropertyUnion {
        /**
         * Defaults to -1, the same value getTrack reports when a filter has no property.
         */
        public int track=-1;
        public String name;
        public Map<String,Object> params;
    }

    private MLTAnimationFilterElement createAnimationFilter() throws Exception {
        MLTAnimationFilterElement element = new MLTAnimationFilterElement();
        element.property = new MLTAnimationFilterElement.Property();
        // Must run after element.property is assigned, because copyTo only writes the track into a
        // property object that already exists.
        copyTo(element);
        element.property.name = property != null ? property.name : null;
        element.property.params = property != null ? property.params : null;
        return element;
    }

    private MLTOpenGLFilterElement createOpenGLFilter() throws Exception {
        MLTOpenGLFilterElement element = new MLTOpenGLFilterElement();
        element.property = new MLTOpenGLFilterElement.Property();
        copyTo(element);
        if (null != element.property) {
            element.property.name = property.name;
        }
        return element;
    }

    private MLTGLTableFilterElement createOpenGLTableFilter() {
        MLTGLTableFilterElement element = new MLTGLTableFilterElement();
        element.property = new MLTGLTableFilterElement.Property();
        copyTo(element);
        if (null != element.property) {
            element.property.name = property.name;
        }
        return element;
    }

    private MLTGLFaceFilterElement createGLFaceFilter() throws Exception {
        MLTGLFaceFilterElement element = new MLTGLFaceFilterElement();
        element.property = new MLTGLFaceFilterElement.Property();
        copyTo(element);
        if (null != element.property) {
            element.property.name = property.name;
        }
        return element;
    }

    /**
     * Copies the time range, and copies the track only when the destination's property, reached
     * through the MLTFilter field, is non-null; it reads this.property, so that must be set.
     */
    private void copyTo(MLTFilter<?> dst) {
        if (null != dst.property) {
            dst.property.track = property.track;
        }
        dst.in=in;
        dst.out=out;
    }

    @Override public void accept(MLTFilterVisitor visitor) { visitor.visitUnknown(this); }

    /**
     * Unions never build their own property, so setTrack on an unresolved union with no property
     * throws.
     */
    @Override protected Property newProperty() { throw new UnsupportedOperationException(); }

    public MLTFilter resolve() throws Exception {
        // Type strings map as "gl-filter" 0, "animation-filter" 1, "face-striker-filter" 2,
        // "gl-table-filter" 3, anything else -1; for example "gl-table-filter" becomes 3 and
        // returns an MLTGLTableFilterElement.
        int type_int;
        switch (type) {
            case "animation-filter": type_int=1;  break;
            case "gl-filter": type_int=0;   break;
            case "gl-table-filter": type_int=3;   break;
            case "face-striker-filter": type_int=2;   break;
            default:type_int=-1;
        }
        switch (type_int) {
            case 0: return createOpenGLFilter();
            case 3: return createOpenGLTableFilter();
            case 1: return createAnimationFilter();
            case 2: return createGLFaceFilter();
            default:
                return this;
        }
    }
}
