/*
 * Exposes a hideKeyboard call that closes the soft keyboard for the focused view of the calling
 * activity.
 */
package com.taobao.windmill.api.basic.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class KeyboardBridge extends JSBridge {

    @JSBridgeMethod
    public void hideKeyboard(Map<String, Object> arguments,JSInvokeContext context){
        // Non-Activity contexts are answered with NOT_SUPPORTED and nothing else is done.
        if(context.getContext() instanceof Activity){

            Activity activity=(Activity)context.getContext();


            InputMethodManager inputMethodManager=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (activity.getCurrentFocus()!=null) { //getCurrentFocus可能为null
                // Flags 0 means no extra hide conditions; the window token of the focused view
                // picks the input target.
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
            // Success is reported even when no view had focus and nothing was hidden.
            context.success(Status.SUCCESS);
        }else{
            context.failed(Status.NOT_SUPPORTED);
        }
    }
}
