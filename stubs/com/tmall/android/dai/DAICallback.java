// Stand-in for the on-device AI (DAI) SDK: receives the result of a model run.
package com.tmall.android.dai;

public interface DAICallback {
    void onResult(Object result);
}
