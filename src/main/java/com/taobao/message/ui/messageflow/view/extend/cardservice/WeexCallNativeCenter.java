/*
 * A static registry that passes each Weex reply to every registered listener, in registration
 * order, on the caller's thread.
 */
package com.taobao.message.ui.messageflow.view.extend.cardservice;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WeexCallNativeCenter {

   public static List<WeexListener> list =new ArrayList<>();


   public static void weexCallNative(JSONObject data){
      if(list==null|| list.isEmpty()){
         return;
      }
      for(WeexListener listener: list){
         listener.onEvent(data);
      }
   }

   /**
    * There is no duplicate check: a listener registered twice gets each event twice, and one
    * unregister removes one copy.
    */
   public static void registerListener(WeexListener listener){
      if(list!=null){
         list.add(listener);
      }
   }

   public static void unRegisterListener(WeexListener listener){
      if(list!=null&&list.contains(listener)){
         list.remove(listener);
      }
   }
}
