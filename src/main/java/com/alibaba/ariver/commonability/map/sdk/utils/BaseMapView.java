/*
 * Base FrameLayout that hosts a map from one of several SDKs, taken from the options or from
 * RVMapSDKUtils.getCurrentSDK(). It forwards lifecycle calls, child views and the map handle to an
 * IMapView kept in mSDKNode. Subclasses build that view in onCreateMapView, which every
 * constructor reaches through init; a failure there is caught, flagged and replaced by an error
 * text view. The view also records press state for gesture detection and reports creation time and
 * success once, on first attach to a window. It can also clamp its measured area to the window's
 * area.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.commonability.map.api.log.MapLog;
import com.alibaba.ariver.commonability.map.api.log.MapLogger;
import com.alibaba.ariver.commonability.map.api.uitls.RVMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapOptions;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

@SuppressLint("DisplayMetricsDetector")
public abstract class BaseMapView extends FrameLayout implements MapSDKContext, IMapSDKNode<IMapView> {

    private static final String TAG = "BaseMapView";

    /**
     * Wall-clock bounds around onCreateMapView in init; their difference is logged as the
     * createMap cost.
     */
    protected long mCreateBeginTime;
    protected long mCreateEndTime;
    /**
     * Set only when onCreateMapView throws; it triggers the error view and makes renderMap report
     * code 2.
     */
    protected boolean mCreateMapFailed;
    protected boolean mPressed;// 元素是否处于按下状态
    /**
     * Down time of the latest ACTION_DOWN, recorded only while mDetectGesture is true.
     */
    protected long mPressedTime;
    protected boolean mDetectGesture;// 是否需要采集手势事件

    protected MapSDKContext.MapSDK mMapSDK;
    protected IMapView mSDKNode;
    /**
     * Wrapper around the SDK map, created lazily and cached after the first successful getMap
     * call.
     */
    protected RVAMap mAMap;
    protected RVAMapOptions mMapOptions;

    // 标记创建地图的日志是否上报过了
    private boolean mCreateMapTracked;
    /**
     * When true, onMeasure shrinks the view so its area does not exceed the area of the Activity's
     * decor view.
     */
    private boolean mMatchScreenSize;// 用来规避地图大小超出屏幕范围

    public BaseMapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The options are stored before init runs, so the SDK choice comes from them rather than from
     * RVMapSDKUtils.getCurrentSDK().
     */
    public BaseMapView(Context context, RVAMapOptions options) {
        super(context);
        mMapOptions = options;
        init(context, null, 0);
    }

    /**
     * Returns the decor view only when the context is an Activity that has a window; otherwise
     * null, which makes onMeasure skip its size clamp.
     */
    private View getDecorView() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView();
    }

    private void showMapErrorMessage() {
        // Clears any partly built map children so only the error message fills the view.
        removeAllViews();

        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(0xffe1dddc);
        textView.setTextColor(0xff565656);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setText("地图加载失败，请稍后再试。");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        textView.setLayoutParams(layoutParams);

        addView(textView);
    }

    /**
     * This helper and the child-view getters below act on the SDK map view, not on this
     * FrameLayout. They do nothing, or return null or 0, while mSDKNode is null.
     */
    public void addTargetView(View child, ViewGroup.LayoutParams params) {
        if (mSDKNode != null) {
            mSDKNode.addView(child, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change state; other actions leave mPressed
        // as is. The event is passed on to the normal dispatch in every case.
        if (mDetectGesture) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mPressed = true;
                    mPressedTime = ev.getDownTime();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mPressed = false;
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public RVAMap getMap() {
        // If the SDK view or its map is missing, mAMap stays null and the lookup is retried on the
        // next call.
        if (mAMap == null) {
            IAMap aMap = mSDKNode != null ? mSDKNode.getMap() : null;
            if (aMap != null) {
                mAMap = new RVAMap(aMap);
            }
        }
        return mAMap;
    }

    @Override
    public MapSDKContext.MapSDK getMapSDK() {
        return mMapSDK;
    }

    public long getPressedTime() {
        return mPressedTime;
    }

    public View getTargetChildAt(int index) {
        if (mSDKNode != null) {
            return mSDKNode.getChildAt(index);
        }
        return null;
    }

    public int getTargetChildCount() {
        if (mSDKNode != null) {
            return mSDKNode.getChildCount();
        }
        return 0;
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Options take precedence over RVMapSDKUtils.getCurrentSDK(), and a value already set is
        // kept.
        if (mMapSDK == null) {
            mMapSDK = mMapOptions != null ? mMapOptions.getMapSDK() : RVMapSDKUtils.getCurrentSDK();
        }
        mCreateBeginTime = System.currentTimeMillis();
        // Catching Throwable means even an Error from the SDK ends in mCreateMapFailed and the
        // error view rather than leaving the constructor; mCreateEndTime is set either way.
        try {
            onCreateMapView(context, attrs, defStyleAttr);
        } catch (Throwable ex) {
            mCreateMapFailed = true;
            RVLogger.e(TAG, ex);
            showMapErrorMessage();
        }
        mCreateEndTime = System.currentTimeMillis();
    }

    @Override
    public boolean is2dMapSdk() {
        return mMapSDK == MapSDK.AMap2D;
    }

    @Override
    public boolean is3dMapSdk() {
        return mMapSDK == MapSDK.AMap3D;
    }

    public boolean isCreateMapFailed() {
        return mCreateMapFailed;
    }

    @Override
    public boolean isGoogleMapSdk() {
        return mMapSDK == MapSDK.Google;
    }

    public boolean isMatchScreenSize() {
        return mMatchScreenSize;
    }

    @Override
    public boolean isPressed() {
        return mPressed;
    }

    @Override
    public boolean isWebMapSdk() {
        return mMapSDK == MapSDK.WebMap;
    }

    public void loadWorldVectorMap(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.loadWorldVectorMap(visible);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 首次挂载到窗口时上报创建地图的日志
        if (!mCreateMapTracked) {
            mCreateMapTracked = true;
            try {
                Context context = getContext();
                String rvAppId = RVMapUtils.getTopAppId();

                // 创建地图耗时
                MapLog.Builder mapPerfBuilder = new MapLog.Builder(context);
                mapPerfBuilder.setPerfTag();
                mapPerfBuilder.setAppId(rvAppId);
                mapPerfBuilder.setPerfEvent("createMap");
                // For example, init starting at 1000 ms and ending at 1250 ms logs a cost of
                // "250".
                mapPerfBuilder.setPerfCost(String.valueOf(mCreateEndTime - mCreateBeginTime));
                mapPerfBuilder.setMap2d(is2dMapSdk() ? "1" : "0");
                MapLogger.expose(mapPerfBuilder.build());

                // 地图生成
                MapLog.Builder mapSuccessRateBuilder = new MapLog.Builder(context);
                mapSuccessRateBuilder.setBusinessTag();
                mapSuccessRateBuilder.setAppId(rvAppId);
                mapSuccessRateBuilder.setEvent("renderMap");
                // Code "1" means onCreateMapView returned normally; "2" means it threw.
                mapSuccessRateBuilder.setCode(mCreateMapFailed ? "2" : "1");
                mapSuccessRateBuilder.setTiny("2");
                // The type is the SDK reported by the map view itself, or an empty string when
                // there is no view.
                mapSuccessRateBuilder.setType(String.valueOf(mSDKNode != null ? (Object) mSDKNode.getMapSDK() : ""));
                MapLogger.expose(mapSuccessRateBuilder.build());
            } catch (Exception ex) {
                RVLogger.e(TAG, ex);
            }
        }
    }

    /**
     * The lifecycle calls here and below are forwarded only while mSDKNode is set; otherwise they
     * do nothing.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mSDKNode != null) {
            mSDKNode.onCreate(savedInstanceState);
        }
    }

    public void onDestroy() {
        if (mSDKNode != null) {
            mSDKNode.onDestroy();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mMatchScreenSize) {
            return;
        }

        View decorView = getDecorView();
        if (decorView == null) {
            return;
        }

        int displayWidth = decorView.getWidth();
        int displayHeight = decorView.getHeight();
        int displaySize = displayWidth * displayHeight;
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        int measureSize = measureWidth * measureHeight;

        // The check compares areas, not sides. In a 1080x2340 window (area 2,527,200), a 1080x3000
        // measure is clamped, but a 2000x500 one (area 1,000,000) is left alone.
        if (displaySize > 0 && measureSize > displaySize) {
            RVLogger.d(TAG, "measure size overflow: " + measureWidth + "," + measureHeight + " > " + displayWidth + "," + displayHeight);
            // If the view is wider than the window, it takes the window's width and the height
            // equal to area divided by width, which is the window height. Otherwise it keeps its
            // width and takes the height that gives the window's area, by integer division. For
            // example, 900x3000 in a 1080x2340 window becomes 900x2808.
            if (measureWidth > displayWidth) {
                measureWidth = displayWidth;
                measureHeight = displaySize / displayWidth;
            } else {
                measureHeight = displaySize / measureWidth;
            }
            // The children were measured by super.onMeasure against the larger size, so they are
            // measured again with the exact clamped size.
            setMeasuredDimension(measureWidth, measureHeight);
            measureChildren(
                    MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY)
            );
            RVLogger.d(TAG, "fix measure size after overflow: " + measureWidth + "," + measureHeight);
        }
    }

    public void onPause() {
        if (mSDKNode != null) {
            mSDKNode.onPause();
        }
    }

    public void onResume() {
        if (mSDKNode != null) {
            mSDKNode.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mSDKNode != null) {
            mSDKNode.onSaveInstanceState(outState);
        }
    }

    /**
     * Called from init during construction, before subclass field initializers have run. The rest
     * of the class reads the created view from mSDKNode, and a throw here becomes the error view.
     */
    protected abstract void onCreateMapView(Context context, AttributeSet attrs, int defStyleAttr);

    public void removeTargetView(View child) {
        if (mSDKNode != null) {
            mSDKNode.removeView(child);
        }
    }

    public void setCreateMapTracked(boolean createMapTracked) {
        mCreateMapTracked = createMapTracked;
    }

    public void setDetectGesture(boolean detectGesture) {
        mDetectGesture = detectGesture;
    }

    public void setMatchScreenSize(boolean matchScreenSize) {
        mMatchScreenSize = matchScreenSize;
    }

    @Override
    public IMapView getSDKNode() {
        return mSDKNode;
    }

}
