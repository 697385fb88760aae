/*
 * Draws a white full-screen mask with a transparent circular hole, and can animate the hole's
 * scale and draw arc gauges to its right, below it and to its left. Callers set the screen size,
 * and optionally the hole diameter and center, before the view draws; any unset value is derived
 * from a 750 by 1334 design and cached. startScaleAnimation records timing state that onDraw
 * samples through getCurrentScale on each frame. onDraw keeps invalidating until the animation
 * window closes, then fires the callback's end event once. The three guidance levels are read on
 * every draw by drawAmplitudeGuidance, which builds arcs through getAmplitudeGuidancePath and
 * takes paints from getArcPaint.
 */
package com.alibaba.security.biometrics.face.auth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.security.biometrics.build.ErrorReporter;
import com.alibaba.security.biometrics.logging.Logger;

public class MaskView extends View {

    /**
     * Fraction of the animation duration after which getCurrentScale stops interpolating and
     * returns endScale for the rest of the window; with 0.4 and a 1000 ms duration, every frame
     * after 400 ms uses endScale.
     */
    private float scaleMagicValue = 0.4F;
    /**
     * Screen size in pixels, which feeds the proportional defaults; it must be set before the
     * first draw, because a zero width yields a zero diameter and zero is cached as a real value.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * -1 means unset and is replaced by the derived default the first time the getter runs; that
     * value is then kept even if the screen size changes later.
     */
    private int circleDiameter = -1;
    private int circleCenterY = -1;
    /**
     * Animation state; -1 in any of these four fields, including a scale of exactly -1, means no
     * animation, and getCurrentScale then returns -1.
     */
    private long animStartTime = -1;
    private long animDuration = -1;
    private float startScale = -1;
    private float endScale = -1;
    private Paint clearPaint;
    private Paint normalArcPaint;
    private Paint primaryArcPaint;
    private Paint highlightArcPaint;
    /**
     * Cached hole outline, rebuilt in onDraw when it is null or while an animation frame supplies
     * a scale, and dropped by the diameter and center setters.
     */
    private Path circlePath;
    private ScaleCallback scaleCallback;
    /**
     * Makes onScaleStart fire once per startScaleAnimation call; it only becomes true when a
     * callback is present.
     */
    private boolean scaleStarted = false;
    /**
     * Guidance level per direction: 0 draws all three arcs with the normal paint, 1 to 3 color
     * that many of the innermost arcs, and -1 or any other value draws nothing for that direction.
     */
    private int leftAmplitudeGuidance = -1;
    private int rightAmplitudeGuidance = -1;
    private int downAmplitudeGuidance = -1;
    /**
     * Arc center angles indexed by direction; canvas angles run clockwise from the positive x
     * axis, so 0 points right, 90 down and 180 left.
     */
    private int[] guidanceAngles = {0, 90, 180};
    /**
     * Indexed by strength; the ring radius grows with strength, so the outermost ring carries the
     * shortest arc.
     */
    private int[] guidanceArcSweeps = {0, 30, 16, 10};  // 长弧 1 中弧 2 短弧 3

