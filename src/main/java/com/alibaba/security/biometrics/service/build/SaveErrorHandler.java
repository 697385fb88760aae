// Stand-in for the liveness SDK's error sink: ends the running detection with the error code.
package com.alibaba.security.biometrics.service.build;

public class SaveErrorHandler {

    public static StateContext current;

    public static void handleError(int code) {
        StateContext context = current;
        if (context != null) {
            context.performAction(code);
        }
    }
}
