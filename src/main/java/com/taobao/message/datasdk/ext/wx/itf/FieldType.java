/*
 * Describes one field's type as a base type byte, a pack mode and optional nested subtypes.
 */
package com.taobao.message.datasdk.ext.wx.itf;

import java.util.ArrayList;

public class FieldType {
    public byte             baseType_;
    public int              packMode_;
    /**
     * Null rather than empty when the type has no subtypes.
     */
    public ArrayList<FieldType> subType_ = null;

}
