/*
 * Shows a pop-layer popup whose content is a Weex page, and keeps that page in step with the
 * host's lifecycle and events. init registers a tracking module once per process, checks that the
 * Weex JS framework is ready, and reads the config item's params JSON. It then creates a Weex
 * instance with a render listener and posts renderWeex to the main handler. Events that arrive
 * before the render succeeds are queued and replayed once it does. A change in screen dp size
 * destroys the instance and runs init again, and any failure goes through closeOnException, which
 * closes and tracks on the main thread.
 */
package com.daldafen.lite.component.poplayer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.factory.view.base.debug.DebugUtil;
import com.alibaba.poplayer.info.frequency.FrequencyManager;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.popcount.PopCountManager;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.track.UserTrackCommon;
import com.alibaba.poplayer.track.module.OnePopModule;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.daldafen.lite.component.poplayer.view.weextool.PopLayerWXSDKInstance;
import com.taobao.application.common.ApmManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 组件化后的POPLayer。weex的定制化处理。
 */
public class PopLayerWeexView extends PopLayerBaseView<View, HuDongPopRequest> {

    /**
     * Constant naming this view's type as "weex".
     */
    public static final String VIEW_TYPE = "weex";

    /**
     * Created in init only after params parse to a JSON object, and replaced on each re-init after
     * a screen size change; renderWeex returns early while it is null.
     */
    private PopLayerWXSDKInstance mInstance;

    /**
     * Set from elapsedRealtime when a render is issued; onRenderSuccess subtracts it to get the
     * load time.
     */
    private long mRenderStartTimeStamp = 0;
    /**
     * Reported by getInfo under LoadCostTimeMs.
     */
    private long mLoadCostTime = 0;
    /**
     * Set true in onRenderSuccess; while false, onReceiveEvent queues events instead of firing
     * them into the page.
     */
    private boolean mIsRenderDone = false;
    /**
     * Events as (name, params) pairs received before the render finished, replayed in arrival
     * order by onRenderSuccess.
     */
    private List<Pair<String, String>> mLostReceivedEvent = new ArrayList<>();

    public PopLayerWeexView(Context context) {
        super(context);
    }

    /**
     * Read from params by optString, so a missing key gives an empty string; renderWeex prefers
     * this inline source over weexUrl.
     */
    private String weexSource;
    private String weexUrl;

    /**
     * Static, so registration is attempted once per process for all views, and the flag is set
     * even when registration throws.
     */
    private static boolean isRegisterTrackingModule = false;