    public MaskView(Context context) {
        super(context);
        // A software layer gives the view its own bitmap, so the CLEAR transfer mode in onDraw
        // erases those pixels to transparent and whatever is behind the view shows through the
        // hole.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Read on every getCurrentScale call, so a change also affects a running animation.
     */
    public void setScaleMagicValue(float value) {
        scaleMagicValue = value;
    }

    /**
     * The new level is only read on the next draw; none of these setters calls invalidate.
     */
    public void setLeftAmplitudeGuidance(int strength) {
        this.leftAmplitudeGuidance = strength;
    }

    public void setRightAmplitudeGuidance(int strength) {
        this.rightAmplitudeGuidance = strength;
    }

    public void setDownAmplitudeGuidance(int strength) {
        this.downAmplitudeGuidance = strength;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    /**
     * Dropping the cached path forces onDraw to rebuild the hole at the new size.
     */
    public void setCircleDiameter(int diameter) {
        this.circleDiameter = diameter;
        this.circlePath = null;
    }

    public void setCircleCenterY(int margin) {
        this.circleCenterY = margin;
        this.circlePath = null;
    }

    /**
     * Lazily derives the diameter as 540/750 of the screen width; for 1080 px, 540*1080/750 =
     * 583200/750, truncated by integer division to 777.
     */
    private int getCircleDiameter() {
        if (circleDiameter < 0) {
            // 采集核身界面采集区域的直径基于750 px 宽的屏幕为540px
            circleDiameter = 540 * screenWidth / 750;
        }
        return circleDiameter;
    }

    /**
     * Lazily derives the center height as 602/1334 of the screen height; for 1920 px,
     * 602*1920/1334 = 1155840/1334, truncated to 866.
     */
    private int getCircleCenterY() {
        if (circleCenterY < 0) {
            // 圆心高度基于1334 px 高的屏幕为602px
            circleCenterY = 602 * screenHeight / 1334;
        }
        return circleCenterY;
    }

    /**
     * Each frame fills the whole view with white, punches the hole, handles the animation
     * callbacks and then draws the guidance arcs on top, so the hole never erases the arcs. Any
     * exception is logged and reported instead of escaping the draw pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Logger.debug("MaskView", "[onDraw] start ...");

        super.onDraw(canvas);

        try {
            if (clearPaint == null) {
                clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                clearPaint.setColor(Color.WHITE);
            }

            float currentScale = getCurrentScale();

            // While an animation runs, the path is rebuilt on every frame with the sampled scale;
            // once the scale is -1, the last path built is reused unchanged.
            if (null == circlePath || currentScale != -1) {
                // 根据默认圆洞的直径和圆心位置，生成圆洞路径
                float circleDiameter = getCircleDiameter();
                float centerY = getCircleCenterY();

                // Only a positive scale resizes the hole; zero, or a negative value other than -1,
                // keeps the base diameter.
                float tempDiameter = currentScale > 0 ? (circleDiameter * currentScale) : circleDiameter;
                circlePath = new Path();
                Logger.debug("MaskView", "[onDraw] ------------++++++++++++++++++++ x: " + (screenWidth / 2));
                Logger.debug("MaskView", "[onDraw] ------------++++++++++++++++++++ y: " + centerY);
                float raduis = tempDiameter / 2;
                Logger.debug("MaskView", "[onDraw] ------------++++++++++++++++++++ radius: " + raduis);
                // The hole is centered horizontally at half the screen width, computed with
                // integer division.
                circlePath.addCircle(screenWidth / 2, centerY, raduis, Path.Direction.CW);
            }

            // 填充白色背景，再清除圆洞区域
            canvas.drawColor(Color.WHITE);
            // CLEAR ignores the paint color and zeroes the pixels under the path, which makes the
            // circle transparent; the mode is removed afterwards so the paint returns to normal
            // drawing.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(circlePath, clearPaint);
            clearPaint.setXfermode(null);

            Logger.debug("MaskView", "[onDraw] ------------++++++++++++++++++++ currentScale: " + currentScale);
            Logger.debug("MaskView", "[onDraw] ------------++++++++++++++++++++ animEndScale: " + endScale);
            // Calling invalidate inside onDraw schedules the next frame, and this is what advances
            // the animation until getCurrentScale returns -1.
            if (currentScale != -1) {
                Logger.debug("MaskView", "[onDraw] ------------++++++++++++++++++++ invalidate ...");
                invalidate();
                // 控制onScaleStart只回调一次
                if (!scaleStarted) {
                    if (scaleCallback != null) {
                        scaleCallback.onScaleStart();
                        scaleStarted = true;
                    }
                }
            } else {
                // Runs on the first frame after the animation window ends; setting the callback to
                // null in finally makes onScaleEnd fire at most once, even if it throws. If no
                // animation was ever started, the callback is null and nothing happens.
                if (null != scaleCallback) {
                    try {
                        Logger.debug("MaskView", "[onDraw] ------------++++++++++++++++++++ onScaleEnd");
                        scaleCallback.onScaleEnd();
                    } finally {
                        scaleCallback = null;
                    }
                }
            }

            /** 画方向提示角度 */
            drawAmplitudeGuidance(canvas);
        } catch (Throwable throwable) {
            Logger.error("MaskView", throwable);
            ErrorReporter.getInstance().report(throwable);
        }

        Logger.debug("MaskView", "[onDraw] ... end");
    }

