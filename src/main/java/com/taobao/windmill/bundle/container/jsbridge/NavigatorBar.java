/*
 * Implements the JavaScript bridge methods a page calls to control its navigation bar: show or
 * hide it, set title, style, left and right buttons, menu, drawer, loading spinner and home-page
 * badge, and read bar and status-bar heights. Each method takes the host Context from the
 * JSInvokeContext, requires it to be an IWMLContext, and looks up that context's current bar. It
 * then either asks the bar for an optional capability through getAction, or goes through the
 * shared IWMLNavBarService. It answers through success, failed(NOT_SUPPORTED) or
 * callError(INVALID_OPERATION). All methods ask to run on the UI thread.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IAttentionAction;
import com.taobao.windmill.bundle.container.widget.navbar.IDrawerAction;
import com.taobao.windmill.bundle.container.widget.navbar.IIndexPageAction;
import com.taobao.windmill.bundle.container.widget.navbar.ILoadingAction;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.bundle.container.widget.navbar.ITagAction;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLNavBarService;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.util.HashMap;
import java.util.Map;

/**
 * 导航栏Javascript接口
 */

public class NavigatorBar extends ContainerBaseBridge {
  private final String DRAWER_KEY = "drawerList";
  private final String ACTIONSHEET_KEY = "menuList";
  private final String MENU_EXTRA = "menuExtra";

