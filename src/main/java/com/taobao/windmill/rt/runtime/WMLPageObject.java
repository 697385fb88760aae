package com.taobao.windmill.rt.runtime;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.util.Size;

import java.util.Map;

/**
 * Page Object present a page info
 *
 */
public abstract class WMLPageObject {

  public String bundleUrl;

  public String pageUrl;

  public String routerPath;

  public String pageName;

  public Map<String, Object> options;

  public Type type;

  /**
   * Defaults to loading from a file unless set to load online.
   */
  public LoadType renderLoadType = LoadType.LOAD_FROM_FILE;

  public String initData;

  public Size size;

  public boolean lazyload;

  public WMLPerfLog mPerfLog;

  public boolean h5UseSystemWebView;

  public String templateLocalPath;

  /**
   * retrieve page template content. page template content must be a string.
   */
  public abstract String getTemplate();

  public static enum Type {
    WEEX, WEB
  }

  public static enum LoadType {
    LOAD_FROM_FILE,
    LOAD_ONLINE
  }
}
