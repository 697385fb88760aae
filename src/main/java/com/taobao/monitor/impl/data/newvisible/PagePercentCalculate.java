/*
 * While a scale other than 1 is set, records samples of total view area together with their end
 * time. startSample opens a sample, accumulateArea adds each view's width times height, and
 * endSample timestamps and stores it. findSampleTime walks back from the latest sample and returns
 * the time of the earliest one in an unbroken run whose area still exceeds scale times the current
 * area.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.view.View;

import com.taobao.monitor.impl.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PagePercentCalculate {

   private static class Sample {
      private float area;
      private long time;
   }

   //时间队列
   private List<Sample> samples = new ArrayList<>();
   private Sample current = null;
   private final float scale;
   private final boolean enabled;

   public PagePercentCalculate(float scale) {
      this.scale = scale;
      // A scale within 0.0001 of 1 disables all sampling, and findSampleTime then returns the
      // default it is given.
      this.enabled = Math.abs(1 - scale) > 0.0001f;
   }

   void accumulateArea(View view) {
      if (enabled) {
         // Requires startSample first, because current is null until then.
         current.area += view.getWidth() * view.getHeight();
      }
   }

   void startSample() {
      if (enabled) {
         current = new Sample();
      }
   }

   void endSample() {
      if (enabled) {
         current.time = TimeUtils.now();
         samples.add(current);
      }
   }

   long findSampleTime(long defaultTime) {
      if (!enabled) {
         return defaultTime;
      }
      //倒序遍历list,面积与当前面积之比仍大于scale时取该sample的时间
      Sample result = current;
      // Starts at size-2 to skip the last stored sample, which is current after endSample.
      // Example: scale 0.9 and areas 50, 95, 98, 100. The ratios 98/100 and 95/100 exceed 0.9 but
      // 50/100 does not, so the time of the 95 sample is returned.
      for (int i = samples.size() - 2; i >= 0; i--) {
         Sample sample = samples.get(i);
         if (sample.area / current.area > scale) {
            result = sample;
         } else {
            break;
         }
      }
      return result.time;
   }

}
