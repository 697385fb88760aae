/*
 * Looks up a per-page scale factor in a static concurrent map. The key is the class name, or the
 * class name plus "_" plus the page name, and the lookup returns 1 when no entry exists.
 */
package com.taobao.monitor.impl.data.newvisible;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面数据存放在这里
 *
 */
@Deprecated
public class PageData {

   private static Map<String, Float> scales = new ConcurrentHashMap<>();

   public static float getScale(Class<?> pageClass, String pageName) {
      // pageName为null时只用类名作为key
      String fullPageName = pageName == null ? pageClass.getName() : (pageClass.getName() + "_" + pageName);
      Float scale = scales.get(fullPageName);
      if (scale == null) {
         // A default of 1 makes PagePercentCalculate inactive for that page.
         return 1;
      }
      return scale;
   }

}
