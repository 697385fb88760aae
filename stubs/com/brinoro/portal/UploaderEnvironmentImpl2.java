// Stand-in for the upload service's environment holder.
package com.brinoro.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    private final Context context;
    private int environment;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context;
    }

    public void a(int environment) {
        this.environment = environment;
    }
}
