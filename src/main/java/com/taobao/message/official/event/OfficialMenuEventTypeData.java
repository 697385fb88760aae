/*
 * Plain fields of a menu event's type part; OfficialMenuEventHelper puts an instance into the
 * body's type slot, which is serialized as typeData.
 */
package com.taobao.message.official.event;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OfficialMenuEventTypeData implements Serializable {
    private static final long serialVersionUID = -8982003690036052843L;

    public String messageId;
    public String fromId;
    public String toId;
    public String code;
    public String event;
    public String params;
    public String key;
    public long time;
}
