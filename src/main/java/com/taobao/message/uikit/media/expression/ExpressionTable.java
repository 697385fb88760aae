package com.taobao.message.uikit.media.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.taobao.message.platform.service.converter.TDExpressConverter;
import com.taobao.message.uikit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The built-in expressions, by index: each shortcut code (as it stands in message text) with its
 * meaning and its drawable. Text is shown with the codes drawn as images, and read out with their
 * meanings. The codes and meanings are the first commit's expression table (TDExpressConverter, in
 * its order); the first commit carries no expression art, so each is drawn as one placeholder shape.
 */
public class ExpressionTable {

    private static final List<ExpressionItem> sExpressions = new ArrayList<>();
    private static final LruCache<String, SpannableString> sCache = new LruCache<>(100);

    static {
        for (Map.Entry<String, String> entry : TDExpressConverter.getExpressionMapper().entrySet()) {
            sExpressions.add(new ExpressionItem(entry.getKey(), entry.getValue(), R.drawable.mp_expression_placeholder));
        }
    }

    /**
     * One built-in expression: its code, its meaning and its drawable.
     */
    public static class ExpressionItem {
        public final String value;
        public final String meaning;
        public final int localResInt;

        public ExpressionItem(String value, String meaning, int localResInt) {
            this.value = value;
            this.meaning = meaning;
            this.localResInt = localResInt;
        }
    }

    public static List<ExpressionItem> getExpressionMap() {
        return sExpressions;
    }

    /**
     * The text with every expression code drawn as its image; results are kept by text.
     */
    public static SpannableString getExpressionStringWithCache(Context context, String text) {
        if (text == null) {
            text = "";
        }
        SpannableString cached = sCache.get(text);
        if (cached != null) {
            return new SpannableString(cached);
        }
        SpannableString span = new SpannableString(text);
        for (ExpressionItem item : sExpressions) {
            int start = text.indexOf(item.value);
            while (start >= 0) {
                Drawable drawable = context.getResources().getDrawable(item.localResInt);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                span.setSpan(new ImageSpan(drawable), start, start + item.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(item.value, start + item.value.length());
            }
        }
        sCache.put(text, span);
        return new SpannableString(span);
    }

    /**
     * The text with every expression code replaced by its meaning.
     */
    public static String convertExpression(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        for (ExpressionItem item : sExpressions) {
            text = text.replace(item.value, item.meaning);
        }
        return text;
    }
}
