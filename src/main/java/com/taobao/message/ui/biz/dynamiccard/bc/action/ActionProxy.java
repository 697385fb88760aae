/*
 * Entry point that runs an action request through a PipelineActionExecutor, either inline or on a
 * new background thread. Every getInstance call builds a fresh proxy with its own executor and
 * ActionBridge, while all of them share the ActionRuleManager singleton, so registered parsers are
 * visible to each proxy but a Context set on one is not.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;

/**
 * 行为模块入口
 *
 */

public class ActionProxy {

    private PipelineActionExecutor pipelineExecutor;
    private static ActionRuleManager ruleManager= ActionRuleManager.getInstance();

    private ActionProxy() {
        pipelineExecutor = new PipelineActionExecutor(new ActionBridge(ruleManager));
    }

    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        pipelineExecutor.getActionBridge().setContext(context);
    }

    public static synchronized ActionProxy getInstance() {
        return new ActionProxy();
    }


    public void callAction(final ActionParam ap){
        //不传回调，则不会回调结果
        callAction(ap,null);
    }

    public void callAction(final ActionParam actionParam, final IDynamicCardService.IActionCallback cb){

        // Wangx initialization runs on the caller's thread before any dispatch, and only when an
        // InitUIService is registered in GlobalContainer.
        InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
        if(initUIService!=null){
            initUIService.initWangx();
        }
        if (actionParam.isAsync()) {

            new CMThread(new Runnable() {
                @Override
                public void run() {
                    doAction(actionParam,cb);
                }
            },"wangx_async","wangx_async").start();
        } else {
            doAction(actionParam,cb);
        }
    }

    private void doAction(ActionParam actionParam,IDynamicCardService.IActionCallback cb){

        Context context = actionParam.getContext();
        if (context != null) {
            pipelineExecutor.setContext(context);
        }
        String pipeLineName = actionParam.getUri();
        // An empty uri ends the request silently; the callback is never invoked.
        if (TextUtils.isEmpty(pipeLineName)){
            return;
        }

        // Without a callback, returnIntent is forced off whatever the caller set.
        if (cb==null){
            actionParam.setReturnIntent(false);
        }
        pipelineExecutor.pipelineCallAction(pipeLineName,cb,actionParam);
    }
}
