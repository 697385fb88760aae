/*
 * Native animation module driven by JS. animate parses the options, finds the target node's view,
 * and runs executePropertyAnimator, which plays width, height, background colour, opacity and
 * centre offset together in an AnimatorSet. Rotate, scale and translate go to
 * executeViewAnimation, which runs a view Animation on its own schedule. The last transform values
 * for each node id are kept in a static SparseArray, so the next transform starts where the
 * previous one ended. When the property animations end, the "complete" transition is applied
 * instantly and the success callback is invoked.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.module.animation.HeightAnimator;
import com.taobao.tao.flexbox.layoutmanager.module.animation.WidthAnimator;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class AnimationModule implements TNodeActionService.IActionServiceNativeModule {

    /**
     * Keyed by node id and shared by all engines; entries are only removed by clear. View
     * animations with fillAfter leave the view's own properties unchanged, so these records hold
     * the transform values the view was last animated to.
     */
    private static SparseArray<ViewAnimationRecord> mViewAnimationRecords = new SparseArray<>();

    public static class ViewAnimationRecord {
        public float rotation;
        public float scaleX;
        public float scaleY;
        public float translationX;
        public float translationY;

        /**
         * Snapshot of the view's current properties, used as start values the first time a node id
         * is transformed.
         */
        public ViewAnimationRecord(View targetView) {
            this.rotation = targetView.getRotation();
            this.scaleX = targetView.getScaleX();
            this.scaleY = targetView.getScaleY();
            this.translationX = targetView.getTranslationX();
            this.translationY = targetView.getTranslationY();
        }
    }

    public static class AnimationTransition implements Serializable {

        /**
         * Marks width or height as not requested, so no size animator is built for it.
         */
        public static final int INVALID_VALUE = -1;

        public int width = INVALID_VALUE;
        public int height = INVALID_VALUE;
        /**
         * Defaults to fully opaque, so the alpha animator always runs and fades to 1 when opacity
         * is omitted.
         */
        public float opacity = 1f;
        public String backgroundColor;
        public String centerOffset;
        public Transform transform;

        public PointF parseCenterOffset() {
            return string2Point(centerOffset);
        }
    }

    public static class Transform implements Serializable {

        // rotation rotateZ
        public float rotate;

        /**
         * Read by string2Point, so "2,0.5" scales x and y separately, and a single "1.5" scales
         * both.
         */
        public String scale;
        public String translate;

        public PointF parseScaleValue() {
            return string2Point(scale);
        }

        public PointF parseTranslateValue() {
            return string2Point(translate);
        }
    }

    public static class Options implements Serializable {

        public String type;
        /**
         * Milliseconds; it is also used for the view animations, while delay is applied through
         * postDelayed there.
         */
        public long duration;
        public long delay;
        public boolean needLayout = false;
        /**
         * Used only as the repeat count of the rotate, scale and translate animations, not the
         * property animators.
         */
        public int repeat = 0;
        /**
         * A non-zero id overrides the target argument.
         */
        public int id;

        public AnimationTransition styles;
        public AnimationTransition complete;
    }

    @Keep
    public static void animate(final TNodeActionService.TNodeModuleActionContext context) {
        Object data = context.args;
        if (data instanceof JSONObject) {

            final JSONObject rawObject = (JSONObject) data;
            int target = rawObject.getInteger("target");
            final Options options = JSON.parseObject(rawObject.getString("options"), Options.class);
            final int targetId = options.id != 0 ? options.id : target;
            final View view = context.engine.findNodeById(targetId).getView();
            // Without a view nothing is animated, and the callback fails with NO_TARGET_VIEW and
            // succeed false.
            if (view == null) {
                JSONObject errorData = new JSONObject();
                errorData.put("succeed", false);
                TNodeActionService.ActionServiceError error = new TNodeActionService.ActionServiceError("NO_TARGET_VIEW", "Could not find target view in TNodeEngine", errorData);
                context.callback.onFail(context, error);
                return;
            }
            // Only styles is played here; complete is applied when these animators end.
            executePropertyAnimator(context, view, options, options.styles, targetId, false);

        }
    }

    private static void executePropertyAnimator(final TNodeActionService.TNodeModuleActionContext context, final View view,
                                                final Options options, AnimationTransition transition, final int viewId, final boolean instantMode) {
        // A null transition returns before any listener is attached, so no callback comes from
        // this call.
        if (transition == null) {
            return;
        }
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(getInterpolatorByType(options.type));
        // Instant mode is used for the complete transition and jumps to the end values with no
        // delay.
        animatorSet.setDuration(instantMode ? 0 : options.duration);
        animatorSet.setStartDelay(instantMode ? 0 : options.delay);
        List<Animator> animators = new ArrayList<>();
        if (transition.width != AnimationTransition.INVALID_VALUE) {
            WidthAnimator widthAnimator = new WidthAnimator(view, view.getWidth(), ResUtil.toPixel(context.getContext(), transition.width));
            animators.add(widthAnimator.createAnimator());
        }
        if (transition.height != AnimationTransition.INVALID_VALUE) {
            HeightAnimator heightAnimator = new HeightAnimator(view, view.getHeight(), ResUtil.toPixel(context.getContext(), transition.height));
            animators.add(heightAnimator.createAnimator());
        }
        // support backgroundColor animation
        Drawable backgroundDrawable = view.getBackground();
        // ofArgb needs API 21, and the start colour can only be read from a ColorDrawable
        // background; otherwise the colour change is skipped.
        if (!TextUtils.isEmpty(transition.backgroundColor) && Build.VERSION.SDK_INT >= 21 && backgroundDrawable != null && backgroundDrawable instanceof ColorDrawable) {
            animators.add(ObjectAnimator.ofArgb(view, "backgroundColor", ((ColorDrawable) backgroundDrawable).getColor(), Color.parseColor(transition.backgroundColor)));
        }
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), transition.opacity);
        animators.add(alphaAnimator);

        // The offset is relative: for example, a current translationX of 10 with offset x 4
        // animates from 10 to 10 plus toPixel(4). The cast drops fractions, so 3.7 becomes 3.
        PointF pointF = transition.parseCenterOffset();
        if (pointF != null) {
            float originX = view.getTranslationX();
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "translationX", originX, originX + ResUtil.toPixel(context.getContext(), (int) pointF.x));
            float originY = view.getTranslationY();
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "translationY", originY, originY + ResUtil.toPixel(context.getContext(), (int) pointF.y));
            animators.add(xAnimator);
            animators.add(yAnimator);
        }
        // Runs outside the AnimatorSet, so the success callback waits only for the property
        // animators.
        executeViewAnimation(view, options, transition.transform, viewId, instantMode);

        animatorSet.playTogether(animators);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Passing instantMode true stops the recursion, since the nested call's listener
                // skips complete.
                if (options.complete != null && !instantMode) {
                    executePropertyAnimator(context, view, options, options.complete, viewId, true);
                }
                JSONObject data = new JSONObject();
                data.put("succeed", true);
                context.callback.onSuccess(context, data);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public static void executeViewAnimation(final View view, final Options options, Transform transform, int viewId, final boolean instant) {

        if (transform == null) {
            return;
        }

        // true makes the children share the set's interpolator. fillAfter keeps the final frame,
        // and REVERSE makes repeated runs play back and forth.
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(instant ? 0 : options.duration);
        animationSet.setInterpolator(getInterpolatorByType(options.type));
        animationSet.setRepeatMode(Animation.REVERSE);
        animationSet.setFillAfter(true);

        // Start values come from the last transform for this id rather than from the view, so
        // chained transforms continue from their previous end values.
        ViewAnimationRecord record = mViewAnimationRecords.get(viewId);
        if (record == null) {
            record = new ViewAnimationRecord(view);
            mViewAnimationRecords.put(viewId, record);
        }

        // A rotate of 0 counts as no rotation, so this cannot animate back to 0 degrees. The
        // record is updated while the animation is built, before it plays.
        if (transform.rotate != 0f) {
            RotateAnimation rotateAnimation = new RotateAnimation(record.rotation, transform.rotate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            record.rotation = transform.rotate;
            rotateAnimation.setRepeatCount(options.repeat);
            animationSet.addAnimation(rotateAnimation);
        }
        PointF scaleValue = transform.parseScaleValue();
        if (scaleValue != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(record.scaleX, scaleValue.x, record.scaleY, scaleValue.y, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatCount(options.repeat);
            record.scaleX = scaleValue.x;
            record.scaleY = scaleValue.y;
            animationSet.addAnimation(scaleAnimation);
        }
        PointF translateValue = transform.parseTranslateValue();
        if (translateValue != null) {
            // Unlike centerOffset, this is an absolute target converted to pixels, not one added
            // to the current translation.
            PointF newTranslate = new PointF(ResUtil.toPixel(view.getContext(), (int) translateValue.x), ResUtil.toPixel(view.getContext(), (int) translateValue.y));
            TranslateAnimation translateAnimation = new TranslateAnimation(record.translationX, newTranslate.x, record.translationY, newTranslate.y);
            translateAnimation.setRepeatCount(options.repeat);
            record.translationX = newTranslate.x;
            record.translationY = newTranslate.y;
            animationSet.addAnimation(translateAnimation);
        }

        // The delay is applied by posting, because the AnimationSet gets no start offset.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(animationSet);
            }
        }, instant ? 0 : options.delay);

    }

    public static Interpolator getInterpolatorByType(String type) {
        Interpolator result = null;
        if (!TextUtils.isEmpty(type)) {
            // more specific names are checked before the plain "ease"
            if (type.contains("linear")) {
                result = new LinearInterpolator();
            } else if (type.contains("ease-in-out")) {
                result = new AccelerateDecelerateInterpolator();
            } else if (type.contains("ease-in")) {
                result = new AccelerateInterpolator();
            } else if (type.contains("ease-out")) {
                result = new DecelerateInterpolator();
            } else if (type.contains("ease")) {
                result = new DecelerateInterpolator();
            } else {
                result = new LinearInterpolator();
            }
        } else {
            result = new LinearInterpolator();
        }
        return result;
    }

    /**
     * Removes spaces, splits on commas and drops "px"; for example, "10px, 20px" gives (10,20) and
     * "5" gives (5,5). Parts after the second are ignored. Empty input or a parse failure returns
     * null, and callers treat null as no value.
     */
    public static PointF string2Point(String value) {
        if (!TextUtils.isEmpty(value)) {
            String replace = value.replaceAll(" ", "");
            String[] split = replace.split(",");
            PointF result;
            try {
                result = new PointF();
                result.x = Float.parseFloat(split[0].replace("px", ""));
                if (split.length >= 2) {
                    result.y = Float.parseFloat(split[1].replace("px", ""));
                } else {
                    result.y = result.x;
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Afterwards the next transform of each id starts from the view's current properties.
     */
    public static void clear() {
        mViewAnimationRecords.clear();
    }
}
