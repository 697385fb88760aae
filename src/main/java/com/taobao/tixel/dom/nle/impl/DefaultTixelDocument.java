/*
 * The project document: a root track group, a duration, a canvas size and metadata, plus a factory
 * that turns a track interface into its implementation class. createNode looks the type up in a
 * static map, falls back to any concrete AbstractTrack subclass, and builds the node through its
 * no-argument constructor. adoptNode only detaches a node from its parent; the caller then inserts
 * it into this document's tree.
 */
package com.taobao.tixel.dom.nle.impl;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * The document of a project: a root track group, the canvas size and the duration. Nodes are
 * created by their interface type.
 */
public class DefaultTixelDocument implements TixelDocument {

    /**
     * Maps each interface to its implementation; filled once in the static block and read only by
     * createNode.
     */
    private static final Map<Class<?>, Class<? extends AbstractTrack>> NODE_TYPES = new HashMap<>();

    static {
        NODE_TYPES.put(TrackGroup.class, DefaultTrackGroup.class);
        NODE_TYPES.put(VideoTrack.class, DefaultVideoTrack.class);
        NODE_TYPES.put(AudioTrack.class, DefaultAudioTrack.class);
        NODE_TYPES.put(TextTrack.class, DefaultTextTrack.class);
        NODE_TYPES.put(StickerTrack.class, DefaultStickerTrack.class);
        NODE_TYPES.put(FilterTrack.class, DefaultFilterTrack.class);
        NODE_TYPES.put(EffectTrack.class, DefaultEffectTrack.class);
        NODE_TYPES.put(SkinBeautifierTrack.class, DefaultSkinBeautifierTrack.class);
        NODE_TYPES.put(FaceShaperTrack.class, DefaultFaceShaperTrack.class);
        NODE_TYPES.put(PasterTrack.class, DefaultPasterTrack.class);
        NODE_TYPES.put(ImageTrack.class, DefaultImageTrack.class);
        NODE_TYPES.put(AnimationTrack.class, DefaultAnimationTrack.class);
    }

    private DefaultTrackGroup rootTrackGroup;
    /**
     * 0 until set; setDuration does not look at the tracks.
     */
    private float duration;
    private int width;
    private int height;
    private Metadata<? extends TixelDocument> metadata;

    /**
     * A null root is replaced with a new empty group.
     */
    public DefaultTixelDocument(DefaultTrackGroup rootTrackGroup) {
        this.rootTrackGroup = null == rootTrackGroup ? new DefaultTrackGroup() : rootTrackGroup;
    }

    @Override
    public TrackGroup getRootTrackGroup() {
        return rootTrackGroup;
    }

    /**
     * Unlike the constructor, this stores null as given.
     */
    public void setRootTrackGroup(DefaultTrackGroup rootTrackGroup) {
        this.rootTrackGroup = rootTrackGroup;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Both sides are stored as given, with no check for zero or negative sizes.
     */
    @Override
    public void setCanvasSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Metadata<? extends TixelDocument> getMetadata() {
        return metadata;
    }

    @Override
    public void setMetadata(Metadata<? extends TixelDocument> metadata) {
        this.metadata = metadata;
    }

    /**
     * Types with no implementation here throw IllegalArgumentException.
     */
    @Override
    public <T extends Node> T createNode(Class<T> type) {
        // For example, FilterTrack.class maps to DefaultFilterTrack.
        Class<? extends AbstractTrack> impl = NODE_TYPES.get(type);
        if (null == impl) {
            // A type missing from the map is still accepted when it is a concrete AbstractTrack
            // subclass, so createNode(DefaultFilterTrack.class) also works. An interface such as
            // Node, or any other class, throws.
            if (!type.isInterface() && AbstractTrack.class.isAssignableFrom(type)) {
                impl = type.asSubclass(AbstractTrack.class);
            } else {
                throw new IllegalArgumentException("unsupported node type: " + type);
            }
        }
        try {
            // newInstance needs an accessible no-argument constructor; its two checked failures
            // are rethrown as IllegalArgumentException with the cause kept.
            return type.cast(impl.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The node leaves its old parent and can then be put anywhere in this document.
     */
    @Override
    public <T extends Node> T adoptNode(T node) {
        // A null node throws NullPointerException here.
        Node parent = node.getParentNode();
        if (null != parent) {
            // A node with no parent is returned unchanged; nothing here marks a node as belonging
            // to this document.
            parent.removeChild(node);
        }
        return node;
    }
}
