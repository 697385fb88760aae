/*
 * Extends the resource manager contract with a setter that takes a second RVResourceManager as a
 * fallback.
 */
package com.alibaba.triver.kit.zcache.resource;

import com.alibaba.ariver.resource.api.proxy.RVResourceManager;

public interface RVResourceExtManager extends RVResourceManager {
    void setZcacheFallbackResourceManager(RVResourceManager fallbackResourceManager);
}
