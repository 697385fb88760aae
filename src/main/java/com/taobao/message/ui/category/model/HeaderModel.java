/*
 * Plain holder for a category header's title, icon, gradient colours, action URL, session and page
 * name.
 */
package com.taobao.message.ui.category.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HeaderModel implements IMTOPDataObject {
    public String title;
    public String sessionID;
    public String icon;
    public String gradientColorStart;
    public String gradientColorEnd;
    public String actionUrl;
    public String UTPageName;
}
