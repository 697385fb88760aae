/*
 * Turns a routed URL string into a page description. The constructor splits the URL into its
 * scheme, its query, a page name without scheme or query, and a parameter object. A nested builder
 * then attaches the matching page config, which most getters read from. The manifest-based build
 * can rewrite that config for an H5 or weex downgrade, while the no-argument build wraps the raw
 * URL itself.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.DowngradeUtils;

import java.io.Serializable;

public class WMLPageModel implements Serializable {
  private String mOrgUrl;
  private String mScheme;
  private String mQuery;
  private String mPageName;
  /**
   * Filled only when the URL has a non-empty query and stays null otherwise, so toJsonObj then
   * leaves out "param".
   */
  private JSONObject mParameter;
  private String mPathWithQuery;// 去掉scheme后的路径，带query

  private int enterAnim;
  private int exitAnim;
  private int popEnterAnim;
  private int popExitAnim;

  /**
   * Set only by a builder. The downgrade URL, page type, page URL and window getters all read it,
   * so they need a built instance.
   */
  private WMLAppManifest.PageModel mPageModel;
  public boolean isFirstPage;
  public boolean isHomePage;
  public int tabIndex;
  public boolean isDowngrade;

  private void setPageModel(WMLAppManifest.PageModel pageModel) {
    mPageModel = pageModel;
  }

  public String getDowngradeUrl() {
    return mPageModel.h5Url;
  }

  public int getEnterAnim() {
    return enterAnim;
  }

  /**
   * 区别与getPageUrl，getEnterPageUrl会带上原始url中的query
   */
  public String getEnterPageUrl() {
    // Starts from the manifest URL, not the routed path, and adds the raw encoded query from the
    // routed URL. With no query the result equals getPageUrl.
    return !TextUtils.isEmpty(mQuery) ? CommonUtils.appUrlQuery(getPageUrl(), mQuery) : getPageUrl();
  }

  public String getEnterUrl() {
    return mPathWithQuery;
  }

  public int getExitAnim() {
    return exitAnim;
  }

  public WMLAppManifest.PageModel getPageModel() {
    return mPageModel;
  }

  public String getPageName() {
    return mPageName;
  }

  public WMLAppManifest.PageType getPageType() {
    return mPageModel.type;
  }

  public String getPageUrl() {
    return mPageModel.url;
  }

  public int getPopEnterAnim() {
    return popEnterAnim;
  }

  public int getPopExitAnim() {
    return popExitAnim;
  }

  public AppConfigModel.WindowModel getWindow() {
    return mPageModel.window;
  }

  public void setCustomAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
    this.enterAnim = enterAnim;
    this.exitAnim = exitAnim;
    this.popEnterAnim = popEnterAnim;
    this.popExitAnim = popExitAnim;
  }

  public JSONObject toJsonObj() {
    JSONObject jsonObject = new JSONObject();
    // The "url" key holds the page name, which has no scheme and no query; the query goes
    // separately under "param".
    jsonObject.put("url", getPageName());
    if (mParameter != null) {
      jsonObject.put("param", mParameter);
    }
    return jsonObject;
  }

  public static class PageModelBuilder {
    private final WMLPageModel pm;

    public PageModelBuilder(String url) {
      pm = new WMLPageModel(url);
    }

    /**
     * 设置页面对应配置
     */
    public WMLPageModel build(Activity activity, WMLAppManifest appManifest, boolean pageActionbarProtocol) {
      // Returns null for a missing manifest and, below, for a page name the manifest does not
      // know, so callers must handle null.
      if (appManifest == null) {
        return null;
      }

      WMLAppManifest.PageModel pageModel = appManifest.findPageByPageName(pm.getPageName());// url路由跳转，pageName就是path
      if (pageModel != null) {
        if (pageActionbarProtocol
            || DowngradeUtils.pageNeedDowngrade(activity, pageModel)) {// pageActionbarProtocol or 降级

          // These assignments go to the object returned by findPageByPageName itself, not to a
          // copy made here.
          if (!TextUtils.isEmpty(pageModel.h5Url)) {// 优先用H5降级
            pageModel.type = WMLAppManifest.PageType.H5;
            pageModel.url = pageModel.h5Url;
          } else {
            // Reached only when there is no H5 URL. With the flag off, or for a non-H5 page, the
            // config is kept as is even if a downgrade was requested.
            if (pageActionbarProtocol && pageModel.type == WMLAppManifest.PageType.H5) {//pageActionbarProtocol and 页面为H5，降级到weex
              pageModel.url = CommonUtils.getDowngradeWeexPage(pageModel.url);
              pm.isDowngrade = true;
            }
          }
        }
        pm.setPageModel(pageModel);
        return pm;
      }

      return null;
    }

    /**
     * 直接以原始url作为页面配置
     */
    public WMLPageModel build() {
      // Wraps the untouched original URL, scheme and query included, and passes it for both URL
      // arguments of the page config.
      WMLAppManifest.PageModel pageModel = new WMLAppManifest.PageModel(null, pm.mOrgUrl, pm.mOrgUrl);
      pm.setPageModel(pageModel);
      return pm;
    }
  }


  private WMLPageModel(String url) {
    mOrgUrl = url;
    Uri uri = Uri.parse(url);
    mQuery = uri.getEncodedQuery();
    mScheme = uri.getScheme();
    mPageName = url;
    if (TextUtils.isEmpty(mScheme) || "plugin".equals(mScheme)) {
      mPathWithQuery = mPageName;
    } else {
      uri = uri.buildUpon().scheme("").build();// xwl://a/ -> ://a/
      mPageName = uri.toString().replaceFirst("://", "").replaceFirst(":/", "");
      mPathWithQuery = mPageName;
    }

    // The query parameters are read from uri, which still carries the query, while mPageName drops
    // it. A non-empty query yields a non-null mParameter here.
    if (!TextUtils.isEmpty(mQuery)) {
      // Example: "a/b?x=1" gives the page name "a/b" and the parameters {x: "1"}, while
      // mPathWithQuery keeps "a/b?x=1".
      Uri pathWithoutQuery = Uri.parse(mPageName).buildUpon().clearQuery().build();
      mPageName = pathWithoutQuery.toString();

      mParameter = new JSONObject();
      for (String param : uri.getQueryParameterNames()) {
        mParameter.put(param, uri.getQueryParameter(param));
      }
    }
  }
}
