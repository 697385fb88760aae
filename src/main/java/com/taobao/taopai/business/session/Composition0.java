package com.taobao.taopai.business.session;

import com.taobao.taopai.business.project.Project;

/**
 * What is being composed; told when parts of the project change so that they are drawn again.
 * The flags name the changed parts (filter, beauty, shape, stickers, ...).
 */
public interface Composition0 {

    void notifyContentChanged(Project project, int flags);
}
