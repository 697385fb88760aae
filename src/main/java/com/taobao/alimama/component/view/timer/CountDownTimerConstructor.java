/*
 * Reads a profile map of string values and applies it to a CountDownTimerView: digit styling,
 * colon styling, and then the future, current and start times that decide whether the countdown
 * shows and ticks. applyConfig is the only public entry point. Each group runs only when at least
 * one of its keys is present. Every value is cast to String, so a non-String value throws
 * ClassCastException. Both style helpers go through applyTextStyle, which changes a property only
 * when the profile gives a non-default value; the time helpers drive the view's visibility, its
 * future time and its HandlerTimer directly.
 */
package com.taobao.alimama.component.view.timer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.alimama.component.view.util.ScreenTool;

import java.util.Map;

public class CountDownTimerConstructor {
    /**
     * resolveMargins reads only indices 0 to 3 of these arrays, as the left, top, right and bottom
     * margin defaults; a resolved margin equal to its default counts as not given.
     */
    private static final int[] defaultTimerStyle = new int[]{0, 0, 0, 0, 20, 20, 12, 0xffffffff};
    private static final int[] defaultColonStyle = new int[]{0, 0, 0, 0, 0xffffffff, 0xffffffff, 10, 0xff000000};

    public static void applyConfig(CountDownTimerView timer, Map<String, Object> profile) {
        if (profile.containsKey("dTimerTextMarginLeft")
                || profile.containsKey("dTimerTextMarginTop")
                || profile.containsKey("dTimerTextMarginRight")
                || profile.containsKey("dTimerTextMarginBottom")
                || profile.containsKey("dTimerTextWidth")
                || profile.containsKey("dTimerTextHeight")
                || profile.containsKey("dTimerTextSize")
                || profile.containsKey("dTimerTextColor")
                || profile.containsKey("dTimerBackgroundColor")
                || profile.containsKey("dTimerCornerRadius")) {
            applyTimerStyle(timer,
                    (String) profile.get("dTimerTextMarginLeft"),
                    (String) profile.get("dTimerTextMarginTop"),
                    (String) profile.get("dTimerTextMarginRight"),
                    (String) profile.get("dTimerTextMarginBottom"),
                    (String) profile.get("dTimerTextWidth"),
                    (String) profile.get("dTimerTextHeight"),
                    (String) profile.get("dTimerTextSize"),
                    (String) profile.get("dTimerTextColor"),
                    (String) profile.get("dTimerBackgroundColor"),
                    (String) profile.get("dTimerCornerRadius"));
        }
        if (profile.containsKey("dColonTextMarginLeft")
                || profile.containsKey("dColonTextMarginTop")
                || profile.containsKey("dColonTextMarginRight")
                || profile.containsKey("dColonTextMarginBottom")
                || profile.containsKey("dColonTextWidth")
                || profile.containsKey("dColonTextHeight")
                || profile.containsKey("dColonTextSize")
                || profile.containsKey("dColonTextColor")
                || profile.containsKey("dColonText")) {
            applyColonStyle(timer,
                    (String) profile.get("dColonTextMarginLeft"),
                    (String) profile.get("dColonTextMarginTop"),
                    (String) profile.get("dColonTextMarginRight"),
                    (String) profile.get("dColonTextMarginBottom"),
                    (String) profile.get("dColonTextWidth"),
                    (String) profile.get("dColonTextHeight"),
                    (String) profile.get("dColonTextSize"),
                    (String) profile.get("dColonTextColor"),
                    (String) profile.get("dColonText"));
        }
        // dCurrentTime alone also triggers this group; with no dFutureTime the countdown is then
        // hidden and its timer stopped.
        if (profile.containsKey("dFutureTime")
                || profile.containsKey("dCurrentTime")) {
            applyFutureTime(timer,
                    (String) profile.get("dFutureTime"),
                    (String) profile.get("dCurrentTime"));
        }
        // This runs after the future-time step, so a start time later than dCurrentTime hides and
        // stops a countdown that step may have just started. For example, start 2000 with current
        // 1500 hides it, while start 1000 leaves it as it was.
        if (profile.containsKey("dStartTime")) {
            applyStartTime(timer,
                    (String) profile.get("dStartTime"),
                    (String) profile.get("dCurrentTime"));
        }
    }

