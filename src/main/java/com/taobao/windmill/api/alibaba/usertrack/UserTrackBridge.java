/*
 * Exposes user-tracking calls to JavaScript and forwards them to the UTAnalytics default tracker.
 * commitut reads eventId, type, page and control names and a "param" string map, then passes them
 * on by type to click, expose, enter, custom, updateNextProp or clickWithPageName. commit sets
 * eventId to -1 before it calls commitut, and commitEvent sends a custom hit directly.
 * customAdvance builds a raw custom hit from the fields it is given, and the remaining bridge
 * methods report page appear, disappear and skip, or set utparam for the current or next page.
 * getProperties turns the extension map into strings before click and custom hits are sent.
 */
package com.taobao.windmill.api.alibaba.usertrack;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 统计接口
 */
public class UserTrackBridge extends JSBridge {

  private static final String EVENT_ID = "eventId";
  /**
   * These are the "type" values that commitut dispatches on; "other" selects a custom hit.
   */
  public static final String CUSTOM = "other";
  public static final String CLICK = "click";
  public static final String CLICK_WITH_PAGENAME = "clickWithPageName";
  public static final String EXPOSE = "expose";
  public static final String UPDATE_NEXT_PROP = "updateNextProp";
  public static final String ENTER = "enter";

  /**
   * @param params pageName: 性能没有打开页面时的特殊页面标识，手动传入 string comName:控件名 string
   *               param 扩展参数
   */
  @JSBridgeMethod
  public void commit(final Map<String, Object> params, final JSInvokeContext context) {
    // The -1 satisfies commitut's eventId check; for the expose type, expose later replaces any
    // negative id with its default.
    params.put(EVENT_ID, -1);
    params.put("args1", "");
    params.put("args1", "");
    params.put("args1", "");
    commitut(params, context);
  }

  @JSBridgeMethod
  public void commitEvent(final Map<String, Object> params, final JSInvokeContext context) {
    String pageName = (String) params.get("pageName");
    String comName = (String) params.get("comName");
    String arg1 = (String) params.get("arg1");
    String arg2 = (String) params.get("arg2");
    String arg3 = (String) params.get("arg3");
    Map<String, String> diyParams = (Map<String, String>) params.get("param");
    // Only pageName, arg1 and param are forwarded, and arg1 becomes the custom hit's action name.
    custom(pageName, arg1, diyParams);
  }

  /**
   * 发送自定义统计内容   其他的开发者根据需要自行发送
   *
   * @param params 参数
   */
  @JSBridgeMethod
  public void commitut(final Map<String, Object> params, final JSInvokeContext context) {
    // Every type needs an eventId here, including the types that never use it.
    if (params.get(EVENT_ID) == null) {
      context.failed("eventId参数为空");
      return;
    }
    String type = (String) params.get("type");
    // The value may be a number or a numeric string; parseInt throws NumberFormatException for
    // anything else, such as "abc".
    int eventId = Integer.parseInt(params.get(EVENT_ID).toString());
    // When the key "name" exists, it wins over "pageName", even if its value is null.
    String pageName = !params.containsKey("name") ? (String) params.get("pageName")
        : (String) params
            .get("name");
    String comName = (String) params.get("comName");
    @Deprecated
    String arg1 = (String) params.get("arg1");
    @Deprecated
    String arg2 = (String) params.get("arg2");
    @Deprecated
    String arg3 = (String) params.get("arg3");
    // The cast is unchecked, so values that are not strings can remain inside the map until
    // getProperties converts them.
    Map<String, String> diyParams = (Map<String, String>) params.get("param");

    if (CLICK.equals(type)) {
      click(pageName, comName, diyParams, context);
    } else if (EXPOSE.equals(type)) {
      expose(pageName, eventId, arg1, arg2, arg3, diyParams);
    } else if (ENTER.equals(type)) {
      // enter receives comName in its skipUrl position, so comName here sets the page URL.
      enter(pageName, comName, diyParams, context);
    } else if (CUSTOM.equals(type)) {
      custom(pageName, arg1, diyParams);
    } else if (UPDATE_NEXT_PROP.equals(type)) {
      updateNextProp(diyParams);
    } else if (CLICK_WITH_PAGENAME.equals(type)) {
      // clickWithPageName sends nothing unless pageName, comName and param are all non-null.
      clickWithPageName(pageName, "click", comName, diyParams);
    } else {
      // Only a missing or unknown type answers the context; the matched branches make no callback.
      context.failed("type参数为空");
    }
  }

