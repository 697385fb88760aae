// Stand-in for the Ariver answer to a back or close request: whether it was carried out.
package com.alibaba.ariver.engine.api.bridge.model;

public interface GoBackCallback {

    void afterProcess(boolean success);
}
