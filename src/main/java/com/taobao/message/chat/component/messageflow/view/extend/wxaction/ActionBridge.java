/*
 * Turns an action URL into a reflective call on a parser object. callMethod(String, ActionParam)
 * parses the URL with getRequest into a CallMethodContext, adds the long user id and pass-through
 * object from the ActionParam, and maps the scheme to an annotation class. The private callMethod
 * then fetches the parser registered for the URL host, looks up a method named after the path,
 * requires the scheme's annotation on it, and invokes it through startCall or
 * startCallWithContext. The Context given to setContext decides which signature is looked up, so
 * set it before any call to a method that takes a Context. Each rejected request returns a fresh
 * ActionResult, whose success flag defaults to false.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.OPENIM;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGXS;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WEIXIN;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WX;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WXTAB;
import com.taobao.message.kit.util.MessageLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActionBridge {

  private static final String TAG = "ActionBridge";
  private static final String OPENIM_SCHEMA = "openim";
  private static final String WANGWANG_SCHEMA = "wangwang";
  private static final String WX_SCHEMA = "wx";
  private static final String WXTAB_SCHEMA = "wxtab";
  private static final String WEIXIN_SCHEMA = "weixin";
  private static final String WANGX_SCHEMA = "wangx";
  private static final String WANGXS_SCHEMA = "wangxs";
  /**
   * Supplies the parser object for a URL host; the private callMethod queries it on every call.
   */
  private ActionRuleManager mRuleManager;
  /**
   * getRequest copies this into each request, and callMethod looks only for methods whose first
   * parameter is Context when it is non-null.
   */
  private Context mContext;
  public ActionBridge(ActionRuleManager mRuleManager) {
    this.mRuleManager = mRuleManager;
  }

  private CallMethodContext getRequest(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    } else {
      Uri uri = Uri.parse(url);
      CallMethodContext request = new CallMethodContext();
      if (this.getContext() != null) {
        request.mContext = this.getContext();
      }

      String schema = uri.getScheme();
      if (!TextUtils.isEmpty(schema)) {
        request.schema = schema;
      }

      String obj = uri.getHost();
      if (!TextUtils.isEmpty(obj)) {
        request.objectName = obj;
      }

      // Path segments are joined with underscores so that a multi-level path names one method; the
      // trailing underscore is removed after the loop.
      StringBuilder method = new StringBuilder(30);
      if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
        for (String params : uri.getPathSegments()) {
          method.append(params);
          method.append("_");
        }

        method.deleteCharAt(method.length() - 1);
        String path = method.toString();
        // A path of exactly package is renamed packages, because package is a Java keyword and
        // cannot name the target method.
        if (!TextUtils.isEmpty(path) && "package".equals(path)) {
          request.methodName = "packages";
        } else {
          request.methodName = path;
        }
      }

      String params1 = uri.toString();
      int index = params1.indexOf("?");
      if (index > 0 && index < params1.length() - 1) {
        params1 = params1.substring(index + 1);
      }

      // Each pair is cut at its first =, so a value may itself contain =; a repeated key keeps its
      // last value.
      if (!TextUtils.isEmpty(params1)) {
        request.params = new HashMap();
        String[] pairs = params1.split("&");
        int count = pairs.length;

        for (int i = 0; i < count; ++i) {
          String s = pairs[i];
          String[] keyAndValue = new String[2];
          int pos = s.indexOf("=");
          // pairs without a key are skipped
          if (pos > 0) {
            keyAndValue[0] = s.substring(0, pos);
            keyAndValue[1] = s.substring(pos + 1);
            if (keyAndValue.length > 1) {
              String value = Uri.decode(keyAndValue[1]);
              request.params.put(keyAndValue[0], value);
            }
          }
        }
      }

      return request;
    }
  }



  /**
   * Invokes a method that takes one Map, passing the query map. The target and method are cleared
   * from the request first, so it holds no reference to them afterwards. A return value that is
   * not an ActionResult, including null, becomes a default ActionResult.
   */
  private ActionResult startCall(CallMethodContext request) {
    Object classinstance = request.classinstance;
    Hack.HackedMethod hackmethod = request.hackmethod;
    request.hackmethod = null;
    request.classinstance = null;
    Object result = hackmethod.invoke(classinstance, new Object[] {request.params});
    return result instanceof ActionResult ? (ActionResult) result : new ActionResult();
  }

  /**
   * Passes the Context, then the map, then the pass-through object only when one was set, matching
   * the signature that callMethod looked up. The request's context, target and method are cleared
   * before the call.
   */
  private ActionResult startCallWithContext(CallMethodContext request) {
    Object classinstance = request.classinstance;
    Hack.HackedMethod hackmethod = request.hackmethod;
    Context ctx = request.mContext;
    request.mContext = null;
    request.hackmethod = null;
    request.classinstance = null;
    Object result = null;
    if (request.objectParam != null) {
      result = hackmethod.invoke(classinstance, new Object[]{ctx, request.params, request.objectParam});
    } else {
      result = hackmethod.invoke(classinstance, new Object[]{ctx, request.params});
    }
    return result instanceof ActionResult ? (ActionResult)result : new ActionResult();
  }

  public ActionResult callMethod(String url, ActionParam actionParam) {
    CallMethodContext ctx = this.getRequest(url);
    if (ctx == null) {
      MessageLog.e(TAG, "request is null:" + url + ", " + actionParam.getUri());
      return new ActionResult();
    } else {
      String lid = actionParam.getLid();
      // longuserid is added only when getRequest created a params map, and it overwrites any
      // longuserid taken from the URL query.
      if (!TextUtils.isEmpty(lid) && ctx.params != null) {
        ctx.params.put("longuserid", lid);
      }

      if (actionParam.getObjectParam() != null) {
        ctx.objectParam = actionParam.getObjectParam();
      }

      // Each scheme selects the annotation that a parser method must carry to be callable through
      // it; an unrecognised or missing scheme returns a default result without logging.
      if ("openim".equals(ctx.schema)) {
        return this.callMethod(ctx, OPENIM.class);
      } else if ("wangwang".equals(ctx.schema)) {
        return this.callMethod(ctx, WANGWANG.class);
      } else if ("wx".equals(ctx.schema)) {
        return this.callMethod(ctx, WX.class);
      } else if ("wxtab".equals(ctx.schema)) {
        return this.callMethod(ctx, WXTAB.class);
      } else if ("weixin".equals(ctx.schema)) {
        return this.callMethod(ctx, WEIXIN.class);
      } else if ("wangx".equals(ctx.schema)) {
        return this.callMethod(ctx, WANGX.class);
      } else {
        return "wangxs".equals(ctx.schema) ? this.callMethod(ctx, WANGXS.class) : new ActionResult();
      }
    }
  }

  public Context getContext() {
    return mContext;
  }

  public void setContext(Context mContext) {
    this.mContext = mContext;
  }

  /**
   * The parameter types for the lookup follow from two facts. With a bridge Context they are
   * (Context, Map, Object) when a pass-through object is present, else (Context, Map); without a
   * Context they are (Map).
   */
  private <T extends Annotation> ActionResult callMethod(ActionBridge.CallMethodContext request, Class<T> clAnn) {
    Object obj = this.mRuleManager.getActionParser(request.objectName);
    if (obj != null) {
      try {
        Class e = obj.getClass();
        Hack.HackedClass hackclass = Hack.into(e.getName());
        Hack.HackedMethod hackmethod = null;
        if (this.mContext != null) {
          if (request.objectParam != null) {
            hackmethod = hackclass.method(request.methodName, new Class[] {Context.class, Map.class, Object.class});
          } else {
            hackmethod = hackclass.method(request.methodName, new Class[] {Context.class, Map.class});
          }
        } else {
          hackmethod = hackclass.method(request.methodName, new Class[] {Map.class});
        }

        Method method = hackmethod.getMethod();
        // A method found by signature is still rejected unless it carries the annotation for the
        // URL's scheme, so one parser can expose different methods to different schemes.
        T annotation = method.getAnnotation(clAnn);
        if (annotation != null) {
          // The declared parameter types choose the invoker: a lone Map goes to startCall, and
          // Context followed by Map goes to startCallWithContext; any other shape is logged and
          // rejected.
          Class[] tmp = method.getParameterTypes();
          if (tmp.length == 1 && tmp[0] == Map.class) {
            request.classinstance = obj;
            request.hackmethod = hackmethod;
            return this.startCall(request);
          } else if (tmp.length >= 2 && tmp[0] == Context.class && tmp[1] == Map.class) {
            request.classinstance = obj;
            request.hackmethod = hackmethod;
            return this.startCallWithContext(request);
          } else {
            MessageLog.e(TAG, "callMethod: Method " + request.methodName + " must has two parameter at least, Object.class and String.class, obj=" + request.objectName);
            return new ActionResult();
          }
        } else {
          MessageLog.e(TAG, "callMethod: Method " + request.methodName + " didn\'t has @WindVaneInterface annotation, obj=" + request.objectName);
          return new ActionResult();
        }
      } catch (Hack.HackDeclaration.HackAssertionException ex) {
        MessageLog.e(TAG, "callMethod: Object " + request.objectName + " didn\'t found, or Method " + request.methodName + " didn\'t found.");
        return new ActionResult();
      }
    } else {
      MessageLog.e(TAG, "callMethod: Object " + request.objectName + " didn\'t found, you should call addJsObject().");
      return new ActionResult();
    }
  }

  /**
   * Per-call state that getRequest builds and callMethod completes; hackmethod and classinstance
   * are set just before invocation and cleared again by startCall or startCallWithContext.
   */
  public class CallMethodContext {
    public String schema;
    public String objectName;
    public String methodName;
    public Map<String, String> params;
    Hack.HackedMethod hackmethod;
    Object classinstance;
    public Object objectParam;
    public Context mContext;

    public CallMethodContext() {
    }
  }
}
