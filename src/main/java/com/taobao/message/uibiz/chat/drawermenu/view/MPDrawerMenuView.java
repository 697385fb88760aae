/*
 * Shows a bottom drawer whose content comes from a JSON payload. render reads the state string,
 * inflates the layout once, fills the title and body, and slides the panel up. Dismissing slides
 * it down, destroys the web view and sends a FINISH_DRAWER local broadcast. The template id picks
 * the body: a dynamically inflated view, or a web view that loads a URL or an HTML string. Link
 * taps and JS prompts in the web view become BubbleEvents passed to dispatch. The flags inflated,
 * isShowing and isAnimationShown are shared by render, showMenu, dismissMenu and destroyWebView to
 * keep these steps in order.
 */
package com.taobao.message.uibiz.chat.drawermenu.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuState;
import com.taobao.message.uibiz.chat.drawermenu.presenter.MPDrawerMenuPresenter;
import com.taobao.wangxin.inflater.data.util.DensityUtil;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;
import com.taobao.wangxin.inflater.flex.view.box.RoundedRelativeLayout;
import com.taobao.wangxin.inflater.h5.view.HybridWebChromeClient;
import com.taobao.wangxin.inflater.h5.view.HybridWebViewClient;
import com.taobao.wangxin.inflater.h5.view.OnWebviewTitleReceivedListener;
import com.taobao.wangxin.inflater.h5.view.XBHybridWebView;

import java.util.HashMap;

public class MPDrawerMenuView extends BaseReactView<MPDrawerMenuState> implements View.OnClickListener, OnWebviewTitleReceivedListener {
    private static final String TAG = "MPDrawerMenuView";

    private RoundedRelativeLayout contentContainer;
    private RoundedRelativeLayout menuContainer;
    private TextView menuTitle;
    private XBHybridWebView mWebView;
    private FrameLayout container;
    private Context context;

    /**
     * Set true when the show slide ends and false when the dismiss slide ends. While it is true,
     * showMenu does nothing.
     */
    private boolean isAnimationShown = false;
    /**
     * Set true when the show slide starts and false when the dismiss slide starts. Because
     * translationYBy moves relative to the current offset, this guard stops the panel from sliding
     * twice in one direction.
     */
    private boolean isShowing;
    /**
     * Cleared by destroyWebView, so the next render inflates the layout again and gets a new web
     * view.
     */
    private boolean inflated = false;
    /**
     * Built the first time a template needs it, then reused on later renders.
     */
    private DynamicInflater dynamicInflater;

    private MPDrawerMenuPresenter mpDrawerMenuPresenter;

    public MPDrawerMenuView(MPDrawerMenuPresenter presenter) {
        mpDrawerMenuPresenter = presenter;
    }

    @Override
    protected View createView(@NonNull RuntimeContext context, @NonNull ViewGroup rootView) {
        // The container starts empty. inflate adds the drawer layout to it on the first render.
        this.context = context.getContext();
        container = new FrameLayout(this.context);
        return container;
    }

