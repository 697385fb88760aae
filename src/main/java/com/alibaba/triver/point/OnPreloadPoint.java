package com.alibaba.triver.point;

import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * Told when a mini-app process is created or dies, and when resources may be preloaded.
 */
public interface OnPreloadPoint extends Extension {

    void processCreatedPointPreload();

    void resourcePointPreload();

    void processDiedPreload();
}
