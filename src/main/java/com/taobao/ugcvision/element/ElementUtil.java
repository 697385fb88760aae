package com.taobao.ugcvision.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 元素相关工具
 */
public final class ElementUtil {

    private ElementUtil() {
    }

    /**
     * 把一行文字画成位图：白色、抗锯齿，位图大小正好容纳文字（至少 1x1）。
     *
     * @param content  文本内容
     * @param fontSize 字体大小（像素）
     * @return 画好文字的位图
     */
    public static Bitmap createTextBitmap(String content, int fontSize) {
        String text = content == null ? "" : content;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
        return bitmap;
    }
}
