/*
 * Serializable holder of four public strings: a display name, a target URL, an animation type and
 * a text colour.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialCompatSubPoint implements Serializable{
    public String displayName;
    public String targetUrl;
    public String animationType;
    public String textColor;
}
