/*
 * Two UI-thread helpers for Weex pages: one measures text in units of a 750-wide design and
 * returns sizes in those same units, and the other hides the soft keyboard of the hosting
 * activity.
 */
package com.taobao.message.weex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WeexUtilityKitModule extends WXModule {

    @JSMethod(uiThread = true)
    public void calculateTextSize(JSONObject params,final JSCallback callback) {
        // The "texts" key must be present; without it JS receives {"result": "error"}.
        if(params != null && params.containsKey("texts")) {
            float textSize = params.getFloat("fontSize");
            // fontSize arrives in 750-wide design units and is scaled to pixels for this screen.
            // For example, 28 on a 1080-pixel-wide screen gives 28 * 1080 / 750 = 40.32 px.
            textSize = textSize * DisplayUtil.getScreenWidth() / 750;
            JSONArray textList = params.getJSONArray("texts");
            JSONObject textSizeMap = new JSONObject();
            // A null texts array still replies, with an empty object rather than an error.
            if(textList != null) {
                for(int i = 0; i< textList.size();i++) {
                    Rect rect = new Rect();
                    String text = textList.getString(i);
                    DisplayUtil.getTextBounds(textSize, text, rect);
                    JSONObject textSize0 = new JSONObject();
                    // The measured pixel bounds are converted back to 750-based units, so the page
                    // receives sizes in the same units it sent.
                    textSize0.put("width",DisplayUtil.px2w750(mWXSDKInstance.getContext(),rect.width()));
                    textSize0.put("height",DisplayUtil.px2w750(mWXSDKInstance.getContext(),rect.height()));
                    // Results are keyed by the text itself, so repeated strings end up as one
                    // entry.
                    textSizeMap.put(text,textSize0);
                }
            }
            callback.invoke(textSizeMap);
        } else {
            JSONObject object = new JSONObject();
            object.put("result", "error");
            callback.invoke(object);
        }
    }

    /**
     * @return true 键盘已成功关闭；否则 false
     */
    @JSMethod(uiThread = true)
    public boolean closeKeyboard() {
        // Returns the result of hideSoftInputFromWindow for the decor view's window token; a
        // non-Activity context or any exception gives false.
        Context context = mWXSDKInstance.getContext();
        if(context instanceof Activity) {
            Activity currentActivity = (Activity)context;
            try {
                InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                View view =currentActivity.getWindow().getDecorView();
                if (view != null) {
                    return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {

            }
        }

        return false ;
    }
}
