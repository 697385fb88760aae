/*
 * Adapts the network library's log interface to WxLog so its messages appear in the app log. Every
 * method writes under the fixed tag "cbq@emotion" and joins the library's tag and message with a
 * colon.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload;

import com.alibaba.anynetwork.log.IANLog;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

/**
 * Description : <p>退化兼容Log接口</p>
 */

public class IMLogProxy implements IANLog {

    @Override
    public void d(String s, String s1) {
        // A call such as d("Net", "ok") is logged as "Net:ok" under the shared tag; the library's
        // own tag only survives as this prefix.
        WxLog.d("cbq@emotion", new StringBuilder().append(s).append(":").append(s1).toString());
    }

    @Override
    public void e(String s, String s1) {
        WxLog.e("cbq@emotion", new StringBuilder().append(s).append(":").append(s1).toString());
    }

    @Override
    public void i(String s, String s1) {
        WxLog.e("cbq@emotion",  new StringBuilder().append(s).append(":").append(s1).toString());
    }

    @Override
    public void v(String s, String s1) {
        WxLog.v("cbq@emotion",  new StringBuilder().append(s).append(":").append(s1).toString());
    }

    @Override
    public void w(String s, String s1) {
        WxLog.w("cbq@emotion", new StringBuilder().append(s).append(":").append(s1).toString());
    }

    @Override
    public void e(String s, String s1, Throwable throwable) {
        WxLog.e("cbq@emotion",  new StringBuilder().append(s).append(":").append(s1).toString(), throwable);
    }

    @Override
    public void w(String s, String s1, Throwable throwable) {
        WxLog.w("cbq@emotion", new StringBuilder().append(s).append(":").append(s1).toString(), throwable);
    }
}
