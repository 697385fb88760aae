/*
 * Sets up the MDC container by registering its pieces with process-wide singletons in one pass.
 * init registers the command mappings, adds action indexes, binds component and layer action
 * bridges to string keys, and registers the "absolute" and "flexbox" layout plugins and the "wvuc"
 * expression engine. It then registers the MDC and chat monitors and the default call set.
 */
package com.taobao.message.init;

import com.taobao.message.chatbiz.ChatMonitor;
import com.taobao.message.chatbiz.action.ChatLayerActionBridge;
import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.layout.LayoutManager;
import com.taobao.message.container.dynamic.expression.WVUCExpression;
import com.taobao.message.container.dynamic.layout.absolute.MDCAbsoluteLayout;
import com.taobao.message.container.dynamic.layout.flexbox.MDCFlexboxLayout;
import com.taobao.message.container.ui.adapter.precompile.MDCUIAdapterActionIndex;
import com.taobao.message.container.ui.adapter.precompile.MDCUIAdapterExportCService;
import com.taobao.message.container.ui.component.background.BackgroundActionBridge;
import com.taobao.message.container.ui.component.header.HeaderActionBridge;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.precompile.TBActionIndex;
import com.taobao.message.precompile.TBExportCService;
import com.taobao.message.precompile.TBExportEService;
import com.taobao.message.ui.biz.ChatComponentActionBridge;
import com.taobao.message.ui.biz.precompile.MessageUIBizActionIndex;
import com.taobao.message.ui.biz.precompile.MessageUIBizExportCService;
import com.taobao.message.ui.precompile.MessageUIExportCService;

/**
 * MDC Container初始化
 *
 */
public class MDCInitialize {

    /**
     * Each step writes into a singleton manager and none returns a value, so init's whole effect
     * is the state left in those managers.
     */
    public static void init() {
        //命令映射注册
        TBExportCService.register();
        MessageUIBizExportCService.register();
        MessageUIExportCService.register();
        MDCUIAdapterExportCService.register();
        TBExportEService.register();

        //索引注册
        ActionManager.instance().addIndex(new MDCUIAdapterActionIndex());
        // Three action indexes are added to the shared ActionManager: UI adapter, UI biz and TB.
        ActionManager.instance().addIndex(new MessageUIBizActionIndex());
        ActionManager.instance().addIndex(new TBActionIndex());

        //组件桥接实现
        ActionManager.instance().registerComponentActionBridge("component.key.base.bg", new BackgroundActionBridge());
        // Background and navigation-bar bridges are bound to the keys "component.key.base.bg" and
        // "component.key.base.naviBar".
        ActionManager.instance().registerComponentActionBridge("component.key.base.naviBar", new HeaderActionBridge());

        //层级桥接实现
        ActionManager.instance().registerComponentActionBridge("layer.message.chat.chat", new ChatLayerActionBridge());

        //组件桥接实现
        ActionManager.instance().registerComponentActionBridge("component.message.chat.MessageFlowWithInput", new ChatComponentActionBridge());

        //Layout注册
        LayoutManager.instance().registerLayoutPlugin("absolute", new MDCAbsoluteLayout());
        // Layout plugins are keyed by the names "absolute" and "flexbox".
        LayoutManager.instance().registerLayoutPlugin("flexbox", new MDCFlexboxLayout());

        //表达式注册
        ExpressionManager.instance().registerExpressionEngine("wvuc", new WVUCExpression());

        //监控注册
        MDCMonitor.register();
        // Both the MDC and chat monitors are registered before the default calls.
        ChatMonitor.register();

        //Call注册
        CallManager.getInstance().registerDefault();
    }
}
