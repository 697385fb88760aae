/*
 * Turns an action URL into a reflective call on a registered parser object. The public callMethod
 * parses the URL with getRequest into a CallMethodContext (scheme, host as object name, joined
 * path as method name, decoded query as params), adds the caller's lid and extra object, then
 * picks the marker annotation that matches the scheme. The private callMethod fetches the object
 * from ActionRuleManager, looks the method up through Hack and runs it only if it carries that
 * annotation, using startCall or startCallWithContext. Every path that reaches no invocation, or
 * whose invocation returns something other than an ActionResult, yields a fresh ActionResult with
 * isSuccess false.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.OPENIM;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGX;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGXS;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WEIXIN;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WX;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WXTAB;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActionBridge {
    private static final String OPENIM_SCHEMA = "openim";
    private static final String WANGWANG_SCHEMA = "wangwang";
    private static final String WX_SCHEMA = "wx";
    private static final String WEIXIN_SCHEMA = "weixin";
    private static final String WXTAB_SCHEMA = "wxtab";
    private static final String WANGX_SCHEMA = "wangx";
    private static final String WANGXS_SCHEMA = "wangxs";
    private static final String TAG = "ActionBridge";
    private ActionRuleManager mRuleManager;
    /**
     * Copied into each request by getRequest. Whether it is set decides which signature callMethod
     * looks up: with a Context the target must take Context and Map first, without one only a Map.
     */
    private Context mContext;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public ActionBridge(ActionRuleManager manager) {
        mRuleManager = manager;
    }


    public ActionResult callMethod(String url, ActionParam actionParam) {
        CallMethodContext request = getRequest(url);
        if (request == null) {
            return new ActionResult();
        }
        String longLoginId = actionParam.getLid();
        if (!TextUtils.isEmpty(longLoginId)) {
            // The lid is only added when the query produced a params map, and it overwrites any
            // longuserid already present in the URL.
            if (request.params != null) {
                request.params.put("longuserid", longLoginId);
            }
        }

        // A non-null object param makes callMethod look up the three-argument signature Context,
        // Map, Object, but only when a Context is set.
        if (actionParam.getObjectParam() != null) {
            request.objectParam = actionParam.getObjectParam();
        }


        // Each scheme maps to one annotation type and the target method must carry exactly that
        // annotation, so a method marked only with WX cannot be reached through an openim URL.
        if (OPENIM_SCHEMA.equals(request.schema)) {
            return callMethod(request, OPENIM.class);
        } else if (WANGWANG_SCHEMA.equals(request.schema)) {
            return callMethod(request, WANGWANG.class);
        } else if (WX_SCHEMA.equals(request.schema)) {
            return callMethod(request, WX.class);
        } else if (WXTAB_SCHEMA.equals(request.schema)) {
            return callMethod(request, WXTAB.class);
        } else if (WEIXIN_SCHEMA.equals(request.schema)) {
            return callMethod(request, WEIXIN.class);
        } else if (WANGX_SCHEMA.equals(request.schema)) {
            return callMethod(request, WANGX.class);
        } else if (WANGXS_SCHEMA.equals(request.schema)) {
            return callMethod(request, WANGXS.class);
        } else {
            return new ActionResult();
        }
    }

    /**
     * 调用方法
     */
    private <T extends java.lang.annotation.Annotation> ActionResult callMethod(CallMethodContext request, Class<T> clazz) {

        // The URL host is the name used with bindActionParser; a name with no bound object is only
        // logged.
        Object clazzInstance = mRuleManager.getActionParser(request.objectName);

        if (clazzInstance == null) {
            // 对象没注册
            Log.w(TAG, "callMethod: Object " + request.objectName + " didn't found, " +
                    "you should call addJsObject().");
        } else {
            try {
                Hack.HackedClass hackedClass = Hack.into(clazzInstance.getClass().getName());
                Hack.HackedMethod hackedMethod;
                if (mContext != null) {
                    if (request.objectParam != null) {
                        hackedMethod = hackedClass.method(
                                request.methodName, Context.class, Map.class, Object.class);
                    } else {
                        hackedMethod = hackedClass.method(
                                request.methodName, Context.class, Map.class);
                    }
                } else {
                    hackedMethod = hackedClass.method(request.methodName, Map.class);
                }

                Method method = hackedMethod.getMethod();
                // The annotation check gates the call: a method found by name and signature but
                // lacking the scheme's annotation is logged and never invoked.
                if (method.getAnnotation(clazz) != null) {
                    // 有注解
                    Class<?>[] types = method.getParameterTypes();
                    // Re-checks the found method's parameter types to choose between the Map-only
                    // call and the Context-first call; the Context branch covers both the two- and
                    // the three-argument forms.
                    if (types.length == 1 && types[0] == Map.class) {
                        // 没有 Context
                        request.classinstance = clazzInstance;
                        request.hackmethod = hackedMethod;
                        return startCall(request);
                    } else if (types.length >= 2 && types[0] == Context.class && types[1] == Map.class) {
                        // 有 Context
                        request.classinstance = clazzInstance;
                        request.hackmethod = hackedMethod;

                        return startCallWithContext(request);
                    } else {
                        Log.w(TAG, "callMethod: Method " + request.methodName +
                                " must has two parameter at least, Object.class and String.class"
                                + ", obj=" + request.objectName);
                    }
                } else {
                    Log.w(TAG, "callMethod: Method " + request.methodName +
                            " didn't has @WindVaneInterface annotation, obj=" + request.objectName);
                }
            } catch (Hack.HackDeclaration.HackAssertionException e) {
                Log.e(TAG, "callMethod: Object " + request.objectName + " didn't found, or Method " + request.methodName + " didn't found.");
            }
        }
        return new ActionResult();
    }


    private ActionResult startCall(CallMethodContext context) {
        Object objectInstance = context.classinstance;
        Hack.HackedMethod hackedMethod = context.hackmethod;
        // The target and method are cleared from the request before invoking, so the request no
        // longer references them during or after the call.
        context.hackmethod = null;
        context.classinstance = null;
        // Any return value that is not an ActionResult, including null, is replaced by an empty
        // result.
        Object ret = hackedMethod.invoke(objectInstance, context.params);
        if (ret instanceof ActionResult) {
            return (ActionResult) ret;
        }
        return new ActionResult();
    }


    private ActionResult startCallWithContext(CallMethodContext context) {
        Object objectInstance = context.classinstance;
        Hack.HackedMethod hackedMethod = context.hackmethod;
        // Uses the Context captured in the request by getRequest, and clears it along with the
        // target before invoking.
        Context context1 = context.mContext;
        context.mContext = null;
        context.hackmethod = null;
        context.classinstance = null;
        Object ret;
        // The object param picks the three- or two-argument invoke, matching the signature chosen
        // in callMethod.
        if (context.objectParam != null) {
            ret = hackedMethod.invoke(objectInstance, context1, context.params, context.objectParam);
        } else {
            ret = hackedMethod.invoke(objectInstance, context1, context.params);
        }
        if (ret instanceof ActionResult) {
            return (ActionResult) ret;
        }
        return new ActionResult();
    }

    /**
     * 解析 URL<br/>
     * <p>比如 windvane://testObject/testMethod?a=b</p>
     * <p>scheme = windvane<br/> host = testObject<br/> path = testMethod<br/> params = "a": "b"</p>
     */
    private CallMethodContext getRequest(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);

        CallMethodContext request = new CallMethodContext();
        if (getContext() != null) {
            request.mContext = getContext();
        }
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            request.schema = scheme;
        }

        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            request.objectName = host;
        }

        // Path segments are joined with '_' to form the method name, e.g. /open/window becomes
        // open_window; the trailing separator is removed afterwards.
        StringBuilder sb = new StringBuilder(30);
        if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
            for (String s : uri.getPathSegments()) {
                sb.append(s);
                sb.append("_");
            }
            sb.deleteCharAt(sb.length() - 1);
            String method = sb.toString();
            // A path of exactly package becomes packages, since package is a Java keyword and no
            // method can carry that name.
            if (!TextUtils.isEmpty(method) && "package".equals(method)) {
                request.methodName = "packages";
            } else {
                request.methodName = method;
            }
        }

        // The query is cut from the full URL after the first '?'. With no '?', or a '?' as the
        // last character, the whole URL is kept and split instead; pieces without '=' are skipped,
        // so params can end up an empty map.
        String query = uri.toString();
        int index = query.indexOf("?");
        if (index > 0 && index < query.length() - 1) {
            query = query.substring(index + 1);
        }
        if (!TextUtils.isEmpty(query)) {
            request.params = new HashMap<String, String>();
            String[] params = query.split("&");
            for (String p : params) {
                String[] temp = new String[2];
                index = p.indexOf("=");
                // Only the first '=' separates key from value, so a=b=c gives key a and value b=c;
                // a piece starting with '=' is dropped. Values are percent-decoded, keys are not,
                // and a repeated key keeps its last value.
                if (index > 0) {
                    temp[0] = p.substring(0, index);
                    temp[1] = p.substring(index + 1);
                    if (temp.length > 1) {
                        temp[1] = Uri.decode(temp[1]);
                        request.params.put(temp[0], temp[1]);
                    }
                }
            }
        }

        return request;
    }

    /**
     * 解析结果
     *
     */
    public class CallMethodContext {
        public Context mContext;

        public String schema;

        public String objectName;

        public String methodName;

        public Map<String, String> params;

        public Object objectParam;

        /**
         * Set by callMethod just before startCall or startCallWithContext, which clear it again
         * before invoking.
         */
        Object classinstance;

        Hack.HackedMethod hackmethod;
    }

}
