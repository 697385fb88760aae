/*
 * Every method wraps its answer in a map under the single key "result" before invoking the
 * JavaScript callback. getSimplePinyin converts a list on a Coordinator background task and
 * returns a list in the same order. The other three compute one value directly on the thread that
 * calls them.
 */
package com.taobao.message.weex;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : 中文转拼音模块，结果通过回调传递到weex端
 */
public class WeexPinyinModule extends WXModule {

    /**
     * The map key under which every method returns its value to the page.
     */
    private final String KEY_RESULT = "result";


    @JSMethod(uiThread = false)
    public void getSimplePinyin(final ArrayList<String> strs, final JSCallback callback){
        // A null or empty list returns without invoking the callback, so the page receives no
        // result.
        if(strs == null || strs.isEmpty()){
            return;
        }
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // Sized to the input, and filled in input order so each result index matches the
                // same index in strs.
                ArrayList<String> result = new ArrayList<>(strs.size());
                for (String str : strs) {
                    result.add(PinYinUtil.getSimplePinyin(str));
                }
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put(KEY_RESULT, result);
                callback.invoke(resultMap);
            }
        });

    }

    @JSMethod(uiThread = false)
    public void getFullPinyin(String text, JSCallback callback){
        String result = PinYinUtil.getFullPinyin(text);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put(KEY_RESULT, result);
        callback.invoke(resultMap);
    }

    @JSMethod(uiThread = false)
    public void getFirstChar(String text, JSCallback callback){
        // The single char is boxed into a Character inside the result map.
        char result = PinYinUtil.getFirstChar(text);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put(KEY_RESULT, result);
        callback.invoke(resultMap);
    }

    @JSMethod(uiThread = false)
    public void pinyinCompare(String text, String pinyin, JSCallback callback){
        // The map carries the boolean returned by PinYinUtil.pinyinCompare for the given text and
        // pinyin.
        boolean result = PinYinUtil.pinyinCompare(text, pinyin);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put(KEY_RESULT, result);
        callback.invoke(resultMap);
    }
}
