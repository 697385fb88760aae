package com.taobao.tixel.content.drawing;

import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;

/**
 * Receives the variables bound to an element's properties (attrName is the property id).
 */
public interface VariableVisitor {
    void visitColorVariable(Element target, int attrName, ColorVariable variable);

    void visitStringVariable(Element target, int attrName, ObjectVariable<String> variable);
}
