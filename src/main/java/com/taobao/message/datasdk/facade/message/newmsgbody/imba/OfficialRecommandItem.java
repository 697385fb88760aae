/*
 * Serializable holder of four public strings: an image URL, a title, a tip title and an action
 * URL.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialRecommandItem implements Serializable{
    public String imageUrl;
    public String title;
    public String tipTitle;
    public String actionUrl;
}