    private static void applyTimerStyle(CountDownTimerView timer,
                                        String left, String top, String right, String bottom,
                                        String width, String height,
                                        String textSize, String textColor,
                                        String backgroundColor, String cornerRadius) {
        TextView hourText = timer.getHour();
        TextView minuteText = timer.getMinute();
        TextView secondText = timer.getSecond();
        TextView msText = timer.getMS();
        // The digits all get the same arguments and defaults; the background is handled afterwards
        // in one call so that the four share it.
        applyTextStyle(hourText, left, top, right, bottom,
                width, height, textSize, textColor, defaultTimerStyle);
        applyTextStyle(minuteText, left, top, right, bottom,
                width, height, textSize, textColor, defaultTimerStyle);
        applyTextStyle(secondText, left, top, right, bottom,
                width, height, textSize, textColor, defaultTimerStyle);
        applyTextStyle(msText, left, top, right, bottom,
                width, height, textSize, textColor, defaultTimerStyle);
        applyBackground(hourText, minuteText, secondText, msText,
                backgroundColor, cornerRadius);
    }

    private static void applyColonStyle(CountDownTimerView timer,
                                        String left, String top, String right, String bottom,
                                        String width, String height,
                                        String textSize, String textColor,
                                        String text) {
        TextView colon1 = timer.getColonFirst();
        TextView colon2 = timer.getColonSecond();
        TextView colon3 = timer.getColonThird();
        applyTextStyle(colon1, left, top, right, bottom,
                width, height, textSize, textColor, defaultColonStyle);
        applyTextStyle(colon2, left, top, right, bottom,
                width, height, textSize, textColor, defaultColonStyle);
        applyTextStyle(colon3, left, top, right, bottom,
                width, height, textSize, textColor, defaultColonStyle);
        // An empty dColonText keeps the colon text from the layout; otherwise all three colons get
        // the same string.
        if (!TextUtils.isEmpty(text)) {
            colon1.setText(text);
            colon2.setText(text);
            colon3.setText(text);
        }
    }

