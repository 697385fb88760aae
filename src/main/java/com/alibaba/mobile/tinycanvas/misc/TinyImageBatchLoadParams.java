/*
 * Inputs to a batch load: cache group, URLs, and extras for each request.
 */
package com.alibaba.mobile.tinycanvas.misc;

import java.util.List;
import java.util.Map;

public class TinyImageBatchLoadParams {
    public String groupId;
    public List<String> urls;
    public Map<String, Object> extras;
}
