/*
 * Template id constants that TemplateMessageView switches on to choose a rendering branch at bind
 * time.
 */
package com.taobao.message.ui.messageflow.view.extend.template;

public class WXMsgTemplateType {
    public static final int PluginNotifyTypeURL_V2 = 20001;

    public static final int PluginNotifyTypeHTML_V2 = 20002;

    public static final int PluginNotifyTypeCloudAutoReply = 20013;

    public static final int PluginNotifyTypeFlexGrid = 20014;
}
