/*
 * Base element whose property setters and getter all return false, meaning the key was not handled
 * and nothing changed. A subclass can override a setter, handle its own keys and pass the rest to
 * super to get this false result.
 */
package com.taobao.tixel.dom.impl;

import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.value.UnitFloat;

public abstract class AbstractElement extends DefaultNode implements Element {

    @Override
    public boolean setFloatProperty(int key, float value) {
        return false;
    }

    @Override
    public boolean setIntegerProperty(int key, int value) {
        return false;
    }

    @Override
    public boolean setObjectProperty(int key, Object value) {
        return false;
    }

    @Override
    public boolean setUnitFloatProperty(int key, float value, int unit) {
        return false;
    }

    @Override
    public boolean getProperty(int key, UnitFloat dst) {
        return false;
    }
}
