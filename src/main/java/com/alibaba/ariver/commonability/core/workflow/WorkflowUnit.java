/*
 * Contract for one step of a workflow: onProcess does the work, onError handles a thrown
 * exception, and onNext decides whether the flow continues.
 */
package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

public interface WorkflowUnit<T> {

    /**
     * 工作流成员治理方法
     *
     * @param callback
     */
    void onProcess(final BridgeCallback callback);

    /**
     * 工作流成员处理错误方法：如果工作流中的成员抛出了异常，会由此方法对其进行处理
     *
     * @param callback
     */
    void onError(BridgeCallback callback);

    /**
     * 是否允许继续进行下一步
     *
     * @return 若返回true，即可进行下一步处理；若返回false，即终止流程
     */
    boolean onNext();
}
