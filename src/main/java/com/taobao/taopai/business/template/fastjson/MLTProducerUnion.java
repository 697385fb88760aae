/*
 * Holds one producer node as read from JSON, with the fields of every producer kind chosen by a
 * type string, and rebuilds it as the matching typed element. The static resolve walks an array in
 * order and registers each built element by uid so later nodes can reference it. A track or entry
 * whose referenced uid is not registered yet resolves to the union itself, and its array slot is
 * queued for ReferenceResolver.resolvePending. Playlists and tractors recurse through the same
 * static resolve.
 */
package com.taobao.taopai.business.template.fastjson;

import android.support.annotation.Keep;

import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTMediaType;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.MLTProducerVisitor;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;

@Keep
public class MLTProducerUnion extends MLTProducer {
    public String type;

    /**
     * A producer with no in or out keeps minus and plus infinity, so its getDuration is positive
     * infinity rather than the 0 that MLTBasicProducerElement defaults to.
     */
    public float in = Float.NEGATIVE_INFINITY;
    public float out = Float.POSITIVE_INFINITY;
    /**
     * Uid of the producer that a track or entry points at, looked up through the resolver.
     */
    public String producer;
    public PropertyUnion property;
    public MLTProducerUnion[] list;
    public MLTProducerUnion[] multitrack;
    public MLTFilterUnion[] filter;
    public MLTTransitionUnion[] transition;
    public int length;

    /**
     * Carries identity and attributes; createTrack and createPlaylistEntry do not call it, so
     * those elements get no uid or attr from the union.
     */
    private void copyTo(MLTProducer dst) {
        dst.uid=uid;
        dst.attr=attr;
    }

    private MLTBlankElement createBlank() {
        MLTBlankElement dst=new MLTBlankElement();
        copyTo(dst);
        dst.length=length;
        return dst;
    }

    private MLTPlaylistElement createPlaylist(ReferenceResolver resolver) throws Exception {
        MLTPlaylistElement dst = new MLTPlaylistElement();
        copyTo(dst);
        // With no list, dst.list is left untouched. Otherwise, nested entries may end up pending
        // with slots that point into the very array stored in dst.list, so resolvePending later
        // fills that array in place.
        if (null != list)
            dst.list = resolve(resolver,list);
        return dst;
    }

    private MLTTractorElement createTractor(ReferenceResolver resolver) throws Exception {
        MLTTractorElement dst = new MLTTractorElement();
        copyTo(dst);
        dst.multitrack = resolve(resolver,multitrack);
        if (null != filter)
            dst.filter=createFilter();
        return dst;
    }

    private MLTProducer createTrack(ReferenceResolver resolver) throws Exception {
        // Returning this when the uid is not registered yet is the signal the static resolve uses
        // to queue the slot for another try.
        MLTProducer src = resolver.lookup(producer);
        if (null == src)
            return this;
        MLTTrackElement dst = new MLTTrackElement();
        dst.producer=src;
        resolver.register(dst);
        return dst;
    }

    private MLTFilter[] createFilter() throws Exception {
        MLTFilter[] out = new MLTFilter[filter.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = filter[i].resolve();
        }
        return out;
    }


    private MLTBasicProducerElement createBasicProducer() {
        MLTBasicProducerElement dst=new MLTBasicProducerElement();
        copyTo(dst);
        dst.in=in;
        dst.out=out;
        dst.property=createBasicProducerProperty();
        return dst;
    }

    private MLTBasicProducerElement.Property createBasicProducerProperty() {
        MLTBasicProducerElement.Property out = new MLTBasicProducerElement.Property();
        if(null!=property){
            out.type=property.type;
            out.resource=property.resource;
        }

        return out;
    }

    private MLTProducer createPlaylistEntry(ReferenceResolver resolver) {
        MLTProducer src=resolver.lookup(producer);
        if(null==src)
            return this;
        MLTPlaylistEntryElement dst=new MLTPlaylistEntryElement();
        dst.producer=src;
        return dst;
    }

    @Override public void accept(MLTProducerVisitor visitor) { throw new UnsupportedOperationException(); }

    public MLTProducer resolve(ReferenceResolver resolver) throws Exception {
        int type_int;
        // Only the six listed kinds are accepted; a null type throws NullPointerException here and
        // an unknown one reaches UnsupportedOperationException below.
        switch (type){
            case "producer": type_int = 0; break;
            case "playlist": type_int = 1;break;
            case "tractor": type_int = 2;break;
            case "blank": type_int = 3;break;
            case "track" :type_int = 4;break;
            case "entry":type_int=5;break;
            default:type_int=-1;
        }
        switch (type_int) {
            case 0: return createBasicProducer();
            case 1: return createPlaylist(resolver);
            case 2: return createTractor(resolver);
            case 3: return createBlank();
            case 4: return createTrack(resolver);
            case 5: return createPlaylistEntry(resolver);
            default:throw new UnsupportedOperationException("unsupported type: "+this.type);
        }
    }

    public static MLTProducer[] resolve(ReferenceResolver resolver, MLTProducerUnion[] src) throws Exception {
        MLTProducer[]out = new MLTProducer[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = src[i].resolve(resolver);
            // Identity comparison: only createTrack and createPlaylistEntry ever return this, and
            // only on a failed lookup.
            if (out[i] == src[i]) {
                resolver.addPending(out, i);
            } else {
                // Registering right away lets later siblings and their descendants reference this
                // element; a forward reference to a later node misses now and is retried in
                // resolvePending.
                resolver.register(out[i]);
            }
        }
        return out;
    }

    @Keep
    public static class PropertyUnion {
        public MLTMediaType type;
        public String resource;
    }
}
