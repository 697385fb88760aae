/*
 * Serializable plain record for a menu event: event name, time, params and code, plus from, to,
 * key and message identifiers, all as public fields.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OfficialMenuEventTypeData  implements Serializable{

    private static final long serialVersionUID = -8982003690036052843L;
    public String event;
    public long time;
    public String params;
    public String code;

    public String fromId;
    public String toId;
    public String key;
    public String messageId;

}
