/*
 * Converts one dimension value to pixels using the engine's application context. Numbers and
 * strings without a suffix are read as ap units, and strings ending in "np" are read as np units.
 * A trailing "ap" or "np" is removed before parsing, and any failure gives Integer 0.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

public class DXDataParserToBindingXUnit extends DXAbsDinamicDataParser{
    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        try{
            if(objects == null || objects.length != 1){
                // A wrong argument count gives Integer 0.
                return 0;
            }
            Object number = objects[0];
            if(number instanceof Number){
                return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(),((Number)number).floatValue());
            }else if(number instanceof String){
                String valueStr = (String)number;
                if(valueStr.endsWith("ap")){
                    // Removes the two-letter suffix, so "12ap" becomes "12" before parsing.
                    String value = valueStr.substring(0, valueStr.length() - 2);
                    return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), Float.parseFloat(value));
                }else if(valueStr.endsWith("np")){
                    String value = valueStr.substring(0, valueStr.length() - 2);
                    // np values use their own conversion, np2px, rather than ap2px.
                    return DXScreenTool.np2px(DinamicXEngine.getApplicationContext(),Float.parseFloat(value));
                }else{
                    // A plain string such as "12" is read as ap; text such as "12px" fails to
                    // parse and falls into the catch.
                    return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), Float.valueOf(valueStr));
                }
            }
            return 0;
        }catch (Throwable e){

        }
        // Reached after any exception, including a NumberFormatException from a malformed string.
        return 0;
    }
}
