/*
 * Tells whether an A/B test variation's value equals an expected string, falling back to a default
 * when no experiment data exists.
 */
package com.taobao.taopai.business.unipublish.util;

import android.text.TextUtils;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;

public class OnionAbTest {

  /**
   * When the experiment set or the named variation is absent, the result is whether value equals
   * defaultValue, so value "b" with default "a" gives false. Otherwise defaultValue only serves as
   * the fallback passed to getValueAsString.
   */
  public static boolean isAbTestValueMatch(String pageName, String moduleName, String variationName, String value, String defaultValue) {
    VariationSet variationSet = UTABTest.activate(pageName, moduleName);
    if (variationSet == null) {
      return  TextUtils.equals(value, defaultValue);
    }
    Variation variation = variationSet.getVariation(variationName);
    if (variation == null) {
      return TextUtils.equals(value, defaultValue);
    }
    String currentValue = variation.getValueAsString(defaultValue);
    return TextUtils.equals(value, currentValue);
  }

  public static boolean isShowStrategyMatch(String value, String defaultValue) {
    return isAbTestValueMatch("ugc_publish", "goods_select", "show_strategy", value, defaultValue);
  }

}