    /**
     * It also resets inflated, since the layout can't be reused without its web view. The next
     * inflate removes every child of container before adding a fresh one.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            inflated = false;
            mWebView.setWebviewTitleReceivedListener(null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void dismissMenu() {
        if (contentContainer != null) {
            if (isShowing) {
                isShowing = false;
                // Slides down by 447 dp, the same distance showMenu slides up, so each show and
                // dismiss pair puts the panel back at its starting offset.
                contentContainer.animate().translationYBy(DensityUtil.dip2px(context, 447))
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(300)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The web view is destroyed only after the slide ends, so its
                                // content stays visible during the animation. The broadcast then
                                // tells local listeners that the drawer is gone.
                                isAnimationShown = false;
                                destroyWebView();
                                Intent intent = new Intent("FINISH_DRAWER");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                isAnimationShown = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .start();
            }
        }
    }

    private void dispatchActionEvent(String actionUrl) {
        // The action URL is sent upward under the MPMParamDrawerActionUrl key. The web view client
        // calls this after it rewrites or filters the link.
        BubbleEvent bubbleEvent = new BubbleEvent("MPMEventDrawerUrlActionClick");
        bubbleEvent.data = new HashMap<>(1);
        bubbleEvent.data.put("MPMParamDrawerActionUrl", actionUrl);
        dispatch(bubbleEvent);
    }

    private void generateView(Bundle payload) {
        // The plain title is set first, so it stays if the content JSON is missing or malformed.
        // The header title below replaces it when parsing gets that far.
        String title = payload.getString("EXTRA_TITLE");
        menuTitle.setText(title);
        String content = payload.getString("EXTRA_CONTENT");
        // A missing object anywhere in the chain (content, header, template or data) ends in the
        // NullPointerException caught below. Whatever was set before that point stays on screen.
        try {
            JSONObject view = JSON.parseObject(content);
            JSONObject header = view.getJSONObject("header");
            String headerTitle = header.getString("title");
            menuTitle.setText(headerTitle);
            JSONObject template = view.getJSONObject("template");
            // getLongValue gives 0 when id is absent. That matches no branch, so the body stays
            // empty.
            long id = template.getLongValue("id");
            JSONObject data = template.getJSONObject("data");
            if (id == 20014) {//dx图文
                // The dynamic template has no web content, so the web view is hidden and the
                // inflated view is added into menuContainer.
                mWebView.setVisibility(View.GONE);
                if (dynamicInflater == null) {
                    DynamicInflaterBuilder dynamicInflaterBuilder = new DynamicInflaterBuilder(context);
                    dynamicInflater = dynamicInflaterBuilder.build();
                }
                if (dynamicInflater != null) {
                    menuContainer.addView(dynamicInflater.inflate(data.toString()));
                }

            } else if (id == 20001) {//网页
                // Both web branches need a text key. Without it, the web view keeps the visibility
                // it already had.
                if (data.containsKey("text")) {
                    String url = data.getString("text");
                    mWebView.loadUrl(url);
                    mWebView.setVisibility(View.VISIBLE);
                }
            } else if (id == 20002) { //富文本
                if (data.containsKey("text")) {
                    String url = data.getString("text");
                    // With a null base URL and a null history URL, the string is shown as inline
                    // HTML and not fetched.
                    mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException | NullPointerException e) {
            MessageLog.e(TAG, "generateView:", e);
        }
    }

    /**
     * Runs once per web view lifetime. It wires the close button, outside-tap handling and the
     * clients, then sets the web view to software layering with no caching.
     */
    private void inflate() {
        if (!inflated) {
            container.removeAllViews();
            View drawerMenu = LayoutInflater.from(context).inflate(R.layout.mp_drawer_menu, container, false);
            contentContainer = (RoundedRelativeLayout) drawerMenu.findViewById(R.id.mp_drawer_content_container);
            menuContainer = (RoundedRelativeLayout) drawerMenu.findViewById(R.id.mp_drawer_menu_container);
            menuTitle = (TextView) drawerMenu.findViewById(R.id.mp_drawer_menu_title_center_tv);
            mWebView = (XBHybridWebView) drawerMenu.findViewById(R.id.mp_drawer_content_webview);
            View closeV = drawerMenu.findViewById(R.id.mp_drawer_menu_title_left_iv);
            // One Rect is allocated and reused for every touch event.
            final Rect rect = new Rect();
            drawerMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches outside the content panel's hit rect dismiss the drawer and are
                    // consumed. Touches inside return false, so normal handling goes on.
                    contentContainer.getHitRect(rect);
                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        dismissMenu();
                        return true;
                    }
                    return false;
                }
            });
            closeV.setOnClickListener(this);
            mWebView.setWebviewTitleReceivedListener(this);
            mWebView.setWebViewClient(new CustomHybridWebViewClient(context));
            mWebView.setWebChromeClient(new CustomHybridWebChromeClient());
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setAppCacheEnabled(false);

            drawerMenu.setOnClickListener(this);

            container.addView(drawerMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflated = true;
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onClick(View v) {
        // A click on the view returned by getView, or on the close icon, dismisses the drawer.
        if (v.equals(getView())) {
            dismissMenu();
        } else if (v.getId() == R.id.mp_drawer_menu_title_left_iv) {
            dismissMenu();
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        // Only non-empty page titles replace the header title. Once a loaded page reports its
        // title, it overrides the one from the JSON.
        if (!TextUtils.isEmpty(s)) {
            menuTitle.setText(s);
        }
    }

    @Override
    protected void render(View rootView, @NonNull MPDrawerMenuState mpDrawerMenuState) {
        // show and showNeedInflate differ only in timing. The second waits 200 ms on the UI
        // handler before sliding, while the content is already filled in. Any state string other
        // than these three does nothing.
        if ("show".equals(mpDrawerMenuState.state)) {
            inflate();
            generateView(mpDrawerMenuState.payload);
            showMenu();
        } else if ("showNeedInflate".equals(mpDrawerMenuState.state)) {
            inflate();
            generateView(mpDrawerMenuState.payload);
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMenu();
                }
            }, 200);
        } else if ("dismiss".equals(mpDrawerMenuState.state)) {
            dismissMenu();
        }
    }

    private void showMenu() {
        if (contentContainer != null) {
            // Both flags must be false. A second show before a dismiss finishes therefore does
            // nothing.
            if (!isAnimationShown && !isShowing) {
                isShowing = true;
                contentContainer.animate().translationYBy(-DensityUtil.dip2px(context, 447))
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(300)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                MessageLog.i(TAG, "onAnimationStart");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Redraws the panel at its final position after the translation.
                                contentContainer.postInvalidate();
                                isAnimationShown = true;
                                MessageLog.i(TAG, "onAnimationEnd");
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                isAnimationShown = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .start();
            }
        }
    }

    private class CustomHybridWebViewClient extends HybridWebViewClient {
        CustomHybridWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            WebView.HitTestResult result = webView.getHitTestResult();
            int hitType = result.getType();
            if (hitType == 7 || hitType == 8) {

                if (s.startsWith("http://") || s.startsWith("https://")) {
                    s = "wangx://h5/autologinopen?url=" + Uri.encode(s);
                }
                dispatchActionEvent(s);
                // Returning true stops the web view from navigating itself, so only the dispatched
                // event acts on the link.
                return true;
            } else if (hitType == 0) {
                if (s.startsWith("wangx://")) {
                    dispatchActionEvent(s);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }
    }

    private class CustomHybridWebChromeClient extends HybridWebChromeClient {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The message is read as a URI whose query parameter holds URL-encoded JSON. Any JSON
            // that parses is confirmed and handled, but only the event sendCard dispatches the
            // whole object as MPMParamDrawerSendData.
            if (!TextUtils.isEmpty(message)) {
                Uri uri = Uri.parse(message);
                String schema = uri.getQueryParameter("query");
                try {
                    // A missing query parameter, or text that isn't JSON, ends in one of the
                    // caught exceptions and falls through to the cancel below.
                    JSONObject jsonObject = JSON.parseObject(Uri.decode(schema));
                    String event = jsonObject.getString("event");
                    if (TextUtils.equals(event, "sendCard")) {
                        BubbleEvent bubbleEvent = new BubbleEvent("MPMEventDrawerSendDataAction");
                        bubbleEvent.data = new HashMap<>(1);
                        bubbleEvent.data.put("MPMParamDrawerSendData", jsonObject);
                        dispatch(bubbleEvent);
                    }
                    result.confirm();
                    return true;
                } catch (JSONException | NullPointerException e) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "onJsPrompt: " + e);
                    }
                }
            }

            // Reached only for an empty message or one that failed to parse. The prompt is
            // cancelled and the base class then gets the call.
            result.cancel();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
