// Stand-in for the engine's renamed build hooks: resource lookups go straight to the platform Resources.
package com.uc.core.rename.org.chromium.build;

import android.content.res.Resources;

public final class BuildHooksAndroid {
    private BuildHooksAndroid() {
    }

    public static int getIdentifier(Resources resources, String name, String defType, String defPackage) {
        return resources.getIdentifier(name, defType, defPackage);
    }
}