    private static void applyStartTime(CountDownTimerView timer, String startTime, String currentTime) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(currentTime)) {
            // Long.valueOf throws NumberFormatException on non-numeric input, and nothing here
            // catches it. Setting the future time to -1 makes getLastTime return -1, which
            // hideParentView treats as expired.
            if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
                timer.hideCountDown();
                timer.setFutureTime(-1);
                timer.getTimer().stop();
            }
        }
    }

    private static void applyFutureTime(CountDownTimerView timer, String futureTime, String currentTime) {
        // A missing future time means no countdown: the view is hidden and -1 is stored as the
        // "none" marker.
        if (TextUtils.isEmpty(futureTime)) {
            timer.hideCountDown();
            timer.setFutureTime(-1);
            timer.getTimer().stop();
        } else {
            timer.setFutureTime(Long.valueOf(futureTime));
            if (!TextUtils.isEmpty(currentTime)) {
                // Calling setCurrentTime switches the view from the wall clock to the elapsed
                // clock plus an offset, so the remaining time is measured against the supplied
                // time.
                timer.setCurrentTime(Long.valueOf(currentTime));
            }
            // Example: future 10000 with current 4000 leaves 6000 ms, so the countdown is shown,
            // drawn once and started; future 3000 gives -1000, so it is hidden and stopped.
            if (timer.getLastTime() > 0) {
                timer.showCountDown();
                timer.updateCountDownViewTime();
                timer.getTimer().start();
            } else {
                timer.hideCountDown();
                timer.getTimer().stop();
            }
        }
    }

    private static void applyTextStyle(TextView textView,
                                       String left, String top, String right, String bottom,
                                       String width, String height,
                                       String textSize, String textColor,
                                       int[] defaultStyle) {
        if (!TextUtils.isEmpty(textSize)) {
            // The size is set in raw pixels, with 0 passed to ScreenTool.toPixels as the fallback.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenTool.toPixels(textView.getContext(), textSize, 0));
        }
        if (!TextUtils.isEmpty(textColor)) {
            int color = parseColorOr(textColor, 0xff000000);
            // Opaque black also marks a parse failure, so a requested #FF000000 leaves the current
            // color as it is, just like an unparseable string does.
            if (color != 0xff000000) {
                textView.setTextColor(color);
            }
        }
        int[] margins = resolveMargins(textView.getContext(),
                left, top, right, bottom, defaultStyle);
        // The layout params are touched only when a margin differs from its default or a width or
        // height is given.
        if (margins != null
                || !TextUtils.isEmpty(width)
                || !TextUtils.isEmpty(height)) {
            // This cast requires the view's layout params to be MarginLayoutParams; anything else
            // throws ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            if (!TextUtils.isEmpty(width)) {
                params.width = ScreenTool.toPixels(textView.getContext(), width, 0);
            }
            if (!TextUtils.isEmpty(height)) {
                params.height = ScreenTool.toPixels(textView.getContext(), height, 0);
            }
            if (margins != null) {
                params.setMargins(margins[0], margins[1], margins[2], margins[3]);
            }
            // The params are assigned back so that the view requests a new layout with the changed
            // size and margins.
            textView.setLayoutParams(params);
        }
    }

    /**
     * Returns the four resolved margins, or null when each one equals its default. An explicit
     * margin that resolves to the default is therefore ignored, and the view keeps its current
     * margin.
     */
    private static int[] resolveMargins(Context context,
                                        String left, String top, String right, String bottom,
                                        int[] defaultStyle) {
        int l = ScreenTool.toPixels(context, left, defaultStyle[0]);
        int t = ScreenTool.toPixels(context, top, defaultStyle[1]);
        int r = ScreenTool.toPixels(context, right, defaultStyle[2]);
        int b = ScreenTool.toPixels(context, bottom, defaultStyle[3]);
        if (l == defaultStyle[0]
                && t == defaultStyle[1]
                && r == defaultStyle[2]
                && b == defaultStyle[3]) {
            return null;
        }
        return new int[]{l, t, r, b};
    }

    private static void applyBackground(TextView hourText,
                                        TextView minuteText,
                                        TextView secondText,
                                        TextView msText,
                                        String backgroundColor, String cornerRadius) {
        // Opaque black together with a radius of 0 means "no background": the layout's own
        // background stays unless a color or a non-zero radius is given.
        int backgroundColorInt = 0xff000000;
        if (!TextUtils.isEmpty(backgroundColor)) {
            backgroundColorInt = parseColorOr(backgroundColor, 0xff000000);
        }
        // The radius is resolved with the hour view's context and a fallback of 0; the same value
        // is used for all four digits.
        int cornerRadiusInt = ScreenTool.toPixels(hourText.getContext(), cornerRadius, 0);
        if (backgroundColorInt != 0xff000000 || cornerRadiusInt != 0) {
            // One GradientDrawable instance is shared by all four digit views, so any later change
            // to it would show on each of them.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(cornerRadiusInt);
            drawable.setColor(backgroundColorInt);
            hourText.setBackgroundDrawable(drawable);
            minuteText.setBackgroundDrawable(drawable);
            secondText.setBackgroundDrawable(drawable);
            msText.setBackgroundDrawable(drawable);
        }
    }

    private static int parseColorOr(String colorString, int defColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defColor;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for a format it does not know; any
            // Throwable here is logged and the default color is returned.
            return Color.parseColor(colorString);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return defColor;
        }
    }
}
