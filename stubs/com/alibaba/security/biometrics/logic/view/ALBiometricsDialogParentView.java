// Stand-in for the liveness SDK's dialog view: a smaller preview in a dialog-sized card.
package com.alibaba.security.biometrics.logic.view;

import android.content.Context;

public class ALBiometricsDialogParentView extends AbsBiometricsParentView {

    public ALBiometricsDialogParentView(Context context) {
        super(context, context.getResources().getDisplayMetrics().widthPixels / 2);
    }
}
