// Stand-in for the liveness SDK's full-screen view: the preview fills most of the screen width.
package com.alibaba.security.biometrics.logic.view;

import android.content.Context;

public class ALBiometricsParentView extends AbsBiometricsParentView {

    public ALBiometricsParentView(Context context) {
        super(context, context.getResources().getDisplayMetrics().widthPixels * 3 / 4);
    }
}