    /**
     * Runs the close, log and track on the main thread: it posts when called from another thread
     * and runs inline otherwise. A null code still becomes the string "null" in the close reason.
     */
    private void closeOnException(final PopRequest popRequest, final String code, final String message) {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        close(OnePopModule.OnePopLoseReasonCode.OnViewErrorClose, code + "", message, null);
                        PopLayerLog.log("containerLifeCycle", HuDongPopRequest.getUUID(popRequest), message);
                        UserTrackCommon.trackWeexError(popRequest, code, message);
                    } catch (Throwable throwable) {
                        PopLayerLog.log("PopLayerWeexView.closeOnException.Runnable.error.", throwable);
                    }
                }
            };
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post(runnable);
            } else {
                runnable.run();
            }
        } catch (Throwable e) {
            PopLayerLog.log("PopLayerWeexView.closeOnException error.", e);
        }
    }

    /**
     * Needs init to have created mInstance. Inline source is rendered under an id built from the
     * request uuid; otherwise the URL serves as both page name and URL. If both strings are empty
     * nothing is rendered, but the start timestamp is still recorded.
     */
    private void renderWeex() {
        try {
            if (null == mInstance) {
                PopLayerLog.log("PopLayerWeexView.renderWeex mInstance == null");
                return;
            }

            if (!TextUtils.isEmpty(weexSource)) {
                PopLayerLog.log("PopLayerWeexView.load weexSource: {%s}.", weexSource);
                String id = "poplayer weex view.uuid=" + HuDongPopRequest.getUUID(getPopRequest());
                mInstance.render(
                        id,
                        weexSource,
                        null, null, WXRenderStrategy.APPEND_ASYNC
                );
            } else if (!TextUtils.isEmpty(weexUrl)) {
                PopLayerLog.log("PopLayerWeexView.load url: {%s}.", weexUrl);
                mInstance.renderByUrl(
                        weexUrl,
                        weexUrl,
                        null, null, WXRenderStrategy.APPEND_ASYNC
                );
            }

            mRenderStartTimeStamp = SystemClock.elapsedRealtime();
        } catch (Throwable throwable) {
            PopLayerLog.log("PopLayerWeexView.renderWeex error.", throwable);
            // A synchronous failure here closes the popup with RENDER_MAIN_ERROR and the URL in
            // the message.
            closeOnException(getPopRequest(), "RENDER_MAIN_ERROR", "renderWeex.exception.weexurl=" + weexUrl);
        }
    }

    /**
     * Base cleanup runs first, then the Weex instance is told the activity is destroyed and the
     * inner view and close button are dropped; any exception is swallowed so teardown never
     * throws.
     */
    @Override
    public void destroyView() {
        super.destroyView();
        try {
            if (mInstance != null) {
                mInstance.onActivityDestroy();
            }
            mInnerView = null;
            removeCloseButton();
        } catch (Throwable e) {
        }
    }

    @Override
    public SpannableStringBuilder getInfo() {
        // Builds the debug text one labelled line at a time; if any step throws, an Error line is
        // appended and the lines already built are still returned.
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        try {
            final HuDongPopRequest request = getPopRequest();
            final BaseConfigItem configItem = request.getConfigItem();

            //UUID
            DebugUtil.appendInfo(ssb, "UUID", configItem.uuid, null, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The dialog uses the application context, so it needs an overlay window type:
                    // TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before.
                    AlertDialog ad = new AlertDialog.Builder(getContext().getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT)
                            .setMessage(configItem.toString())
                            .setTitle(String.format("Configuration Item for %s", configItem.uuid))
                            .create();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    ad.show();
                }
            });
            //ViewObject
            DebugUtil.appendInfo(ssb, "ViewObject", "PopLayerWeexView@" + Integer.toHexString(hashCode()), null, null);
            //LoadCostTimeMs
            DebugUtil.appendInfo(ssb, "LoadCostTimeMs", "" + mLoadCostTime, null, null);
            //PopTimes
            DebugUtil.appendInfo(ssb, "PopTimes", "" + PopCountManager.instance().getPopCountsFor(configItem.uuid, -1), null, null);
            //Frequency
            FrequencyManager.FrequencyInfo frequencyInfo = PopFrequencyInfoFileHelper.instance().getFrequencyInfo(getPopRequest().getConfigItem());
            // Pops in the current frequency index, left at 0 without info or entry; e.g. curFIndex
            // 2 with map {2:3} prints "curIndex=2,curIndexPopTimes=3".
            long curTimesInCurFIndex = 0;
            if (frequencyInfo != null) {
                if (frequencyInfo.popInfoMap.containsKey(frequencyInfo.curFIndex)) {
                    curTimesInCurFIndex = frequencyInfo.popInfoMap.get(frequencyInfo.curFIndex);
                }
            }
            DebugUtil.appendInfo(ssb, "Frequency", frequencyInfo != null ? "curIndex=" + frequencyInfo.curFIndex + ",curIndexPopTimes=" + curTimesInCurFIndex : "null", null, null);
            //WeexUrl
            DebugUtil.appendInfo(ssb, "WeexUrl", weexUrl, null, null);
            //Event
            DebugUtil.appendInfo(ssb, "Event", getPopRequest().getEvent().toString(), null, null);
        } catch (Throwable e) {
            DebugUtil.appendInfo(ssb, "Error", "getInfo Error.Message:" + e.getMessage(), null, null);
        }

        return ssb;
    }


    /**
     * Copies the top-level keys of a JSON object string into a map; nested objects and arrays stay
     * as org.json values. Null or empty input gives an empty map, malformed input is logged and
     * gives null. E.g. {"a":1} gives {a=1}.
     */
    public Map<String, Object> getMapForJson(String eventParams) {
        if (TextUtils.isEmpty(eventParams)) {
            return new HashMap<>();
        }

        try {
            JSONObject jsonObject = new JSONObject(eventParams);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, Object> resultMap = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                resultMap.put(key, value);
            }
            return resultMap;
        } catch (Exception exp) {
            PopLayerLog.log("PopLayerWeexView.getMapForJson error.", exp);
            return null;
        }
    }

    /**
     * Returns a JSON string with uuid, PopTimes and Event; with no request it is "{}", and on
     * error it holds whatever keys were put before the failure.
     */
    @Override
    public String getNativeNotifyInfo() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        try {
            if (getPopRequest() != null) {
                final HuDongPopRequest request = getPopRequest();
                final BaseConfigItem configItem = request.getConfigItem();
                jsonObject.put("uuid", configItem.uuid);
                //PopTimes
                jsonObject.put("PopTimes", "" + PopCountManager.instance().getPopCountsFor(configItem.uuid, -1));
                //Event
                jsonObject.put("Event", getPopRequest().getEvent().toString());
            }
        } catch (Throwable e) {
            PopLayerLog.log("getNativeNotifyInfo.error.", e);
        }
        return jsonObject.toJSONString();
    }


    @Override
    public void onActivityPaused() {
        try {
            super.onActivityPaused();

            //处理onActivityPaused
            if (mInstance != null) {
                // The background event is fired into the page before the instance itself is
                // paused.
                mInstance.fireGlobalEventCallback("WV.Event.APP.Background", new HashMap<String, Object>());
                PopLayerLog.log("send event:WV.Event.APP.Background");
                mInstance.onActivityPause();
            }
        } catch (Throwable e) {
            PopLayerLog.log("Weex onActivityPaused error", e);
        }
    }

    @Override
    public void onActivityResumed() {
        try {
            super.onActivityResumed();

            //处理onActivityResumed
            if (mInstance != null) {
                //WV.Event.APP.Active
                mInstance.fireGlobalEventCallback("WV.Event.APP.Active", new HashMap<String, Object>());
                PopLayerLog.log("send event:WV.Event.APP.Active");
                mInstance.onActivityResume();
            }
        } catch (Throwable e) {
            PopLayerLog.log("Weex onActivityResumed error", e);
        }
    }

    /**
     * Last known screen size in dp, seeded in init from the context's configuration and compared
     * in onConfigurationChanged.
     */
    private int mCurrentScreenWidthDp = 0;
    private int mCurrentScreenHeightDp = 0;

    /**
     * Re-renders only when the dp size differs from the stored one; rotating from 360x640 to
     * 640x360 triggers it, a change with the same sizes does nothing. A closed view is left alone.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            //检查当前是否已经关闭，如果是，则不进行任何处理。
            if (isClosed()) {
                PopLayerLog.log("PopLayerWeexView.onConfigurationChanged.but this view is closed.uuid=",
                        HuDongPopRequest.getUUID(mPopRequest));
                return;
            }

            if (newConfig != null) {
                if (newConfig.screenWidthDp != mCurrentScreenWidthDp
                        || newConfig.screenHeightDp != mCurrentScreenHeightDp) {
                    mCurrentScreenWidthDp = newConfig.screenWidthDp;
                    mCurrentScreenHeightDp = newConfig.screenHeightDp;

                    //以新的dp单位重新走一个渲染流程。
                    if (mInstance != null) {
                        // The old instance is destroyed before init builds and registers a fresh
                        // one.
                        mInstance.destroy();
                    }

                    //以最原始的入参，
                    init(getContext(), getPopRequest());
                }
            }
        } catch (Throwable throwable) {
            PopLayerLog.log("PopLayerWeexView.onConfigurationChanged.error.", throwable);
        }
    }

    /**
     * Before render success, events are queued; afterwards they are fired as global events with
     * params turned into a map. Replay from onRenderSuccess reaches the direct branch because the
     * flag is set first.
     */
    @Override
    public void onReceiveEvent(String eventName, String eventParams) {
        try {
            PopLayerLog.log("PopLayerWeexView.onReceiveEvent{%s,%s}.mIsRenderDone=%s", eventName,
                    eventParams, mIsRenderDone);
            if (!mIsRenderDone) {
                mLostReceivedEvent.add(new Pair<>(eventName, eventParams));
            } else {
                if (mInstance != null) {
                    // getMapForJson can return null for malformed params, and that null is passed
                    // on as it is.
                    mInstance.fireGlobalEventCallback(eventName, getMapForJson(eventParams));
                }
            }
        } catch (Throwable throwable) {
            PopLayerLog.log("PopLayerWeexView.onReceiveEvent error.", throwable);
        }
    }

    /**
     * Steps run in order: one-time module registration, framework check, params parse, instance
     * and listener setup, touch and alpha settings, dp capture, then a posted render.
     */
    @Override
    public void init(Context context, final HuDongPopRequest popRequest) {
        super.init(context, popRequest);

        //一次就好了。
        if (!isRegisterTrackingModule) {
            try {
                WXSDKEngine.registerModule("PopLayerTrackingEventModule", PopLayerTrackingEventModule.class);
            } catch (WXException e) {
                e.printStackTrace();
            }

            //被注册了就行了。
            isRegisterTrackingModule = true;
        }

        // Without an initialised JS framework the popup is closed at once and no instance is
        // created.
        if (!WXEnvironment.JsFrameworkInit) {
            closeOnException(popRequest, "WEEX_NOT_INIT", "weexNotInit");
            return;
        }

        // The view stays invisible while the Weex page loads.
        this.setVisibility(View.INVISIBLE);

        // params must parse to a JSON object; empty params return here before any instance is
        // created.
        JSONObject paramsJsonObject = null;
        try {
            String params = popRequest.getConfigItem().params;
            if (!TextUtils.isEmpty(params)) {
                JSONTokener jsonTokener = new JSONTokener(params);
                paramsJsonObject = (JSONObject) jsonTokener.nextValue();
            }
            if (null == paramsJsonObject) {
                return;
            }
        } catch (Throwable throwable) {
            PopLayerLog.log("PopLayerWeexView init fail.", throwable);
        }

        mInstance = new PopLayerWXSDKInstance(context);
        // A weak reference lets the instance reach this view without keeping it alive.
        mInstance.weexViewRef = new WeakReference<>(this);

        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                // A null root view cannot be shown, so the popup is closed with
                // RENDER_VIEW_CREATED_NULL.
                if (null == view) {
                    closeOnException(popRequest, "RENDER_VIEW_CREATED_NULL", "weexRenderOnViewCreatedViewIsNull");
                    return;
                }

                try {
                    if (view instanceof ViewGroup) {
                        // The page's first child is made transparent so only the page content
                        // covers the host screen.
                        View rootView = ((ViewGroup) view).getChildAt(0);
                        if (rootView != null) {
                            rootView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }

                    //如果已经存在weex的view了，那么把老的移除掉，并且放到新的里面。
                    if (null != mInnerView) {
                        // A view from an earlier render is removed so only one Weex view is ever
                        // attached.
                        removeView(mInnerView);
                        PopLayerLog.log("PopLayerWeexView.weexInstance.onViewCreated.mInnerView already been added.remove it.");
                    }

                    //移除关闭按钮，这时候是新的一个了。
                    removeCloseButton();
                    //save
                    mInnerView = view;

                    //these code must be there. because wx's root view is clickable=false.
                    //which means on the root view. it has not OnClickListener.
                    mInnerView.setClickable(true);

                    PopLayerLog.log("PopLayerWeexView.weexInstance.onViewCreated.");
                } catch (Throwable e) {
                    PopLayerLog.log("PopLayerWeexView.weexInstance.onViewCreated.error.", e);
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
                PopLayerLog.log("PopLayerWeexView.weexInstance.onRefreshSuccess: {%s,%s}.", width, height);
            }

            @Override
            public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
                // Weex render errors close the popup with Weex's own code and message.
                closeOnException(popRequest, errCode, msg);
            }

            // Attaches the inner view full-size, shows the close button if configured, marks
            // render done, replays queued events, and stores the load time.
            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
                try {
                    PopLayerLog.log("WeexTrackController.weexInstance.onRenderSuccess: {%s,%s}.", width, height);
                    // The inner view is attached here rather than in onViewCreated, so the page is
                    // added only after it rendered.
                    addView(mInnerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                            .LayoutParams.MATCH_PARENT));

                    showCloseButton(popRequest.getConfigItem().showCloseBtn);
                    mIsRenderDone = true;

                    if (!mLostReceivedEvent.isEmpty()) {
                        for (Pair<String, String> pair : mLostReceivedEvent) {
                            onReceiveEvent(pair.first, pair.second);
                        }
                    }

                    // Stored as a string of milliseconds; e.g. start at 1000 and success at 1350
                    // gives "350".
                    mPopRequest.getOnePopModule().loadTimeCost = (SystemClock.elapsedRealtime() - mRenderStartTimeStamp) + "";

                } catch (Throwable throwable) {
                    PopLayerLog.log("PopLayerWeexView.weexInstance.onRenderSuccess.error.", throwable);
                }
            }
        });

        //penetrate.
        setPenetrateAlpha((int)(popRequest.getConfigItem().modalThreshold * 255.0));

        setFindTextureSurfaceViewRectWhenTouch(popRequest.getConfigItem().enableSpecialViewTouchIntercept);

        setPopRequest(popRequest);

        //dp
        if (context != null) {
            try {
                if (context.getResources() != null && context.getResources().getConfiguration() != null) {
                    // Seeds the dp size so a later configuration change can tell whether the
                    // screen size really changed.
                    mCurrentScreenWidthDp = context.getResources().getConfiguration().screenWidthDp;
                    mCurrentScreenHeightDp = context.getResources().getConfiguration().screenHeightDp;
                }
            } catch (Throwable e) {
                PopLayerLog.log("PopLayerWeexView.getConfiguration.error.", e);
            }
        }

        try {
            weexSource = paramsJsonObject.optString("weexSource");
            weexUrl = paramsJsonObject.optString("weexUrl");
            // Posting to the main handler starts the render after init returns, on the main
            // thread.
            ApmManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    renderWeex();
                }
            });
        } catch (Throwable throwable) {
            PopLayerLog.log("PopLayerWeexView.createView error.", throwable);
        }
    }

}
