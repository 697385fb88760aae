/*
 * Wraps a Page as a console view. The view shown is the page render's view, messages go to that
 * render through EngineUtils.sendToRender with no callback, and destroying the console destroys
 * the page itself.
 */
package com.alibaba.triver.inside.impl;

import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.console.view.IConsoleView;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.fastjson.JSONObject;

public class TriverConsoleView implements IConsoleView {
    private Page mPage;

    public TriverConsoleView(Page page) {
        mPage = page;
    }

    @Override
    public void destroy() {
        mPage.destroy();
    }

    @Override
    public View getView() {
        return mPage.getRender().getView();
    }

    @Override
    public void sendMsg(String event, JSONObject param) {
        EngineUtils.sendToRender(mPage.getRender(), event, param, null);
    }

}
