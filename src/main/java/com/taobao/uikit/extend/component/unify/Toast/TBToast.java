/*
 * Builds a short text notice with its own look: a padded white-on-translucent-black TextView set
 * as the Toast's view, centered by default. The a(...) factories build it, a(gravity, x, y) moves
 * it and returns the same object for chaining, and h() or a() shows it. c() hands out the text
 * view for further styling.
 */
package com.taobao.uikit.extend.component.unify.Toast;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 统一样式的提示：a(...)创建，h()/a()显示，c()为文字控件，a(gravity, x, y)设置位置。
 * 时长：0为短，1为长，其余按毫秒（3.5秒及以上为长）
 */
public class TBToast {
    private final Context context;
    private final Toast toast;
    private final TextView textView;

    private TBToast(Context context, CharSequence text, long duration) {
        this.context = context;
        this.textView = new TextView(context);
        // 12 dp in pixels for this screen. The vertical padding is half of it, so 6 dp top and
        // bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setBackgroundColor(0xCC000000);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(text);
        // Uses the application context when there is one, otherwise the context passed in.
        this.toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Toast knows only two lengths. Duration 1, or anything from 3500 ms up, gives
        // LENGTH_LONG, so 5000 is long while 0, 2000 and 3499 are all short.
        boolean longDuration = duration == 1 || duration >= 3500;
        toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static TBToast a(Context context, CharSequence text) {
        return new TBToast(context, text, 0);
    }

    public static TBToast a(Context context, CharSequence text, long duration) {
        return new TBToast(context, text, duration);
    }

    public void h() {
        toast.show();
    }

    public void a() {
        toast.show();
    }

    public TBToast a(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public TextView c() {
        return textView;
    }

    /**
     * Comes from the context passed in, not from the application context the toast itself uses.
     */
    public WindowManager e() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