  @JSBridgeMethod
  public void customAdvance(final Map<String, Object> params, final JSInvokeContext context) {
    if (params.get(EVENT_ID) == null) {
      context.failed("eventId参数为空");
      return;
    }
    String type = (String) params.get("type");
    // A lowercase "eventid" key overrides "eventId", but "eventId" must still be present to pass
    // the check above.
    int eventId = params.containsKey("eventid") ? Integer
        .parseInt(params.get("eventid").toString())
        : Integer.parseInt(params.get(EVENT_ID).toString());
    String pageName = (String) params.get("pageName");
    String comName = (String) params.get("comName");
    String arg1 = (String) params.get("arg1");
    String arg2 = (String) params.get("arg2");
    String arg3 = (String) params.get("arg3");
    Map<String, String> diyParams = (Map<String, String>) params.get("param");

    UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1,
        arg2, arg3, diyParams);
    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
  }


  /**
   * 控件点击
   */
  public void click(final String pageName, final String comName,
      final Map<String, String> diyParams,
      final JSInvokeContext callback) {
    // A click without a control name is dropped and nothing is sent.
    if (TextUtils.isEmpty(comName)) {
      return;
    }
    UTHitBuilders.UTHitBuilder builder = null;
    // When no page name is given, the one-argument builder is used.
    if (!TextUtils.isEmpty(pageName)) {
      builder = new UTHitBuilders.UTControlHitBuilder(pageName, comName);
    } else {
      builder = new UTHitBuilders.UTControlHitBuilder(comName);
    }

    builder.setProperties(getProperties(diyParams));
    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
  }

  /**
   * 去掉value为null的entry
   */
  private Map<String, String> getProperties(Map<String, String> properties) {
    Map<String, String> newProperties = new HashMap<>();
    if (properties != null) {
      Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> entry = iterator.next();
        if (entry.getValue() instanceof String) {
          newProperties.put(entry.getKey(), entry.getValue());
        } else if (entry.getValue() != null) {
          newProperties.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
      }
    }
    return newProperties;
  }

  /**
   * 控件点以前的接口WML方法
   */
  @Deprecated
  public void clickWithPageName(final String pageName, final String action, final String comName,
      final Map<String, String> params) {
    // If any of the four arguments is null, the call returns silently.
    if (pageName == null || action == null || comName == null || params == null) {
      return;
    }

    try {
      StringBuffer args = new StringBuffer();
      Iterator<Map.Entry<String, String>> itor = params.entrySet().iterator();
      while (itor.hasNext()) {
        Map.Entry<String, String> entry = itor.next();
        // Each entry is written as key=value followed by a comma, so {k1=v1} gives "k1=v1,".
        args.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
      }

      TBS.Adv.ctrlClickedOnPage(pageName, CT.Button, comName, args.toString());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * @param pageName pageName
   * @param diyParams 扩展参数
   */
  public void custom(final String pageName, final String actionType,
      final Map<String, String> diyParams) {

    // actionType is the hit's event name; the page is set separately and may be null.
    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(actionType);
    builder.setEventPage(pageName);
    builder.setProperties(getProperties(diyParams));
    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
  }


  /**
   * 进入页面
   */
  public void enter(final String pageName, final String skipUrl, Map<String, String> diyParam,
      final JSInvokeContext callback) {

    // The page name is set on the host context when it implements IBasicContext, and then on the
    // tracker for the same context.
    if (callback.getContext() instanceof IBasicContext) {
      ((IBasicContext) callback.getContext()).updatePageName(pageName);
    }
    UTAnalytics.getInstance().getDefaultTracker().updatePageName(callback.getContext(), pageName);
    UTAnalytics.getInstance().getDefaultTracker()
        .updatePageProperties(callback.getContext(), diyParam);

    // The page URL is only changed when skipUrl is non-empty.
    if (!TextUtils.isEmpty(skipUrl)) {
      UTAnalytics.getInstance().getDefaultTracker()
          .updatePageUrl(callback.getContext(), Uri.parse(skipUrl));
    }
  }

  /**
   * 自定义统计
   *
   * @param arg1 具体的事件信息
   * @param diyParams 扩展参数
   */
  public void expose(final String pageName, final int eventId, final String arg1, final String arg2,
      final String arg3, final Map<String, String> diyParams) {
    int realEventId = eventId;
    // Any negative id, such as the -1 that commit sets, is replaced by 2201; ids of zero or more
    // pass through unchanged.
    if (eventId < 0) {
      realEventId = 2201;
    }
    UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, realEventId, arg1,
        arg2, arg3, diyParams);
    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
  }

  /**
   * 页面出现
   */
  @JSBridgeMethod
  public void pageAppear(final Map<String, Object> params, final JSInvokeContext context) {
    UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(context.getContext());
  }

  /**
   * 退出页面
   */
  @JSBridgeMethod
  public void pageDisappear(final Map<String, Object> params, final JSInvokeContext context) {
    UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(context.getContext());
  }


  @JSBridgeMethod
  public void skipPage(final Map<String, Object> params, final JSInvokeContext context) {
    UTAnalytics.getInstance().getDefaultTracker().skipPage(context.getContext());
  }

  @JSBridgeMethod
  public void updateNextPageUtparam(final Map<String, Object> params, final JSInvokeContext context) {
    // "utParamJson" is read first and "utParam" is the fallback; whatever object is found is sent
    // as its toString() form.
    Object utparamObj = params.get("utParamJson");
    if (utparamObj == null) {
      utparamObj = params.get("utParam");
    }
    if (null == utparamObj) {
      context.failed("utParamJson 为空");
      return;
    }

    String utParam = utparamObj.toString();
    UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utParam);

  }

  /**
   * 下一个页面属性添加 如果需要加下一个页面属性可以自主调用该接口 需要注意的是这里面的数值只会存活到下一个页面打开 请酌情考虑
   *
   * @param diyParam 扩展参数
   */
  public void updateNextProp(Map<String, String> diyParam) {
    // Unlike click and custom, this passes diyParam to the tracker as it is, without
    // getProperties.
    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(diyParam);
  }


  @JSBridgeMethod
  public void updatePageUtparam(final Map<String, Object> params, final JSInvokeContext context) {

    // The lookup is the same as in updateNextPageUtparam, but the value applies to the current
    // page of the calling context.
    Object utparamObj = params.get("utParamJson");
    if (utparamObj == null) {
      utparamObj = params.get("utParam");
    }
    if (null == utparamObj) {
      context.failed("utParamJson 为空");
      return;
    }

    String utParam = utparamObj.toString();

    UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(context.getContext(), utParam);
  }

}
