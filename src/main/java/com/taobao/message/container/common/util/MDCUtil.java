/*
 * Provides static helpers for the dynamic container. They fill ${name} placeholders from a Bundle,
 * optionally through an expression engine, and describe a component tree as nested ComponentInfo.
 * Others post work to the main thread, resize views at once or animated, turn Java maps into JS
 * let statements, find the OpenContext behind a Context, and build frame lifecycle event names.
 * The only state the helpers share is one main-looper Handler.
 */
package com.taobao.message.container.common.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.expression.IExpression;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态容器一些全局方法信息，避免各模块不停的重复写一些方法
 */

public class MDCUtil {
    private  static  final  String  TAG =  "MDCUtil";
    /**
     * Matches "${" up to the first "}", so "${a}" gives name "a" and "${}" an empty name; braces
     * cannot nest.
     */
    private  static  final  String PATTERN_EXP = "\\$\\{[^\\}]*\\}";	// 表达式正则
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread calls post.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());



    /**
     * First fills placeholders through URLUtil.bindParamWith$, then lets the "rhino" engine
     * evaluate the rest if ExpressionManager has one for env; without an engine the filled text is
     * returned.
     */
    @Deprecated
    public static String bindParamAndExpression(String template, Bundle param, Context env) {
        template = URLUtil.bindParamWith$(template,param);
        IExpression expressionEngine =  ExpressionManager.instance().getExpressionEngine("rhino",env);
        if(expressionEngine != null){
            template = expressionEngine.bindParamWithExpression(template,param);
        }
        return template;
    }

    /**
     * Takes the same two steps as the synchronous version with the "wvuc" engine; when no engine
     * is found, the filled text is emitted as a single item.
     */
    public static Observable<String> bindParamAndExpressionAsync(String template, Bundle param, Context env){
        template = URLUtil.bindParamWith$(template,param);
        IExpression expressionEngine =  ExpressionManager.instance().getExpressionEngine("wvuc",env);
        if(expressionEngine != null){
            return expressionEngine.bindParamWithExpressionAsync(template,param);
        }
        return Observable.just(template);
    }

    /**
     * 填充字符串中${name} 的数据
     * @param template 模板字符串
     * @param param 参数
     * @param needUrlEncode 是否对值做URL编码
     * @return 填充后的字符串
     */
    public static String bindParamWith$(String template, Bundle param,boolean needUrlEncode){
        // A null param returns the template untouched.
        if(param != null) {
            Pattern pattern = Pattern.compile(PATTERN_EXP);
            // The matcher scans the original text, so the replacements below do not shift later
            // matches.
            Matcher matcher = pattern.matcher(template);

            while(matcher.find()) {
                String placeholder = matcher.group();
                // Strips the leading "${" and the trailing "}".
                String name = placeholder.substring(2, placeholder.length() - 1);
                if(param.containsKey(name)){
                    Object o = param.get(name);
                    String value = "";
                    // A key that is present with a null value is replaced by an empty string.
                    if(o!=null){
                        value = String.valueOf(o);
                    }
                    try {
                        if(needUrlEncode){
                            // String.replace swaps every occurrence, so "a=${x}&b=${x}" with x =
                            // "1 2" and encoding on becomes "a=1+2&b=1+2".
                            template = template.replace(placeholder, URLEncoder.encode(value,"UTF-8"));
                        }else{
                            template = template.replace(placeholder, value);
                        }
                    } catch (UnsupportedEncodingException e) {
                        template = template.replace(placeholder, value);
                        e.printStackTrace();
                    }
                }else{
                    // Placeholders with no matching key are removed, so "b=${y}" becomes "b=".
                    template = template.replace(placeholder, "");
                }
            }
        }
        return template;
    }
    /**
     * The bundle must not be null; its values are copied as they are, without conversion.
     */
    public static Map<String,Object> bundle2Map(Bundle bundle){
        Map<String,Object> params = new HashMap<>();
        for(String key:bundle.keySet()){
            params.put(key,bundle.get(key));
        }
        return params;
    }


    public static String listComponentTree(IComponentized componentized) {
        return  null;
    }

    /**
     * Builds the description recursively; a null component returns null.
     */
    @Nullable
    public static ComponentInfo collectComponentInfo(IComponentized componentized) {
        if(componentized == null) {
            return null;
        }

        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.name = componentized.getName();

        // Only an AbsComponent carries a business id and data; any other IComponentized records
        // just its name.
        if (componentized instanceof AbsComponent) {
            componentInfo.bizId = ((AbsComponent) componentized).getId();
            componentInfo.bizData = componentized.getRuntimeContext().getBizData();//plugin contain bizData
        }

        // Recurses into each child in index order and stores the children as a JSON string rather
        // than as objects; a null child yields a null entry.
        if (componentized instanceof AbsComponentGroup) {
            AbsComponentGroup componentGroup = ((AbsComponentGroup) componentized);
            List<ComponentInfo> children = new ArrayList<ComponentInfo>();

            IComponentized absComponent;
            for(int index = 0; index < componentGroup.getChildCount(); index++) {
                absComponent = componentGroup.getChildAt(index);
                children.add(collectComponentInfo(absComponent));
            }

            componentInfo.children = JSON.toJSONString(children);
        }
        return componentInfo;
    }

    /**
     * Null runnables are ignored.
     */
    public static void post(Runnable runnable){
        if(runnable != null){
            sHandler.post(runnable);
        }
    }
    public static void postDelayed(Runnable runnable, long delayTime){
        // A negative delay drops the runnable instead of running it at once.
        if(runnable != null && delayTime >= 0){
            sHandler.postDelayed(runnable,delayTime);
        }
    }

    /**
     * A negative width or height leaves that dimension unchanged; with a duration of zero or less,
     * the sizes are set at once and one layout pass is requested.
     */
    public static void resize(final View view, int newWidth, int newHeight, int duration) {
        if (view == null) {
            return;
        }
        if (duration <= 0) {
            if (newHeight >= 0) {
                view.getLayoutParams().height = newHeight;
            }
            if (newWidth >= 0) {
                view.getLayoutParams().width = newWidth;
            }
            view.requestLayout();
            return;
        }

        if (newHeight >= 0) {
            // Starts from the layout height when it is a concrete size, and from the measured
            // height when params are missing or hold MATCH_PARENT or WRAP_CONTENT, which are
            // negative. For example, WRAP_CONTENT on a 120px view with newHeight 300 animates from
            // 120 to 300.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(
                    view.getLayoutParams() == null ? view.getHeight() : view.getLayoutParams().height >=0 ? view.getLayoutParams().height : view.getHeight(), newHeight);
            valueAnimator.setDuration(duration);
            // Each frame writes the current value into the layout params and requests layout; the
            // width animator below runs alongside it with the same duration.
            valueAnimator.addUpdateListener(animation -> {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            });
            valueAnimator.start();

        }
        if (newWidth >= 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(
                    view.getLayoutParams() == null ? view.getWidth() : view.getLayoutParams().width >=0 ? view.getLayoutParams().width : view.getWidth(), newWidth);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(animation -> {
                view.getLayoutParams().width = (int) animation.getAnimatedValue();
                view.requestLayout();
            });
            valueAnimator.start();
        }
    }

    /**
     * Copies only name, object, data and ext; data and ext stay shared references, so changing
     * their contents affects both events.
     */
    public static BubbleEvent<?> simpleCopyBubbleEvent(BubbleEvent<?> event){
        BubbleEvent bubbleEvent = new BubbleEvent(event.name,event.object);
        bubbleEvent.data = event.data;
        bubbleEvent.ext = event.ext;
        return bubbleEvent;
    }

    /**
     * Concatenates one statement per entry in the map's iteration order; a null map or a null
     * value contributes nothing.
     */
    public static String convertJava2JSParameters(Map<String, Object> params){
        StringBuilder stringBuilder = new StringBuilder();
        if(params != null){
            for(Map.Entry<String,Object> entry : params.entrySet()){
                stringBuilder.append(convertJava2JSParameter(entry.getKey(),entry.getValue()));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * boolean -》 let key = value;
     * number -》 let key = value;
     * String -》 let key = \“value\”;
     * 其他 -> let key = JSON.parse(\"JSON.toJSONString(value)\");
     * \n 随便加的 回车不加 看着就挤在一起了
     */
    public static String convertJava2JSParameter(String key, Object value){
        StringBuilder stringBuilder = new StringBuilder();
        if(value != null){
            if(value instanceof String){
                // JSON.toJSONString quotes and escapes the text, so a value containing quotes or
                // newlines still forms a valid JS string literal.
                stringBuilder.append("let ").append(key).append(" = ").append(JSON.toJSONString(value.toString())).append(";\n");
                return stringBuilder.toString();
            }else if(value instanceof Integer||value instanceof Double||value instanceof Float
                    ||value instanceof Long||value instanceof Short||value instanceof Boolean){
                // Numbers and booleans are written with toString, so key "n" with value 3 gives
                // "let n = 3;" and a newline.
                stringBuilder.append("let ").append(key).append(" = ").append(value).append(";\n");
                return stringBuilder.toString();
            }else{
                // Encodes twice: first the value to JSON text, then that text to a JS string
                // literal. A list [1,2] under "k" therefore gives let k = JSON.parse("[1,2]");.
                // Types not listed above, such as Byte or BigDecimal, also take this path.
                stringBuilder.append("let ").append(key).append(" = ").append("JSON.parse(").append(JSON.toJSONString(JSON.toJSONString(value))).append(");\n");
                return stringBuilder.toString();
            }
        }
        return "";
    }

    /**
     * Accepts an optional leading minus followed only by ASCII digits: "-12" is true, while "",
     * "-", "+1" and "1.0" are false.
     */
    public static boolean isInteger(String s) {
        if(s == null){
            return false;
        }
        int len = s.length();
        if (len == 0) {
            return false;
        }
        int i = 0;
        if (s.charAt(i) == '-') {
            if (len == 1) {
                return false;
            }
            i++;
        }
        for (;i < len; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * If the context itself implements INeedDynamicContainer, its result is returned even when
     * null. Fragments are searched only when the context is another kind of FragmentActivity, in
     * list order, and the first non-null container wins.
     */
    @Nullable
    public static OpenContext getOpenContextFromContext(Context context){
        if (context instanceof INeedDynamicContainer) {
            return ((INeedDynamicContainer)context).getDynamicContainer();
        } else if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
            List<Fragment> list = fragmentManager.getFragments();
            for (Fragment f : list) {
                if (f instanceof INeedDynamicContainer) {
                    OpenContext openContext = ((INeedDynamicContainer) f).getDynamicContainer();
                    if (openContext != null) {
                        return openContext;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Does the same lookup as getOpenContextFromContext, but a null container from the context
     * itself is logged as an error before null is returned.
     */
    @Nullable
    public static OpenContext findOpenContextFromContext(Context context){
        if (context instanceof INeedDynamicContainer) {
            OpenContext openContext = ((INeedDynamicContainer) context).getDynamicContainer();
            if (openContext != null) {
                return openContext;
            }
            MessageLog.e(TAG, "getDynamicContainer return null!!!");
        } else if (context instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            List<Fragment> list = fragmentManager.getFragments();
            for (Fragment f : list) {
                if (f instanceof INeedDynamicContainer) {
                    OpenContext openContext = ((INeedDynamicContainer) f).getDynamicContainer();
                    if (openContext != null) {
                        return openContext;
                    }
                }
            }
        }
        return null;
    }

    public static String ofAssembleEvent(String key) {
        return ofFrameEventKey("event.base.frame.assemble", key);
    }

    public static String ofUnAssembleEvent(String key) {
        return ofFrameEventKey("event.base.frame.unAssemble", key);
    }

    public static String ofWillMountEvent(String key) {
        return ofFrameEventKey("event.base.frame.willMount", key);
    }

    public static String ofDidMountEvent(String key) {
        return ofFrameEventKey("event.base.frame.didMount", key);
    }

    public static String ofUnMountEvent(String key) {
        return ofFrameEventKey("event.base.frame.unMount", key);
    }

    /**
     * A null or empty key gives the bare frame name; otherwise the two are joined by "_", so
     * ofDidMountEvent("list") gives "event.base.frame.didMount_list".
     */
    public static String ofFrameEventKey(String frame, String key) {
        if(TextUtils.isEmpty(key)) {
            return frame;
        } else {
            return frame + "_" + key;
        }
    }
}
