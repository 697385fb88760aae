package com.taobao.message.init;

import com.taobao.message.service.inter.tool.support.EventChannelSupport;

import java.util.Map;

public interface IEventListener extends EventChannelSupport {
    void onEvent(String type ,Map<String, String> m);

     /**
      * Type values for custom events forwarded through onEvent.
      */
     class EventConstant {
         /**
          * data tree init finished event type
          */
         public static final String TREE_INIT_FINISH = "20001";

         public static final String UI_INIT_FINISH = "20002";


     }
}
