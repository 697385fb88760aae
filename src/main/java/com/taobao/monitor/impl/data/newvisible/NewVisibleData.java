/*
 * Holds timestamps for one page and, in toString, renders them as a JSON object with type, url,
 * pageName and four stages: onCreate, visible, usable and interactive. Each later stage's duration
 * is measured from createdTime and placed on a timeline that starts at beginTime. A time that is
 * zero or below is treated as unset and gives -1. Each stage begins where the previous one ends.
 */
package com.taobao.monitor.impl.data.newvisible;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity或fragment关联的信息
 */
public class NewVisibleData {

   /**
    * url defaults to the literal text "NULL" and pageName to an empty string until they are set.
    */
   private String url ="NULL";
   private String pageName="";
   private long beginTime=0;
   private long createdTime=0;
   private long visibleTime=0;
   private long usableTime = 0;
   private long interactiveTime = 0;

   public void setCreatedTime(long createdTime) {
      this.createdTime = createdTime;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public void setBeginTime(long beginTime) {
      this.beginTime = beginTime;
   }

   public void setUsableTime(long usableTime) {
      this.usableTime = usableTime;
   }

   public void setVisibleTime(long visibleTime) {
      this.visibleTime = visibleTime;
   }

   @Override
   public String toString() {
      JSONObject jsonObject = new JSONObject();
      try {
         jsonObject.put("type","native");
         jsonObject.put("url",url);
         jsonObject.put("pageName",pageName);
         JSONArray jsonArray = new JSONArray();
         JSONObject perJsonObject = new JSONObject();
         perJsonObject.put("stageName","onCreate");
         perJsonObject.put("beginTime",beginTime);
         perJsonObject.put("createdTime",createdTime);
         perJsonObject.put("endTime",beginTime);
         jsonArray.put(perJsonObject);

         perJsonObject = new JSONObject();
         perJsonObject.put("stageName","visible");
         perJsonObject.put("beginTime",beginTime);
         // Example: beginTime 1000, createdTime 200, visibleTime 500 give visibleDuration 300 and
         // endTime 1300. A visibleTime of 0 gives -1 for both.
         perJsonObject.put("visibleDuration",
             visibleTime<=0?-1:(visibleTime-createdTime));
         perJsonObject.put("endTime",visibleTime<=0?-1:(beginTime+(visibleTime-createdTime)));
         jsonArray.put(perJsonObject);

         perJsonObject = new JSONObject();
         perJsonObject.put("stageName","usable");
         // Starts at the visible stage's end, or -1 when visibleTime is unset; the interactive
         // stage below likewise starts at the usable stage's end.
         perJsonObject.put("beginTime",visibleTime<=0?-1:(beginTime+(visibleTime-createdTime)));
         perJsonObject.put("usableDuration",usableTime<=0?-1:(usableTime-createdTime));
         perJsonObject.put("endTime",usableTime<=0?-1:(beginTime+(usableTime-createdTime)));
         jsonArray.put(perJsonObject);

         perJsonObject = new JSONObject();
         perJsonObject.put("stageName","interactive");
         perJsonObject.put("beginTime",usableTime<=0?-1:(beginTime+(usableTime-createdTime)));
         perJsonObject.put("interactiveDuration",interactiveTime<=0?-1:(interactiveTime-createdTime));
         perJsonObject.put("endTime",interactiveTime<=0?-1:(beginTime+(interactiveTime-createdTime)));
         jsonArray.put(perJsonObject);


         jsonObject.put("stages",jsonArray);

         return jsonObject.toString();
      } catch (Exception e) {
      }
      // Reached only if a put threw; it returns whatever fields were added before the failure.
      return jsonObject.toString();
   }

   public void setPageName(String pageName) {
      this.pageName = pageName;
   }

   public void setInteractiveTime(long interactiveTime) {
      this.interactiveTime = interactiveTime;
   }
}