    /**
     * Replaces any running animation and restarts timing from now; frames then go from startScale
     * toward endScale until the duration has elapsed. Passing -1 for either scale or for the
     * duration disables the animation.
     */
    public void startScaleAnimation(final float startScale, final float endScale, final long duration, ScaleCallback callback) {
        Logger.debug("MaskView", "[startScale] start ...");
        this.startScale = startScale;
        this.endScale = endScale;
        this.animDuration = duration;
        this.scaleCallback = callback;
        this.scaleStarted = false;
        this.animStartTime = SystemClock.uptimeMillis();
        invalidate();
        Logger.debug("MaskView", "[startScale] ... end");
    }

    /**
     * Sets all three levels to -1, so the next draw shows no arcs; it does not request a redraw.
     */
    public void resetAmplitudeGuidance() {
        this.leftAmplitudeGuidance = -1;
        this.rightAmplitudeGuidance = -1;
        this.downAmplitudeGuidance = -1;
    }

    /**
     * Linear interpolation over elapsed uptime, cut short at scaleMagicValue. With start 1.2, end
     * 1.0, 1000 ms and the default 0.4: at 200 ms, t = 0.2 gives 1.2 + 0.2 * (1.0 - 1.2) = 1.16;
     * at 500 ms, t exceeds 0.4, so 1.0 is returned; after 1000 ms the window is closed and -1 is
     * returned.
     */
    private float getCurrentScale() {
        Logger.debug("MaskView", "[getCurrentScale] start ...");
        long currentTime = SystemClock.uptimeMillis();

        Logger.debug("MaskView", "[getCurrentScale] ... ------------++++++++++++++++++++ animStartTime:" + animStartTime);
        Logger.debug("MaskView", "[getCurrentScale] ... ------------++++++++++++++++++++ currentTime:" + currentTime);
        if (animDuration != -1 && animStartTime != -1 && endScale != -1 && startScale != -1
                && (currentTime - animStartTime <= animDuration)) {
            float t = (currentTime - animStartTime) / (float) animDuration;
            Logger.debug("MaskView", "[getCurrentScale] ... ------------++++++++++++++++++++ t:" + t);
            if (t > scaleMagicValue) {
                Logger.debug("MaskView", "[getCurrentScale] ... ------------++++++++++++++++++++ end -0- " + endScale);
                return endScale;
            }
            float s = startScale + t * (endScale - startScale);
            Logger.debug("MaskView", "[getCurrentScale] ... ------------++++++++++++++++++++ end -1- " + s);
            return s;
        }
        Logger.debug("MaskView", "[getCurrentScale] ... ------------++++++++++++++++++++ end -2- " + -1);
        return -1;
    }

    // 生成默认画笔
    private Paint getArcPaint(int strength) {
        // Integer math truncates the width: on 1080 px, 6*1080/750 = 6480/750 = 8. Each paint is
        // built once and keeps the stroke width from its first use.
        float strokeWidth = 6 * screenWidth / 750;
        // Levels 1 and 2 share one paint, 3 has its own, and every other value, including 0, gets
        // the normal paint used for unfilled arcs.
        switch (strength) {
            case 1:
            case 2:
                if (primaryArcPaint == null) {
                    primaryArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    primaryArcPaint.setColor(0xFF4E6AF0);
                    primaryArcPaint.setStrokeWidth(strokeWidth);
                    primaryArcPaint.setStyle(Paint.Style.STROKE);
                    primaryArcPaint.setStrokeCap(Paint.Cap.ROUND);
                }
                return primaryArcPaint;
            case 3:
                if (highlightArcPaint == null) {
                    highlightArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    highlightArcPaint.setColor(0xFF64CE7C);
                    highlightArcPaint.setStrokeWidth(strokeWidth);
                    highlightArcPaint.setStyle(Paint.Style.STROKE);
                    highlightArcPaint.setStrokeCap(Paint.Cap.ROUND);
                }
                return highlightArcPaint;
            default:
                if (normalArcPaint == null) {
                    normalArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    normalArcPaint.setColor(0xFFDFE1DF);
                    normalArcPaint.setStrokeWidth(strokeWidth);
                    normalArcPaint.setStyle(Paint.Style.STROKE);
                    normalArcPaint.setStrokeCap(Paint.Cap.ROUND);
                }
                return normalArcPaint;
        }
    }

