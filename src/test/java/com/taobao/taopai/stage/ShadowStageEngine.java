package com.taobao.taopai.stage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native stage engine under Robolectric: each scene element gets its own
 * non-zero handle and the tree operations succeed, so compositors build their stage as on a
 * device (nothing is drawn). Listed in robolectric.properties, so every run that reaches a compositor uses it.
 */
public class ShadowStageEngine {


    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    static long nextHandle() {
        return NEXT_HANDLE.getAndIncrement();
    }

    @Implements(Element.class)
    public static class ShadowElement {
        @Implementation
        protected static boolean nAppendChild(long parent, long child) {
            return true;
        }

        @Implementation
        protected static boolean nRemoveChild(long parent, long child) {
            return true;
        }

        @Implementation
        protected static boolean nDispose(long object) {
            return true;
        }
    }

    @Implements(SceneElement.class)
    public static class ShadowSceneElement {
        @Implementation
        protected static long nInitialize() {
            return nextHandle();
        }
    }

    @Implements(GroupElement.class)
    public static class ShadowGroupElement {
        @Implementation
        protected static long nInitialize() {
            return nextHandle();
        }
    }

    @Implements(TextureElement.class)
    public static class ShadowTextureElement {
        @Implementation
        protected static long nInitialize(TextureElement element) {
            return nextHandle();
        }
    }

    @Implements(DrawingElement.class)
    public static class ShadowDrawingElement {
        @Implementation
        protected static long nInitialize(DrawingElement element) {
            return nextHandle();
        }
    }

    @Implements(VideoElement.class)
    public static class ShadowVideoElement {
        @Implementation
        protected static long nInitialize() {
            return nextHandle();
        }
    }

    @Implements(LegacyEffectElement.class)
    public static class ShadowLegacyEffectElement {
        @Implementation
        protected static long nInitialize() {
            return nextHandle();
        }
    }
}
