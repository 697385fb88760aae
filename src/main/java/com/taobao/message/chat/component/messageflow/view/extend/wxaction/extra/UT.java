/*
 * Sends a custom UT analytics hit built from an action's parameter map, and returns failure when
 * the map is null or the event type is missing or not a nonzero integer.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.util.MessageLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UT {

    private static final String TAG = "Ut";

    /**
     * 处理点击行为的 UT 打点
     */
    @WANGWANG
    @WANGX
    public ActionResult card(Context context, Map<String, String> extMap) {
        ActionResult actionResult = new ActionResult();

        if (extMap == null) {
            actionResult.setSuccess(false);
            return actionResult;
        }

        // Known keys are removed from extMap, so the map given to the builder keeps only the
        // remaining keys, and the caller's map is changed.
        String pageName = extMap.remove("page");
        // 事件类型，必须项
        String type = extMap.remove("event");
        if (TextUtils.isEmpty(type)) {
            actionResult.setSuccess(false);
            return actionResult;
        }
        // A non-numeric event is logged and leaves intType at 0, which is rejected like an
        // explicit 0: event=abc and event=0 both fail.
        int intType = 0;
        try {
            intType = Integer.valueOf(type);
        } catch (NumberFormatException e) {
            MessageLog.e(TAG, e.getMessage());
        }

        if (intType == 0) {
            actionResult.setSuccess(false);
            return actionResult;
        }

        // 事件名
        String pageControl = extMap.remove("arg1");
        // 事件label
        String args1 = extMap.remove("arg2");
        // 事件key
        String args2 = extMap.remove("arg3");
        // 扩展字段
        String flags = extMap.remove("flags");

        // pageName is null when page is absent and is passed to the builder as it is.
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, intType, pageControl, args1, args2, extMap);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        actionResult.setSuccess(true);
        return actionResult;
    }

}
