package com.taobao.tixel.dom;

import com.taobao.tixel.dom.value.UnitFloat;

/**
 * A node with properties set by numeric key; each setter returns false for a key it does not hold.
 */
public interface Element extends Node {

    boolean setFloatProperty(int key, float value);

    boolean setIntegerProperty(int key, int value);

    boolean setObjectProperty(int key, Object value);

    boolean setUnitFloatProperty(int key, float value, int unit);

    boolean getProperty(int key, UnitFloat dst);
}
