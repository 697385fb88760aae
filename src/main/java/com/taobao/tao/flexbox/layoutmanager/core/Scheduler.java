package com.taobao.tao.flexbox.layoutmanager.core;

import java.util.List;

/**
 * Gives an expression the values it names: the props at a path ("{{a.b}}") and the results of
 * filters ("$.name").
 */
public interface Scheduler {
    Object getProps(String path);

    Object filter(String path, List params);
}
