/*
 * A thin holder that wraps a CombinedElement so that TBMsgMonitorObsever subclasses receive it as
 * a project type.
 */
package com.taobao.stable.probe.proxy.monitor;

import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;

public class TBMsgCombinedElement {

   private CombinedElement element;

   public TBMsgCombinedElement(CombinedElement element){
      this.element = element;
   }

   public CombinedElement getElement(){
      return element;
   }

}
