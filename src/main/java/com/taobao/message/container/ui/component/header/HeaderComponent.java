/*
 * Builds a page's navigation header and handles its click and update events. componentWillMount
 * wraps the HeaderWidget's custom view in a vertical LinearLayout. It either gives the widget the
 * activity's support action bar, or hides any action bar and puts a spacer the height of the
 * status bar above the view. It then applies the props through update. The public setters hand
 * their work to the widget, and calls made off the main looper are posted through MDCUtil. Click
 * bubble events first pass through intercept, which can rename them, and then through handleEvent,
 * which opens http/https links or finishes the activity. NotifyEvents from other components are
 * unpacked in onReceive into the same setters.
 */
package com.taobao.message.container.ui.component.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.Space;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.dynamic.util.SizeUtil;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.tao.util.SystemBarDecorator;

import java.util.HashMap;
import java.util.Map;

/**
 * Header component exported under NAME, which is also what getName returns. It keeps the widget
 * and its wrapping layout alive between the mount and later prop or notify updates.
 */
@ExportComponent(name = HeaderComponent.NAME, register = true, preload = true)
public class HeaderComponent extends AbsComponent<HeaderContract.Props> implements HeaderContract.Interface {
    public static final String TAG = "HeaderComponent";
    /**
     * Key used both in the export annotation and as the component name returned by getName.
     */
    public static final String NAME = "component.key.base.naviBar";
    /**
     * Runtime context's Context, set in componentWillMount. Both handleEvent and the non-AppCompat
     * branch cast it to Activity.
     */
    private Context mContext;
    /**
     * Root view returned by getUIView. It is null until componentWillMount builds it. The
     * immersive background setters paint this layout, including its status-bar spacer.
     */
    private LinearLayout mLinearLayout;
    /**
     * Created by the Context constructor or lazily in onCreate. Every setter dereferences it, so
     * one of those must run before any other call.
     */
    private HeaderWidget mWidget;
    /**
     * Runtime parameters that nav passes to URLUtil.bindParamWith$ together with each link it
     * opens.
     */
    private Bundle mClientParam;


    /**
     * Needs mWidget to be non-null, so with the no-arg constructor onCreate must come first. The
     * steps run in order: build the layout, choose the action bar mode, add the optional spacer,
     * attach the widget view, then apply the props.
     */
    @Override
    public void componentWillMount(HeaderContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        mClientParam = getRuntimeContext().getParam();
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        boolean useActionBar = props.isUseActionBar();
        // getSupportActionBar exists only on AppCompatActivity, so any other context falls back to
        // the self-drawn header whatever the props say.
        useActionBar = (!(mContext instanceof AppCompatActivity))?false:useActionBar;

        if (useActionBar) {
            mWidget.init(mContext);
            // The support action bar may be null here. It is passed on as is, and isActionBar
            // later asks the widget for the resulting mode.
            mWidget.setActionBar(((AppCompatActivity) mContext).getSupportActionBar());
        } else {
            mWidget.init(mContext);
            if (mContext instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) mContext).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }else{
                // Plain Activity path: the framework action bar, if there is one, is hidden so it
                // does not show above the custom header.
                android.app.ActionBar actionBar = ((Activity) mContext).getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }

        // Without an action bar the header is drawn under the status bar. A Space as tall as the
        // status bar pushes the widget below it, and an immersive background still paints behind
        // that space.
        if (!useActionBar) {
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusParams.height = SizeUtil.getStatusBarHeight(mContext);
            mLinearLayout.addView(new Space(mContext), statusParams);
        }

