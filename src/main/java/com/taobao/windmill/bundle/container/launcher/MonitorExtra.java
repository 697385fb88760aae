/*
 * Holds monitoring dimension and measure maps. ConcurrentHashMap allows concurrent puts and throws
 * on null keys or values.
 */
package com.taobao.windmill.bundle.container.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorExtra{
    public Map<String,String> dimensionValues = new ConcurrentHashMap<>();
    public Map<String,String> measureValues = new ConcurrentHashMap<>();
}
