// Stand-in for the liveness SDK's activity hooks: each returns true when it takes over the step.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

/**
 * Each hook defaults to false, so an implementation overrides only the steps it means to handle
 * and inherits a do-nothing answer for the rest. Every hook receives the activity. The two setup
 * hooks, onInitialize and init, also receive the same params, config and event listener.
 */
public interface ActivityCallback {

    default boolean onCreateActivity(BaseAlBioActivity activity) { return false; }

    default boolean onResumeActivity(BaseAlBioActivity activity) { return false; }

    default boolean ensurePermission(BaseAlBioActivity activity) { return false; }

    default boolean onInitialize(BaseAlBioActivity activity, ALBiometricsParams params, ALBiometricsConfig config,
                                 ALBiometricsEventListener eventListener) { return false; }

    default boolean init(BaseAlBioActivity activity, ALBiometricsParams params, ALBiometricsConfig config,
                         ALBiometricsEventListener eventListener) { return false; }

    default boolean onResume(BaseAlBioActivity activity) { return false; }

    default boolean onPause(BaseAlBioActivity activity) { return false; }

    default boolean onBackPressed(BaseAlBioActivity activity) { return false; }
}
