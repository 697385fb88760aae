package com.taobao.ugcvision.element;

/**
 * Kinds of script elements that the director hands to its workers.
 */
public enum ElementType {
    VIDEO,
    IMAGE,
    TEXT,
    AUDIO,
    TRANSITION,
    VIDEO_MASK,
    DECORATE
}