    /**
     * Builds one arc of a ring concentric with the hole; strength picks the ring size and the
     * sweep, and the arc is centered on the direction's angle. For left (2) at strength 1, the
     * sweep is 30, so the arc runs from 165 to 195 degrees.
     */
    private Path getAmplitudeGuidancePath(Canvas canvas, int direction, int strength) {
        // 仅支持右、下、左三个方位的角度线
        Path path = new Path();
        // Holds a radius, half of the design width chosen below.
        float guidanceCircleDiameter = circleDiameter / 2;
        // 基于 750*1334 px 屏幕下的设计尺寸
        if (strength == 1) {
            guidanceCircleDiameter = 574 * screenWidth / 750 / 2;
        } else if (strength == 2) {
            guidanceCircleDiameter = 610 * screenWidth / 750 / 2;
        } else if (strength == 3) {
            guidanceCircleDiameter = 648 * screenWidth / 750 / 2;
        }
        Logger.debug("MaskView", "[getAmplitudeGuidancePath] ... range: " + strength + " radius: " + guidanceCircleDiameter);
        RectF oval = new RectF(screenWidth / 2 - guidanceCircleDiameter, circleCenterY - guidanceCircleDiameter,
                screenWidth / 2 + guidanceCircleDiameter, circleCenterY + guidanceCircleDiameter);
        // strength indexes the sweep table directly, so it must be 0 to 3, and direction must be 0
        // to 2.
        float angle = (float) guidanceArcSweeps[strength];
        path.addArc(oval, guidanceAngles[direction] - angle / 2, angle);
        return path;
    }

    /**
     * Every direction follows the same pattern: level L draws the L innermost arcs with the paint
     * for L and the rest with the normal paint. For example, right at level 2 on 1080 px draws the
     * 413 and 439 px radius arcs with the primary paint and the 466 px arc with the normal paint.
     * Index 2 is left, 0 is right and 1 is down.
     */
    private void drawAmplitudeGuidance(Canvas canvas) {
        Logger.debug("MaskView", "[drawAmplitudeGuidance] start ...");

        Logger.debug("MaskView", "[drawAmplitudeGuidance] ... drawAmplitudeGuidance leftAmplitudeGuidance: " +
                leftAmplitudeGuidance + " rightAmplitudeGuidance: " + rightAmplitudeGuidance +
                " downAmplitudeGuidance: " + downAmplitudeGuidance);

        if (leftAmplitudeGuidance == 0) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 1), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 2), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 3), getArcPaint(0));
        } else if (leftAmplitudeGuidance == 1) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 1), getArcPaint(leftAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 2), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 3), getArcPaint(0));
        } else if (leftAmplitudeGuidance == 2) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 1), getArcPaint(leftAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 2), getArcPaint(leftAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 3), getArcPaint(0));
        } else if (leftAmplitudeGuidance == 3) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 1), getArcPaint(leftAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 2), getArcPaint(leftAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 2, 3), getArcPaint(leftAmplitudeGuidance));
        }

        if (rightAmplitudeGuidance == 0) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 1), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 2), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 3), getArcPaint(0));
        } else if (rightAmplitudeGuidance == 1) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 1), getArcPaint(rightAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 2), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 3), getArcPaint(0));
        } else if (rightAmplitudeGuidance == 2) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 1), getArcPaint(rightAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 2), getArcPaint(rightAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 3), getArcPaint(0));
        } else if (rightAmplitudeGuidance == 3) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 1), getArcPaint(rightAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 2), getArcPaint(rightAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 0, 3), getArcPaint(rightAmplitudeGuidance));
        }

        if (downAmplitudeGuidance == 0) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 1), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 2), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 3), getArcPaint(0));
        } else if (downAmplitudeGuidance == 1) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 1), getArcPaint(downAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 2), getArcPaint(0));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 3), getArcPaint(0));
        } else if (downAmplitudeGuidance == 2) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 1), getArcPaint(downAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 2), getArcPaint(downAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 3), getArcPaint(0));
        } else if (downAmplitudeGuidance == 3) {
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 1), getArcPaint(downAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 2), getArcPaint(downAmplitudeGuidance));
            canvas.drawPath(getAmplitudeGuidancePath(canvas, 1, 3), getArcPaint(downAmplitudeGuidance));
        }

        Logger.debug("MaskView", "[drawAmplitudeGuidance] ... end");
    }

    public interface ScaleCallback {
        void onScaleStart();

        void onScaleEnd();
    }
}
