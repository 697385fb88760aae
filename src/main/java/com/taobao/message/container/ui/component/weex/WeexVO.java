package com.taobao.message.container.ui.component.weex;

import java.io.Serializable;
import java.util.Map;

/**
 * A weex page to render: its url (or page name), initial data, render options and size in
 * design units.
 */
public class WeexVO implements Serializable {

    public String wxUrl;

    public String pageName;

    public String data;

    public Map<String, Object> opt;

    public int width;

    public int height;
}
