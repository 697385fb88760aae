/*
 * Base of every filter element, with an in-to-out range and a typed property that holds at least a
 * track; seeAlso names the subtypes fastjson may instantiate.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(seeAlso = {
        MLTAnimationFilterElement.class,
        MLTOpenGLFilterElement.class,
        MLTGLFaceFilterElement.class
})
public abstract class MLTFilter<P extends MLTFilter.Property>{
    public static final MLTFilter[] EMPTY_ARRAY=new MLTFilter[0];
    public float in;
    public float out;
    public P property;
    public static class Property{
        public int track;
    }

    public int getTrack(){ return property != null ? property.track : -1; }

    // Creates the property on demand through the subclass's newProperty before storing the track.
    public void setTrack(int track){
        if(null==property)
            property = newProperty();
        property.track=track;
    }

    public abstract void accept(MLTFilterVisitor visitor);

    protected abstract P newProperty();
}