  /**
   * Looked up once when the bridge is constructed and shared by every method below; methods whose
   * outcome depends on the service use its boolean return value to choose between success and
   * NOT_SUPPORTED.
   */
  private IWMLNavBarService mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);

  /**
   * Returns null both when the host is not an IWMLContext and when it has no current bar. Callers
   * using this helper (closeDrawer, openDrawer) therefore report "bar missing" in both cases,
   * whereas the other methods test the host type themselves and report a separate "container not
   * supported" error.
   */
  private INavBarBridge getNavBar(JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      return ((IWMLContext) context.getContext()).getCurrentNavBar();
    }
    return null;
  }


  /**
   * 关闭侧边栏抽屉
   */
  @JSBridgeMethod(uiThread = true)
  public void closeDrawer(Map<String, Object> data, JSInvokeContext context) {
    // A null bar ends the call with an INVALID_OPERATION error. A bar without a drawer capability
    // is reported as NOT_SUPPORTED with a message map.
    INavBarFrame navBarFrame = getNavBar(context);
    if (navBarFrame == null) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      return;
    }
    IDrawerAction drawerAction = navBarFrame.getAction(IDrawerAction.class);
    if (drawerAction != null) {
      drawerAction.closeDrawer();
      context.success(null);
    } else {
      Map<String, String> errorData = new HashMap<>();
      errorData.put("message", "当前容器不支持该方法调用");
      context.failed(Status.NOT_SUPPORTED, errorData);
    }
  }

  /**
   * 获取当前页面的NavigationBar高度
   */
  @JSBridgeMethod(uiThread = true)
  public void getHeight(Map<String, Object> data, JSInvokeContext context) {
    Context host = context.getContext();
    if (host instanceof IWMLContext) {
      INavBarBridge navBarBridge = ((IWMLContext) host).getCurrentNavBar();
      if (navBarBridge != null) {
        Map<String, Object> res = new HashMap<>();
        // The height is returned as a string built by concatenation, so a bar height of 48 reaches
        // the page as "48", not a number.
        res.put("data", navBarBridge.getBarHeight() + "");
        context.success(res);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无法获取当前页面导航栏高度");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * 获取系统状态栏高度
   */
  @JSBridgeMethod(uiThread = true)
  public void getStatusBarHeight(Map<String, Object> data, JSInvokeContext context) {
    // The host must be an IWMLContext even though only its Context role is used to measure the
    // status bar; other hosts get the "container not supported" error.
    if (context.getContext() instanceof IWMLContext) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("data", CommonUtils.getStatusBarHeight(context.getContext()) + "");
        context.success(resultMap);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }


  /**
   * 获取首页小角标的状态
   */
  @JSBridgeMethod(uiThread = true)
  public void hasIndexBadge(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navigatorBar = ((IWMLContext) context.getContext()).getCurrentNavBar();
      // The bar must be the concrete WMLNavBar; a null bar also fails this instanceof test and is
      // reported as a generic failure rather than a missing bar.
      if (navigatorBar instanceof WMLNavBar) {
        IIndexPageAction indexPageAction = navigatorBar.getAction(IIndexPageAction.class);
        // A WMLNavBar without the index-page capability still succeeds, answering false rather
        // than failing.
        boolean hasIndexBadge = false;
        if (indexPageAction != null) {
          hasIndexBadge = indexPageAction.hasIndexBadge();
        }
        Map<String, Object> res = new HashMap<>();
        res.put("data", hasIndexBadge);
        context.success(res);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
      }

    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void hide(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarBridge navBar = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBar == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }

      // Values are read with toString, so a boolean true and the string "true" both enable
      // animation. For example, animation=true with animationType "alpha" gives ALPHA, "translate"
      // gives TRANS, and any other or missing type gives OTHER. Without animation=true the type
      // stays NULL whatever animationType says.
      String animationType = data.containsKey("animationType") ? data.get("animationType").toString() : null;
      String animation = data.containsKey("animation") ? data.get("animation").toString() : null;
      NavigatorBarAnimType type = NavigatorBarAnimType.NULL;
      if ("true".equals(animation)) {
        if ("alpha".equals(animationType)) {
          type = NavigatorBarAnimType.ALPHA;
        } else if ("translate".equals(animationType)) {
          type = NavigatorBarAnimType.TRANS;
        } else {
          type = NavigatorBarAnimType.OTHER;
        }
      }
      // The service decides whether the bar can be hidden; a false return becomes NOT_SUPPORTED
      // with a message.
      if (mNavBarService.hideNavBar(navBar, type)) {
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void hideMenu(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navBarBridge = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }
      // The menu is an optional capability of the bar; when absent, the call is NOT_SUPPORTED
      // rather than an error.
      IMenuAction menuAction = navBarBridge.getAction(IMenuAction.class);
      if (menuAction != null) {
        menuAction.hideMenu();
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }


  /**
   * 隐藏导航栏loading
   */
  @JSBridgeMethod(uiThread = true)
  public void hideNavigationBarLoading(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navBarBridge = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }
      // Same capability lookup as showNavigationBarLoading, so a bar that can show the loader can
      // also hide it.
      ILoadingAction loadingAction = navBarBridge.getAction(ILoadingAction.class);
      if (loadingAction != null) {
        loadingAction.hideLoading();
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * 打开侧边栏抽屉
   */
  @JSBridgeMethod(uiThread = true)
  public void openDrawer(Map<String, Object> data, JSInvokeContext context) {
    INavBarFrame navBarFrame = getNavBar(context);
    if (navBarFrame == null) {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      return;
    }
    IDrawerAction drawerAction = navBarFrame.getAction(IDrawerAction.class);
    if (drawerAction != null) {
      drawerAction.openDrawer();
      context.success(null);
    } else {
      // Unlike closeDrawer, this NOT_SUPPORTED reply carries no message map.
      context.failed(Status.NOT_SUPPORTED);
    }
  }

  /**
   * 重置首页小角标
   */
  @JSBridgeMethod(uiThread = true)
  public void resetIndexBadge(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navigatorBar = ((IWMLContext) context.getContext()).getCurrentNavBar();
      // Falls through to the shared "operation failed" error when the bar is not a WMLNavBar or
      // lacks the badge capability. The early return after success keeps that error from also
      // being sent.
      if (navigatorBar instanceof WMLNavBar) {
        IIndexPageAction indexPageAction = navigatorBar.getAction(IIndexPageAction.class);
        if (indexPageAction != null) {
          indexPageAction.resetIndexBadge();
          context.success(null);
          return;
        }
      }
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }


  /**
   * 缩放首页小角标
   */
  @JSBridgeMethod(uiThread = true)
  public void scaleIndexBadge(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navigatorBar = ((IWMLContext) context.getContext()).getCurrentNavBar();
      // Same checks and fall-through as resetIndexBadge, so a missing bar, a non-WMLNavBar bar or
      // a missing capability all produce the same generic failure.
      if (navigatorBar instanceof WMLNavBar) {
        IIndexPageAction indexPageAction = navigatorBar.getAction(IIndexPageAction.class);
        if (indexPageAction != null) {
          indexPageAction.scaleIndexBadge();
          context.success(null);
          return;
        }
      }

      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * page level action
   */
  @JSBridgeMethod(uiThread = true)
  public void setActionSheet(Map<String, Object> data, JSInvokeContext context) {
    // The whole request map is handed to the host unchanged, and success is reported without any
    // result from the host.
    Context host = context.getContext();
    if (host instanceof IWMLContext) {
      ((IWMLContext) host).setActionSheet(data);
      context.success(null);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   *页面抽屉菜单相关
   */
  @JSBridgeMethod(uiThread = true)
  public void setDrawer(Map<String, Object> data, JSInvokeContext context) {
    // As with setActionSheet, the host receives the raw request map and the page is told success
    // unconditionally.
    Context host = context.getContext();
    if (host instanceof IWMLContext) {
      ((IWMLContext) host).setDrawerInfo(data);
      context.success(null);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }


  /**
   * 设置 NavigationBar 左侧按钮信息
   */
  @JSBridgeMethod(uiThread = true)
  public void setLeftItem(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      final IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBar = wmlContext.getCurrentNavBar();
      if (navBar == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }
      // A non-empty "url" makes the button open that page through the host router. Otherwise a
      // click fires the JS event named by "event" back to the page. In each case icon takes
      // precedence over text.
      String icon = (String) data.get("icon");
      String text = (String) data.get("text");
      final String url = (String) data.get("url");
      final String eventName = (String) data.get("event");

      // Stays false when neither icon nor text is given, so an empty request ends as
      // NOT_SUPPORTED.
      boolean isSucc = false;
      boolean isSuccText = false;
      if (TextUtils.isEmpty(url)) {
        if (!TextUtils.isEmpty(icon)) {
          // The service takes the context-package IWMLContext type, so the host must implement
          // that interface too or this cast throws ClassCastException.
          isSucc = mNavBarService.addLeftButton(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The listener captures the invoke context, so the event goes to the page that made
              // this call, whenever the user taps.
              context.fireEvent(eventName, null);
            }
          });

        } else if (!TextUtils.isEmpty(text)) {
          isSuccText = mNavBarService.addLeftText(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              context.fireEvent(eventName, null);
            }
          });

        }
      } else {
        if (!TextUtils.isEmpty(icon)) {
          isSucc = mNavBarService.addLeftButton(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // url is final and captured, so the page opened is the one from this request even if
              // the button outlives it.
              wmlContext.getRouter().openPage(url);
            }
          });

        } else if (!TextUtils.isEmpty(text)) {
          isSuccText = mNavBarService.addLeftText(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              wmlContext.getRouter().openPage(url);
            }
          });
        }
      }
      if (isSucc || isSuccText) {
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }


  /**
   * 设置页面导航条样式
   */
  @JSBridgeMethod(uiThread = true)
  public void setNavigationBar(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navBar = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBar == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }

      // Each field is optional and applied independently. Any non-String value for these keys
      // would fail the cast.
      String bgColor = (String) data.get("backgroundColor");
      String bg = (String) data.get("backgroundBg");
      String textColor = (String) data.get("barTextStyle");
      String id = (String) data.get("favorStyle");
      String title = (String) data.get("title");
      String titleIcon = (String) data.get("image");
      String subTitleIcon = (String) data.get("subTitleIcon");
      String subTitleText = (String) data.get("subTitleText");

      // 背景 bg会覆盖bgColor
      if (!TextUtils.isEmpty(bg)) {
        // A background image wins: when both backgroundBg and backgroundColor are given, only the
        // image is applied.
        mNavBarService.setNavBarBg(navBar, bg);
      } else if (!TextUtils.isEmpty(bgColor)) {
        mNavBarService.setNavBarBgColor(navBar, bgColor);
      }

      if (!TextUtils.isEmpty(textColor)) {
        // The raw requested value is counted before mapping. "black" becomes "dark", "white"
        // becomes "light", and any other value reaches the service unchanged.
        WMLServiceManager.getService(IWMLUserTrackService.class).trackCounter("Windmill", "api-setStyle-barTextStyle", 1, textColor);
        if (TextUtils.equals(textColor, "black")) {
          textColor = "dark";
        } else if (TextUtils.equals(textColor, "white")) {
          textColor = "light";
        }
        mNavBarService.setNavBarTextStyle(navBar, textColor);
      }

      if (!TextUtils.isEmpty(id)) {
        // favorStyle is applied only when the bar has an attention capability, and that capability
        // must also be an Action for the style cast to work.
        IAttentionAction attentionAction = navBar.getAction(IAttentionAction.class);
        if (attentionAction != null) {
          ((Action) attentionAction).setStyle(id);
        }
      }


      // title
      if (!TextUtils.isEmpty(titleIcon)) {
        // A title image wins over title text, so at most one of the two is set.
        mNavBarService.setTitleIcon(navBar, titleIcon);
      } else if (!TextUtils.isEmpty(title)) {
        mNavBarService.setTitle(navBar, title);
      }

      // 设置子标题或icon
      if (!TextUtils.isEmpty(subTitleIcon) || !TextUtils.isEmpty(subTitleText)) {
        // Runs when either subtitle part is present. Both values are passed, so one of them may be
        // null.
        ITagAction tagAction = navBar.getAction(ITagAction.class);
        if (tagAction != null) {
          tagAction.setSubTitle(subTitleText, subTitleIcon);
        }
      }

      // The reset flag must arrive as a Boolean. Because it is handled after the background steps,
      // a request carrying both a background and reset=true ends with the reset applied last.
      Boolean result = (Boolean) data.get("reset");
      if (result != null && result) {
        mNavBarService.resetNavBarBg(navBar);
      }
      // Success is reported whatever the service calls returned, unlike setStyle, which reports
      // NOT_SUPPORTED when nothing took effect.
      context.success(null);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * 设置NavigationBar右侧按钮信息
   */
  @JSBridgeMethod(uiThread = true)
  public void setRightItem(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      final IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBar = wmlContext.getCurrentNavBar();
      if (navBar == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }

      boolean isSucc = false;
      boolean isSuccText = false;
      String icon = (String) data.get("icon");
      String text = (String) data.get("text");
      final String url = (String) data.get("url");
      final String event = (String) data.get("event");
      // A present "items" array takes precedence: the top-level icon, text, url and event fields
      // are then ignored. The value must be a fastjson JSONArray for this cast to work.
      JSONArray array = (JSONArray) data.get("items");
      if (array != null) {
        int len = array.size();
        // Each item adds its own button. tUrl and tEvent are fresh finals per iteration, so every
        // listener keeps its own item's target. isSucc and isSuccText are overwritten on each item
        // rather than combined, so they hold only the results of the last icon item and the last
        // text item. For example, two icon items where only the first is added leave isSucc false.
        for (int i = 0; i < len; i++) {
          JSONObject item = array.getJSONObject(i);
          String tIcon = item.getString("icon");
          String tText = item.getString("text");
          final String tUrl = item.getString("url");
          final String tEvent = item.getString("event");
          // Per item, the same rules as the single-button case apply: a url opens a page,
          // otherwise the item's event is fired, and icon is preferred over text.
          if (!TextUtils.isEmpty(tUrl)) {
            if (!TextUtils.isEmpty(tIcon)) {
              isSucc = mNavBarService.addRightButton(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, tIcon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  wmlContext.getRouter().openPage(tUrl);
                }
              });
            } else if (!TextUtils.isEmpty(tText)) {
              isSuccText = mNavBarService.addRightText(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, tText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  wmlContext.getRouter().openPage(tUrl);
                }
              });
            }
          } else {
            if (!TextUtils.isEmpty(tIcon)) {
              isSucc = mNavBarService.addRightButton(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, tIcon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  context.fireEvent(tEvent, null);
                }
              });

            } else if (!TextUtils.isEmpty(tText)) {
              isSuccText = mNavBarService.addRightText(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, tText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  context.fireEvent(tEvent, null);
                }
              });

            }
          }
        }
      } else {
        // Without an items array this mirrors setLeftItem, adding one right-side button from the
        // top-level fields.
        if (TextUtils.isEmpty(url)) {
          if (!TextUtils.isEmpty(icon)) {
            isSucc = mNavBarService.addRightButton(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, icon, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                context.fireEvent(event, null);
              }
            });

          } else if (!TextUtils.isEmpty(text)) {
            isSuccText = mNavBarService.addRightText(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, text, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                context.fireEvent(event, null);
              }
            });

          }
        } else {
          if (!TextUtils.isEmpty(icon)) {
            isSucc = mNavBarService.addRightButton(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, icon, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                wmlContext.getRouter().openPage(url);
              }
            });
          } else if (!TextUtils.isEmpty(text)) {
            isSuccText = mNavBarService.addRightText(navBar, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, text, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                wmlContext.getRouter().openPage(url);
              }
            });

          }
        }
      }

      // Success needs at least one of the last recorded icon or text results to be true; a request
      // that adds nothing ends as NOT_SUPPORTED.
      if (isSucc || isSuccText) {
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * 设置页面导航条样式
   */
  @JSBridgeMethod(uiThread = true)
  public void setStyle(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navBar = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBar == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }

      // Collects whether any service call took effect; it decides between success and
      // NOT_SUPPORTED at the end.
      boolean result = false;
      String bgColor = (String) data.get("backgroundColor");
      String bg = (String) data.get("backgroundBg");
      String textColor = (String) data.get("barTextStyle");
      String id = (String) data.get("favorStyle");

      // 背景 bg会覆盖bgColor
      if (!TextUtils.isEmpty(bg)) {
        // As in setNavigationBar, the image replaces the colour when both are given, and its
        // result seeds the flag.
        result = mNavBarService.setNavBarBg(navBar, bg);
      } else if (!TextUtils.isEmpty(bgColor)) {
        result = mNavBarService.setNavBarBgColor(navBar, bgColor);
      }

      if (!TextUtils.isEmpty(textColor)) {
        // Same counting and black/white mapping as in setNavigationBar.
        WMLServiceManager.getService(IWMLUserTrackService.class).trackCounter("Windmill", "api-setStyle-barTextStyle", 1, textColor);
        if (TextUtils.equals(textColor, "black")) {
          textColor = "dark";
        } else if (TextUtils.equals(textColor, "white")) {
          textColor = "light";
        }
        // The service call is placed before "|| result" so it still runs when the background
        // already succeeded. For example, background false and text style true gives success.
        result = mNavBarService.setNavBarTextStyle(navBar, textColor) || result;
      }

      if (!TextUtils.isEmpty(id)) {
        // favorStyle does not change result, so a request with only favorStyle ends as
        // NOT_SUPPORTED even when the style was applied.
        IAttentionAction attentionAction = navBar.getAction(IAttentionAction.class);
        if (attentionAction != null) {
          ((Action) attentionAction).setStyle(id);
        }
      }

      if (result) {
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }


  /**
   * 状态栏样式，当前为空实现
   */
  @JSBridgeMethod(uiThread = true)
  public void setStatusBarStyle(Map<String, Object> data, JSInvokeContext context) {

  }

  /**
   * 设置导航条标题
   */
  @JSBridgeMethod(uiThread = true)
  public void setTitle(Map<String, Object> data, JSInvokeContext context) {

    if (context.getContext() instanceof IWMLContext) {
      INavBarBridge navBar = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBar == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }

      String title;
      String icon;
      title = (String) data.get("title");
      icon = (String) data.get("icon");

      // An icon takes precedence over the title text, and only the chosen call's result decides
      // the reply.
      if (!TextUtils.isEmpty(icon)) {
        if (mNavBarService.setTitleIcon(navBar, icon)) {
          context.success(null);
        } else {
          Map<String, String> errorData = new HashMap<>();
          errorData.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, errorData);
        }
      } else if (!TextUtils.isEmpty(title)) {
        if (mNavBarService.setTitle(navBar, title)) {
          context.success(null);
        } else {
          Map<String, String> errorData = new HashMap<>();
          errorData.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, errorData);
        }
      } else {
        // A request with neither icon nor title changes nothing and still succeeds.
        context.success(null);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * 显示导航条
   */
  @JSBridgeMethod(uiThread = true)
  public void show(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarBridge navBar = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBar == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }

      // Parses animation exactly as hide does: animation=true with "alpha" gives ALPHA, with
      // "translate" gives TRANS, with anything else gives OTHER, and without animation=true the
      // type stays NULL.
      String animationType = data.containsKey("animationType") ? data.get("animationType").toString() : null;
      String animation = data.containsKey("animation") ? data.get("animation").toString() : null;
      NavigatorBarAnimType type = NavigatorBarAnimType.NULL;
      if ("true".equals(animation)) {
        if ("alpha".equals(animationType)) {
          type = NavigatorBarAnimType.ALPHA;
        } else if ("translate".equals(animationType)) {
          type = NavigatorBarAnimType.TRANS;
        } else {
          type = NavigatorBarAnimType.OTHER;
        }
      }
      // The service's boolean result decides the reply; false becomes NOT_SUPPORTED with a
      // message.
      if (mNavBarService.showNavBar(navBar, type)) {
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void showMenu(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navBarBridge = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }
      // Counterpart of hideMenu, using the same optional menu capability and the same failure
      // replies.
      IMenuAction menuAction = navBarBridge.getAction(IMenuAction.class);
      if (menuAction != null) {
        menuAction.showMenu();
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void showNavigationBarLoading(Map<String, Object> data, JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      INavBarFrame navBarFrame = ((IWMLContext) context.getContext()).getCurrentNavBar();
      if (navBarFrame == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }
      // The loader is an optional capability of the bar; a bar without it gets NOT_SUPPORTED
      // rather than INVALID_OPERATION.
      ILoadingAction loadingAction = navBarFrame.getAction(ILoadingAction.class);
      if (loadingAction != null) {
        loadingAction.showLoading();
        context.success(null);
      } else {
        Map<String, String> errorData = new HashMap<>();
        errorData.put("message", "当前容器不支持该方法调用");
        context.failed(Status.NOT_SUPPORTED, errorData);
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }
}
