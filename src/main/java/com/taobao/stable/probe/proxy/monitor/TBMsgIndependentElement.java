/*
 * A thin holder that wraps an IndependentElement so that TBMsgMonitorObsever subclasses receive it
 * as a project type.
 */
package com.taobao.stable.probe.proxy.monitor;

import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

public class TBMsgIndependentElement {

    private IndependentElement element;

    public TBMsgIndependentElement(IndependentElement element){
        this.element = element;
    }

    public IndependentElement getElement(){
        return element;
    }

}
