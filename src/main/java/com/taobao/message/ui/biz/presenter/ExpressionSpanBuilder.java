/*
 * Turns an expression name into text whose whole span is drawn as the expression's drawable.
 * Bitmaps are decoded from the resource id, scaled to a square of the given dp size times screen
 * density, and held in a static cache keyed by resource id, so repeated expressions reuse one
 * bitmap.
 */
package com.taobao.message.ui.biz.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.taobao.message.uikit.util.BitmapUtil;
import com.taobao.message.uikit.util.DisplayUtil;

public class ExpressionSpanBuilder {

    private static SparseArray<Bitmap> bitMapCache = new SparseArray<>();

    /**
     * Builds a span showing the expression drawable, scaled to 22dp, in place of its name.
     */
    public static SpannableString getSpanWithCache(Context context, int expressionId, String expressionName) {
        return getSpanWithCache(context,expressionId,expressionName,22);
    }

    private static SpannableString getSpanWithCache(Context context, int expressionId, String expressionName, int size) {
        SpannableString spannableString = new SpannableString(expressionName);
        ImageSpan imageSpan = new ImageSpan(context, getSpanFromCache(context, expressionId, expressionName, size));
        // The span covers the whole name, so the underlying text remains the name while the image
        // is what is displayed.
        spannableString.setSpan(imageSpan, 0, expressionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private static Bitmap getSpanFromCache(Context context, int expressionId, String expressionName, int size) {
        if (bitMapCache.indexOfKey(expressionId) < 0) {
            // When more than 40 entries are held the whole cache is dropped before adding, so it
            // never exceeds 41 bitmaps.
            if(bitMapCache.size() > 40){
                bitMapCache.clear();
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), expressionId);
            // With density 2.0 the 22dp default yields 44 by 44 pixels; the int cast truncates any
            // fraction.
            Bitmap zoomed = BitmapUtil.zoomBitmap(bitmap, (int)(size*DisplayUtil.getScreenDensity()), (int)(size*DisplayUtil.getScreenDensity()));
            bitmap.recycle();
            bitMapCache.put(expressionId,zoomed);
        }
        return bitMapCache.get(expressionId);
    }
}
