/*
 * Adds a draggable floating view to a given parent and forwards its taps to a listener, but
 * ignores taps while a TriverAnalyzerActivity is started. The two methods differ only in where the
 * view first appears. createEnvFloatView offsets it from the top by twice its measured width, and
 * createFloatView places it at the right edge, halfway down the display. Both methods share the
 * static drag state and the isAnalyzerShow flag. Each call also registers another lifecycle
 * callback on the Application that keeps that flag up to date.
 */
package com.alibaba.triver.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FloatViewUtil {

    /**
     * Static, so it is shared by every floating view created here; each ACTION_DOWN resets it, so
     * the state applies only to the current gesture.
     */
    static boolean isReadyToMove;
    static float beginX;
    static float beginY;
    /**
     * Set while a TriverAnalyzerActivity is between started and stopped; click handlers check it
     * and drop taps during that time.
     */
    private static boolean isAnalyzerShow;

    public static boolean isCreated = false;
    /**
     * The drag handler casts the view's layout params to FrameLayout.LayoutParams, so rootView is
     * expected to keep that type, as a FrameLayout does.
     */
    public static void createEnvFloatView (final Application context, final int layId, final ViewGroup rootView,
                                           final View.OnClickListener buttonOnClickListener) {
        FrameLayout.LayoutParams params;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        //布局参数
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        //获取浮动窗口视图所在布局
        final View mFloatLayout = LayoutInflater.from(context).inflate(layId, null);
        rootView.addView(mFloatLayout, params);
        // An UNSPECIFIED measure gives the view's natural size before layout; that size sets the
        // initial offset and centres the view under the finger during drags.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //设置窗口初始位置
        params.topMargin = mFloatLayout.getMeasuredWidth() * 2;

        //设置监听浮动窗口的触摸移动
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                switch(action){
                    case MotionEvent.ACTION_DOWN:
                        beginX = event.getRawX();
                        beginY = event.getRawY();
                        isReadyToMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A gesture becomes a drag once the finger moves more than 20 raw pixels
                        // on either axis; a move of 15 in x and 25 in y crosses the line because y
                        // exceeds 20.
                        if(Math.abs(event.getRawY()-beginY) > 20 || Math.abs(event.getRawX()-beginX) > 20)
                        {
                            isReadyToMove = true;
                        }
                        break;
                }
                // Returning true consumes the event, so a gesture that turned into a drag does not
                // also fire the click; returning false lets the view's own handling report a tap.
                if(isReadyToMove)
                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatLayout.getLayoutParams();
                    //更新浮动窗口位置参数
                    params.leftMargin=(int) event.getRawX() - mFloatLayout.getMeasuredWidth()/2;
                    params.topMargin=(int) event.getRawY() - mFloatLayout.getMeasuredHeight()/2-25;

                    mFloatLayout.setLayoutParams(params);
                    return true;
                }
                return false;
            }
        });

        //点击浮动窗口事件
        final WeakReference<View.OnClickListener> clickListener = new WeakReference<View.OnClickListener>(buttonOnClickListener);
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped while the analyzer activity is showing, so it is not opened
                // twice.
                if (null != clickListener && !isAnalyzerShow) {
                    View.OnClickListener listener = clickListener.get();
                    if (null == listener) {
                        buttonOnClickListener.onClick(view);
                    } else {
                        listener.onClick(view);
                    }
                }
            }
        });
        // Registers a new callback on every call, so creating several floating views adds one
        // callback each.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof TriverAnalyzerActivity) {
                    isAnalyzerShow = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof TriverAnalyzerActivity) {
                    isAnalyzerShow = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Same drag, click and lifecycle rules as createEnvFloatView; only the starting position
     * differs.
     */
    public static void createFloatView (final Application context, final int layId, final ViewGroup rootView,
                                        final View.OnClickListener buttonOnClickListener) {
        FrameLayout.LayoutParams params;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        //布局参数
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        //获取浮动窗口视图所在布局
        final View mFloatLayout = LayoutInflater.from(context).inflate(layId, null);
        rootView.addView(mFloatLayout, params);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //设置窗口初始位置
        params.leftMargin = windowManager.getDefaultDisplay().getWidth() - mFloatLayout.getMeasuredWidth();
        params.topMargin = windowManager.getDefaultDisplay().getHeight() / 2;
        //设置监听浮动窗口的触摸移动
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                switch(action){
                    case MotionEvent.ACTION_DOWN:
                        beginX = event.getRawX();
                        beginY = event.getRawY();
                        isReadyToMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(Math.abs(event.getRawY()-beginY) > 20 || Math.abs(event.getRawX()-beginX) > 20)
                        {
                            isReadyToMove = true;
                        }
                        break;
                }
                // As in createEnvFloatView, following the finger only after the 20 pixel threshold
                // keeps short taps working as clicks.
                if(isReadyToMove)
                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatLayout.getLayoutParams();
                    //更新浮动窗口位置参数
                    params.leftMargin=(int) event.getRawX() - mFloatLayout.getMeasuredWidth()/2;
                    params.topMargin=(int) event.getRawY() - mFloatLayout.getMeasuredHeight()/2-25;
                    mFloatLayout.setLayoutParams(params);
                    return true;
                }
                return false;
            }
        });

        //点击浮动窗口事件
        final WeakReference<View.OnClickListener> clickListener = new WeakReference<View.OnClickListener>(buttonOnClickListener);
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener && !isAnalyzerShow) {
                    View.OnClickListener listener = clickListener.get();
                    if (null == listener) {
                        buttonOnClickListener.onClick(view);
                    } else {
                        listener.onClick(view);
                    }
                }
            }
        });

        // Keeps isAnalyzerShow in step with the analyzer activity for this view's click handler.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof TriverAnalyzerActivity) {
                    isAnalyzerShow = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof TriverAnalyzerActivity) {
                    isAnalyzerShow = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