        // A view can have only one parent, and addView on a view that already has one throws
        // IllegalStateException. The view is therefore detached first, for example when the widget
        // is reused across mounts.
        ViewParent viewParent = mWidget.getCustomView().getParent();
        if (null != viewParent) {
            ((ViewGroup) viewParent).removeView(mWidget.getCustomView());
        }
        // The header height is the width-scaled pixel value for 100. intValue drops any fractional
        // part toward zero.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Float.valueOf(CompatWXViewUtil.getRealPxByWidth(100f)).intValue());
        mLinearLayout.addView(mWidget.getCustomView(), layoutParams);
        // Sets this component as the widget's dispatch parent.
        mWidget.setDispatchParent(this);
        // Runs last so every setter finds mLinearLayout and the widget's view already built.
        update(props);
    }

    /**
     * Creates the widget straight away from the given context, so onCreate will not replace it.
     */
    public HeaderComponent(Context context){
        mWidget = new HeaderWidget(context);
    }

    /**
     * Leaves mWidget null. onCreate creates it from the runtime context.
     */
    public HeaderComponent(){

    }

    @Override
    public void componentWillReceiveProps(HeaderContract.Props nextProps) {
        super.componentWillReceiveProps(nextProps);
        // Applies the new props through the same setters. Because they ignore null or empty
        // values, a field left unset in nextProps keeps what is shown now instead of clearing it.
        update(nextProps);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DynamicViewVO getItemVO(String key) {
        return mWidget.getItemVO(key);
    }
    @Nullable
    @Override
    public View getItemView(String key) {
        return mWidget.getItemView(key);
    }

    @Override
    public Map<String, Object> getSnapshot() {
        Map<String, Object> menuVO = new HashMap<>();
        menuVO.put("title", mWidget.getItemVO("title"));
        menuVO.put("subtitle", mWidget.getItemVO("subtitle"));
        menuVO.put("left", mWidget.getItemVO("left"));
        menuVO.put("right", mWidget.getItemVO("right"));
        menuVO.put("more", mWidget.getItemVO("more"));
        return menuVO;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mLinearLayout;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        switch (event.name) {
            case HeaderContract.Event.CLICK_TITLE:
            case HeaderContract.Event.CLICK_SUB_TITLE:
            case HeaderContract.Event.CLICK_RIGHT:
            case HeaderContract.Event.CLICK_MORE:
                // The instanceof test already fails on null, so non-Action payloads, such as
                // Actions renamed by intercept, reach super.handleEvent unhandled.
                if(event.object != null && event.object instanceof Action) {
                    Action action = (Action) event.object;
                    if("link".equals(action.actionType)) {
                        if(!TextUtils.isEmpty(action.actionValue) && (action.actionValue.startsWith("http://") || action.actionValue.startsWith("https://"))) {
                            nav(action.actionValue);
                            return true;
                        }
                    }
                }
                break;
            case HeaderContract.Event.CLICK_LEFT:
                // A left click with no Action payload is the default back behaviour and closes the
                // current activity.
                if(event.object == null || !(event.object instanceof Action)) {
                    ((Activity)mContext).finish();
                    return true;
                }
                Action action = (Action) event.object;
                if ("link".equals(action.actionType)) {
                    if(!TextUtils.isEmpty(action.actionValue) && (action.actionValue.startsWith("http://") || action.actionValue.startsWith("https://"))) {
                        nav(action.actionValue);
                        return true;
                    } else {
                        MessageLog.e(TAG, "actionValue is invalid!!!");
                    }
                } else if ("back".equals(action.actionType)) {
                    ((Activity)mContext).finish();
                    return true;
                }
                break;
            default:
                return super.handleEvent(event);
        }
        return super.handleEvent(event);
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        switch (event.name) {
            case HeaderContract.Event.CLICK_TITLE:
            case HeaderContract.Event.CLICK_SUB_TITLE:
            case HeaderContract.Event.CLICK_RIGHT:
            case HeaderContract.Event.CLICK_MORE:
            case HeaderContract.Event.CLICK_LEFT:
                if(event.object == null || !(event.object instanceof Action)) {
                    break;
                }
                Action action = (Action) event.object;
                if ("custom".equals(action.actionType)) {
                    event.name = action.actionValue;
                }
                break;
            default:
                return super.intercept(event);
        }
        return super.intercept(event);
    }

    @Override
    public boolean isActionBar() {
        return mWidget.isActionBar();
    }

    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        // Creates the widget lazily when the no-arg constructor was used. A widget passed in
        // through the constructor is kept.
        super.onCreate(runtimeContext);
        if (mWidget == null) {
            mWidget = new HeaderWidget(runtimeContext.getContext());
        }

    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        super.onReceive(notifyEvent);
        switch (notifyEvent.name) {
            case HeaderContract.Event.SET_TITLE:
                if (notifyEvent.object instanceof DynamicViewVO) {
                    setTitle((DynamicViewVO) notifyEvent.object);
                }
                break;
            case HeaderContract.Event.SET_SUB_TITLE:
                if (notifyEvent.object instanceof DynamicViewVO) {
                    setSubTitle((DynamicViewVO) notifyEvent.object);
                }
                break;
            case HeaderContract.Event.SET_LEFT_ITEM:
                if (notifyEvent.object instanceof DynamicViewVO) {
                    setLeftItem((DynamicViewVO) notifyEvent.object);
                }
                break;
            case HeaderContract.Event.SET_RIGHT_ITEM:
                if (notifyEvent.object instanceof DynamicViewVO) {
                    setRightItem((DynamicViewVO) notifyEvent.object);
                }
                break;
            case HeaderContract.Event.SET_MORE_ITEM:
                if (notifyEvent.object instanceof DynamicViewVO) {
                    setMoreItem((DynamicViewVO) notifyEvent.object);
                }
                break;
            case HeaderContract.Event.SET_BG_DRAWABLE:
                if (notifyEvent.object instanceof Drawable) {
                    setBackground((Drawable) notifyEvent.object);
                }
                break;
            case HeaderContract.Event.SET_BG_DRAWABLE_IMSV:
                if (notifyEvent.object instanceof Drawable) {
                    setBackgroundWithImmersive((Drawable) notifyEvent.object);
                }
                break;
            case HeaderContract.Event.SET_BG_COLOR:
                String object = (String) notifyEvent.object;
                object = object == null ? notifyEvent.strArg0 : object;
                setBackgroundColor(object);
                break;
            case HeaderContract.Event.SET_BG_COLOR_IMSV:
                String obj = (String) notifyEvent.object;
                obj = obj == null ? notifyEvent.strArg0 : obj;
                setBackgroundColorWithImmersive(obj);
                break;
            case HeaderContract.Event.SET_FONT_COLOR:
                String obje = (String) notifyEvent.object;
                obje = obje == null ? notifyEvent.strArg0 : obje;
                setFontColor(obje);
                break;
            case HeaderContract.Event.SET_VISIBLE:
                Integer visibleInt = (Integer) notifyEvent.object;
                if (visibleInt == null) {
                    visibleInt = notifyEvent.intArg0;
                }
                setVisibility(visibleInt);
                break;
        }
    }

    @Override
    public void setBackground(final Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setBackground(drawable);
                }
            });
        } else {
            mWidget.setBackground(drawable);
        }
    }

    @Override
    public void setBackgroundColor(final String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setBackgroundColor(color);
                }
            });
        } else {
            mWidget.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundColorWithImmersive(final String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mLinearLayout.setBackgroundColor(Color.parseColor(color));
                }
            });
        } else {
            mLinearLayout.setBackgroundColor(Color.parseColor(color));
        }
    }

    @Override
    public void setBackgroundWithImmersive(final Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.setBackground(mLinearLayout, drawable);
                }
            });
        } else {
            ViewCompat.setBackground(mLinearLayout, drawable);
        }
    }

    @Override
    public void setFontColor(final String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setFontColor(color);
                }
            });
        } else {
            mWidget.setFontColor(color);
        }
    }

    @Override
    public void setLeftItem(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setLeftItem(viewVO);
                }
            });
        } else {
            mWidget.setLeftItem(viewVO);
        }
    }

    @Override
    public void setMoreItem(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setMoreItem(viewVO);
                }
            });
        } else {
            mWidget.setMoreItem(viewVO);
        }
    }

    @Override
    public void setRightItem(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setRightItem(viewVO);
                }
            });
        } else {
            mWidget.setRightItem(viewVO);
        }
    }

    @Override
    public void setStatusFontColor(String color) {
        SystemBarDecorator systemBarDecorator = new SystemBarDecorator(getRuntimeContext().getContext());
        if ("dark".equals(color)) {
            systemBarDecorator.setLightStatusBar(true);
        } else {
            if ("light".equals(color)) {
                systemBarDecorator.setLightStatusBar(false);
            }
        }

    }

    @Override
    public void setSubTitle(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setSubTitle(viewVO);
                }
            });
        } else {
            mWidget.setSubTitle(viewVO);
        }
    }

    @Override
    public void setTitle(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setTitle(viewVO);
                }
            });
        } else {
            mWidget.setTitle(viewVO);
        }
    }

    @Override
    public void setVisibility(final int visible) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.setVisibility(visible);
                }
            });
        } else {
            mWidget.setVisibility(visible);
        }
    }

    @Override
    public void updateLeftItem(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.updateLeftItem(viewVO);
                }
            });
        } else {
            mWidget.updateLeftItem(viewVO);
        }
    }

    @Override
    public void updateMoreItem(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.updateMoreItem(viewVO);
                }
            });
        } else {
            mWidget.updateMoreItem(viewVO);
        }
    }

    @Override
    public void updateRightItem(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.updateRightItem(viewVO);
                }
            });
        } else {
            mWidget.updateRightItem(viewVO);
        }
    }

    @Override
    public void updateSubTitle(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.updateSubTitle(viewVO);
                }
            });
        } else {
            mWidget.updateSubTitle(viewVO);
        }
    }

    @Override
    public void updateTitle(final DynamicViewVO viewVO) {
        if (viewVO == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(new Runnable() {
                @Override
                public void run() {
                    mWidget.updateTitle(viewVO);
                }
            });
        } else {
            mWidget.updateTitle(viewVO);
        }
    }


    /**
     * Opens a link through Nav after passing it and mClientParam to URLUtil.bindParamWith$. If the
     * query has a requestCode that MDCUtil.isInteger accepts, for example requestCode=12, the page
     * opens with forResult(12) so the result returns to the activity. A missing or non-integer
     * value such as "abc" opens it normally.
     */
    private void nav(String url) {
        String requestCode = Uri.parse(url).getQueryParameter("requestCode");
        if (!TextUtils.isEmpty(requestCode) && MDCUtil.isInteger(requestCode)) {
            Nav nav = Nav.from(mContext);
            nav.forResult(Integer.valueOf(requestCode).intValue());
            nav.toUri(URLUtil.bindParamWith$(url, mClientParam));
        } else {
            Nav.from(mContext).toUri(URLUtil.bindParamWith$(url, mClientParam));
        }
    }


    /**
     * Applies each prop in turn: items, then title and subtitle, then colours, then visibility.
     * Null props do nothing, and null or empty fields are skipped by the setters. Visibility is
     * set only when getVisible is non-null.
     */
    private void update(HeaderContract.Props props) {
        if (props != null) {
            setLeftItem(props.getLeft());
            setRightItem(props.getRight());
            setMoreItem(props.getMore());
            setTitle(props.getTitle());
            setSubTitle(props.getSubTitle());
            setFontColor(props.getFontColor());
            setBackgroundColor(props.getBgColor());
            setBackgroundColorWithImmersive(props.getBgColorImmersive());
            if (props.getVisible() != null) {
                setVisibility(props.getVisible());
            }
        }

    }


}
