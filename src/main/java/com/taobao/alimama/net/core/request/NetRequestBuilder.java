/*
 * Picks a fresh request by the task's concrete type: MtopRequest for MtopRequestTask,
 * AliHttpRequest for AliHttpRequestTask. Any other type, or null, gives null, which makes dispatch
 * return null.
 */
package com.taobao.alimama.net.core.request;

import com.taobao.alimama.net.core.task.AbsNetRequestTask;
import com.taobao.alimama.net.core.task.AliHttpRequestTask;
import com.taobao.alimama.net.core.task.MtopRequestTask;

public class NetRequestBuilder {

    public static AbsNetRequest build(AbsNetRequestTask task) {
        if (task instanceof MtopRequestTask) {
            return new MtopRequest();
        } else if (task instanceof AliHttpRequestTask) {
            return new AliHttpRequest();
        }
        return null;
    }
}
