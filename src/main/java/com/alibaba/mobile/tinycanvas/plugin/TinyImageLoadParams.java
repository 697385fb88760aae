package com.alibaba.mobile.tinycanvas.plugin;

import java.util.Map;

/**
 * Request for a single image; extras are passed on from the batch unchanged.
 */
public class TinyImageLoadParams {
    public String url;
    public String groupId;
    public Map<String,Object> extras;
}
