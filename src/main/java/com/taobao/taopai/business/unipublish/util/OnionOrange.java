/*
 * Reads switches, texts, a URL and a guide strategy list from the Orange config namespace
 * onion_zone, each with a built-in default used when the key is absent. Boolean keys go through
 * parseBoolean, and the guide strategy is a JSON array parsed into RecordGuideItem objects.
 */
package com.taobao.taopai.business.unipublish.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.unipublish.guide.RecordGuideItem;

import java.util.List;

public class OnionOrange {

  public static boolean isTopicDisabled() {
    // With no config value the default "true" applies, so topics count as disabled unless the
    // config says otherwise.
    return parseBoolean(OrangeConfig.getInstance().getConfig(OrangeNs, "onion_publish_topic_disable", "true"), true);
  }

  public static String getTopicAddButtonTitle(String def) {
    return OrangeConfig.getInstance().getConfig(OrangeNs, "onion_publish_topic_add_btn_title", def);
  }

  public static String getTopicAddIntro(String def) {
    return OrangeConfig.getInstance().getConfig(OrangeNs, "onion_publish_topic_add_intro", def);
  }

  public static String getTopicUrl() {
    return OrangeConfig.getInstance().getConfig(OrangeNs, "onion_publish_topic_url", "https://market.example/app/mtb/app-onion-note-weex/pages/publisher-topic-selector?wh_weex=true&wx_navbar_hidden=true");
  }

  public static String getSendButtonTitle() {
    return OrangeConfig.getInstance().getConfig(OrangeNs, "onion_publish_send_btn_title", "发布洋淘秀");
  }

  public static boolean isAbDisabled() {
    return parseBoolean(OrangeConfig.getInstance().getConfig(OrangeNs, "disable_ab", "false"), false);
  }

  public static List<RecordGuideItem> getGuideStrategy() {
    // Returns null both for an empty config and for JSON that fails to parse.
    String strategy = OrangeConfig.getInstance().getConfig(OrangeNs, "guide_strategy", "");
    if (TextUtils.isEmpty(strategy)) {
      return null;
    }
    try {
      return JSON.parseArray(strategy, RecordGuideItem.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Boolean.valueOf gives true only for "true" in any letter case, so a value such as "1" or "yes"
   * yields false rather than def.
   */
  private static boolean parseBoolean(String s, boolean def) {
    boolean v = def;
    try {
      v = Boolean.valueOf(s);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return v;
  }

  /**
   * This is a compile-time constant, so declaring it after the methods that use it causes no
   * ordering problem.
   */
  private static final String OrangeNs = "onion_zone";
}
