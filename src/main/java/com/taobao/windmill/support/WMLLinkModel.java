package com.taobao.windmill.support;

import java.io.Serializable;

/**
 * The entry of a mini app that a page links to: its id, url, icon, name, description and extra
 * data.
 */
public class WMLLinkModel implements Serializable {
    public String appId;
    public String appUrl;
    public String icon;
    public String name;
    public String description;
    public String ext;
}
