/*
 * Holds only the component name of the report menu item, with no event constants.
 */
package com.taobao.message.chat.api.component.messageflow;

public class ReportMenuContract {
    public static final String NAME = "component.message.menuitem.report";

}
