package com.taobao.message.datasdk.facade.message.newmsgbody;

/**
 * A clickable run of a system message's text: where it starts, how long it is, its colour, and
 * what a click does (a url, an open-api action, a system action) with its tracking key.
 */
public class ActivePart {
    public int index;
    public int length;
    public int color;
    public String url;
    public String utKey;
    public String sys_action;
    public String actionType;
    public String actionValue;
}
