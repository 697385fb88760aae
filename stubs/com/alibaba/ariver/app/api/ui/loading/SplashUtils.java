// Stand-in for the Ariver splash helpers: whether the start params ask for the long-lived splash ("useSuperSplash").
package com.alibaba.ariver.app.api.ui.loading;

import android.os.Bundle;

public class SplashUtils {

    public static boolean useSuperSplash(Bundle startParams) {
        return startParams != null && "true".equals(String.valueOf(startParams.get("useSuperSplash")));
    }
}
