/*
 * Records elements on the node tree. recordElement accepts any BaseElement without declaring a
 * checked exception. The root, branch and leaf variants each take their own typed element and may
 * throw Exception.
 */
package com.taobao.stable.probe.sdk.treelog.service;

import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BranchElement;
import com.taobao.stable.probe.sdk.treelog.element.record.LeafElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;

/**
 * 在节点树上记录打点
 */
public interface ITreeLogRecordService {
    void recordElement(BaseElement element);

    void recordRootElement(RootElement element) throws Exception;

    void recordBranchElement(BranchElement element) throws Exception;

    void recordLeafElement(LeafElement element) throws Exception;
}
