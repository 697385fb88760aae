// Stand-in for the liveness SDK's state controller: net preparation callbacks, and the reflect check's
// result code and consecutive failure count.
package com.alibaba.security.biometrics.service.build;

public interface StateController {

    void onSuccess(LivenessNet net);

    void onFailed(Throwable t);

    void onProgressUpdate(int progress);

    static int getPrevFailTimes() {
        return Holder.prevFailTimes;
    }

    static void setPrevFailTimes(int times) {
        Holder.prevFailTimes = times;
    }

    static int getResultCode() {
        return Holder.resultCode;
    }

    static void setResultCode(int code) {
        Holder.resultCode = code;
    }

    final class Holder {
        static int prevFailTimes;
        static int resultCode;
    }
}
