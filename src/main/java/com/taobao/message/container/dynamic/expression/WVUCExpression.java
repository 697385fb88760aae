/*
 * Runs script expressions asynchronously in a WindVane UC web view and fills "@{...}" placeholders
 * in text with their results. evalAsync adds the parameter declarations from MDCUtil and the
 * shared functions from ExpressionManager in front of the expression. It then runs the script in a
 * new web view and emits the result without its surrounding quotes. bindParamWithExpressionAsync
 * evaluates every placeholder through evalAsync, zips the results and puts URL-encoded values into
 * the text. The synchronous variants return null.
 */
package com.taobao.message.container.dynamic.expression;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.expression.IExpression;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WVUCExpression implements IExpression {

    private static final String TAG = "WVUCExpression";

    /**
     * Matches "@{", then any characters except '}', then '}'. For example, "a=@{x+1}&b" yields
     * "@{x+1}", and nested braces end at the first '}'.
     */
    private static final String PATTERN_EXP = "\\@\\{[^\\}]*\\}";

    /**
     * Weak, so this object does not hold the context alive. evalAsync uses the application context
     * when this is unset or cleared.
     */
    private WeakReference<Context> mContext;

    @Override
    public void init(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public Object eval(String expression, Map<String, Object> param) {
        return null;
    }

    @Override
    public Observable<Object> evalAsync(String expression, Map<String, Object> param) {
        Context context = Env.getApplication();
        if (mContext != null && mContext.get() != null) {
            context = mContext.get();
        }

        WVUCWebView webView = new WVUCWebView(context);
        if (param != null) {
            expression = MDCUtil.convertJava2JSParameters(param) + expression;
        }
        String funcStr = ExpressionManager.instance().getAllJDFFunc();
        if (!TextUtils.isEmpty(funcStr)) {
            // Added after the parameters, so the final script order is functions, then parameter
            // declarations, then the expression.
            expression = funcStr + expression;
        }

        MessageLog.d(TAG, expression);
        String finalExpression = expression;
        // Each call creates its own web view. The first value from the script callback is emitted,
        // and doOnNext then destroys that view.
        return Observable.<Object>create((ObservableEmitter<Object> emitter) -> webView.evaluateJavascript(finalExpression, emitter::onNext))
                .doOnNext(string -> webView.destroy())
                .map(s -> {
                    if (s instanceof String) {
                        String ss = (String) s;
                        // Removes exactly one pair of surrounding double quotes, so the quoted
                        // string "abc" becomes abc. The length check keeps a lone quote character
                        // from being cut.
                        if (ss.length() >= 2 && ss.startsWith("\"") && ss.endsWith("\"")) {
                            s = ss.substring(1, ss.length() - 1);
                        }
                    }
                    return s;
                });
    }

    @Override
    public String bindParamWithExpression(String expression, Bundle params) {
        return null;
    }

    @Override
    public Observable<String> bindParamWithExpressionAsync(String text, Bundle params) {
        if (params != null) {
            List<Observable<Pair<String, Object>>> results = new ArrayList<>();
            String origin = text;
            Pattern pattern = Pattern.compile(PATTERN_EXP);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String group = matcher.group();
                String exp = group;
                // Drops the leading "@{" and the trailing "}", so "@{x+1}" becomes "x+1". Every
                // match is evaluated with a new map built from the same bundle.
                String cclExp = group.substring(2, exp.length() - 1);
                // The placeholder text is kept with the result so the zip step knows what to
                // replace.
                results.add(evalAsync(cclExp, MDCUtil.bundle2Map(params)).map(o -> new Pair<String, Object>(group, o)));
            }
            if (results.size() > 0) {
                // zip waits for one value from every evaluation. replace swaps all copies of a
                // placeholder, so for "@{a}@{a}" the first pair replaces both and the second finds
                // nothing left.
                return Observable.zip(results, (Object[] a) -> {
                    String expression = origin;
                    for (Object o : a) {
                        if (o instanceof Pair) {
                            try {
                                @SuppressWarnings("unchecked")
                                Pair<String, Object> pair = (Pair<String, Object>) o;
                                // A result that is not a String throws ClassCastException, which
                                // is caught and logged, and that placeholder stays in the text.
                                expression = expression.replace(pair.first, URLEncoder.encode((String) pair.second, "UTF-8"));
                            } catch (Exception e) {
                                MessageLog.e(TAG, e.toString());
                            }
                        }
                    }
                    return expression;
                });
            } else {
                // If there are no placeholders, the text is emitted unchanged.
                return Observable.just(text);
            }

        }
        // Reached only when params is null; the caller then gets null instead of an Observable.
        return null;
    }
}
