/*
 * Serializable holder of three public strings: a name, a logo and an action URL.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialFeedBottomItem implements Serializable{
    public String name;
    public String logo;
    public String actionUrl;
}
