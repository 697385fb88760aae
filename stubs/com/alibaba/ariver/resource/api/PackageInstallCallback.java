// Stand-in for the Ariver resource SDK's package install callback: whether a downloaded app package was installed.
package com.alibaba.ariver.resource.api;

public interface PackageInstallCallback {

    void onResult(boolean success, String message);
}
