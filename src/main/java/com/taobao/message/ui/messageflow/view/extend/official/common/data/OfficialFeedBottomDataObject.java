/*
 * Plain holder for a logo, a name and an action URL, with no behavior.
 */
package com.taobao.message.ui.messageflow.view.extend.official.common.data;

/**
 * bottomData model类
 */
public class OfficialFeedBottomDataObject {
    public String logo;
    public String name;
    public String actionUrl;
}
