// Stand-in for the liveness SDK's result hand-off to the screen.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

public interface ResultEvent {

    void onResult(Bundle result);
}
