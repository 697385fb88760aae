/*
 * Thin wrappers over the JSI API that read an argument by index and construct JSString, JSFunction
 * and JSObject values. JSIManager builds these values through this one object.
 */
package com.taobao.message.kit.jsi.manage

import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue

object JSValueTool {

    fun getArg(args: Arguments, i: Int): JSValue{
        return args.a(i)
    }

    fun newString(s: String): JSString{
        return JSString(s)
    }

    fun newFunc(jsC: JSContext, jsCb: JSCallback, name: String): JSFunction{
        return JSFunction(jsC, jsCb, name)
    }

    fun newObj(jsC: JSContext): JSObject{
        return JSObject(jsC)
    }
}
