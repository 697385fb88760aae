/*
 * Contract for a boot bundle: its name, its target processes, its work for each start point and
 * its synchronous initialization.
 */
package com.daldafen.lite.module.core.boot;

import android.app.Application;

public interface IBundle {

    String getName();

    String[] processList();

    void execute(int executePoint);

    void syncInit(Application application);

    void dependency(String currentBundleName);
}
