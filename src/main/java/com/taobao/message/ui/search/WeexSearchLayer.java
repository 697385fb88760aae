/*
 * Builds a search screen as a vertical LinearLayout: a search bar on top and a Weex view below it.
 * On mount it creates the root, injects both components, and adds their views once injection
 * emits. getChildProps builds each child's props from the layer's open parameters. handleEvent
 * answers bubble events from the search bar: cancel and back finish the activity, and text changes
 * and clicks are forwarded to the Weex component as notify events. Lifting a finger anywhere
 * inside the root hides the soft keyboard.
 */
package com.taobao.message.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

@ExportComponent(name = WeexSearchLayer.NAME, preload = true, register = true)
public class WeexSearchLayer extends BaseLayer{

    /**
     * Export name of this layer, also returned by getName.
     */
    public static final String NAME = "layer.message.search.weex";

    // 解析外传进来的参数key
    public static final String KEY_URL = "url";

    /**
     * Read as a plain string and handed to the Weex component unparsed.
     */
    public static final String KEY_DATA = "dataParams";

    public static final String KEY_KEYWORD = "keyword";

    public static final String KEY_HINT_TEXT = "hintText";

    public static final String KEY_SEARCH_SCOPE_PLACEHOLDER = "searchScopePlaceholder";

    /**
     * These three flags are strings, and only the exact value "1" turns one on; "true", "0" or a
     * missing key all give false.
     */
    public static final String KEY_ALLOW_BACK = "allowBack";

    public static final String KEY_AUTO_FOCUS = "autoFocus";

    public static final String KEY_DISABLE_INPUT = "disableInput";

    /**
     * Created in componentWillMount, so getUIView returns null until the layer has mounted.
     */
    private LinearLayout mRootView;

    /**
     * Holds the injection subscription started in componentWillMount.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Set by the generated binder only after both components are available, so both stay null
     * until injection emits.
     */
    @Component(assemble = true)
    public ComponentSearchBar mSearchBarComponent;

    @Component(assemble = true)
    public WeexComponent mWeexComponent;


    @Override
    public void componentWillMount(final BaseProps props) {
        super.componentWillMount(props);
        // The anonymous subclass checks the action before delegating, so every touch still reaches
        // the children. It compares the whole getAction value, so only the final ACTION_UP hides
        // the keyboard, not the release of a second pointer.
        mRootView = new LinearLayout(props.getOpenContext().getContext()){
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if(ev.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard(props.getOpenContext().getContext());
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        mRootView.setBackgroundColor(Color.rgb(244,244,244));
        //注入组件
        mDisposables.add(InjectHelper.inject(this, props.getOpenContext())
                .subscribe(result -> {
                            // Runs only when injection succeeds. On error the throwable is logged
                            // under the tag "AbsComponent" and the root stays an empty grey
                            // layout.
                            initComponents(props.getOpenContext().getContext());
                        },
                        throwable -> com.taobao.message.kit.util.MessageLog.e("AbsComponent", throwable.toString())
                ));
    }

    /**
     * Relies on both injected fields being set. The bar is added first, so it sits at the top and
     * wraps its own height, and the Weex view below it is given MATCH_PARENT to fill the remaining
     * space.
     */
    private void initComponents(Context context) {
        mRootView.addView(mSearchBarComponent.getUIView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mWeexComponent.getUIView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Chooses props by slot key and returns null for any slot other than the two injected
     * components.
     */
    @Override
    protected Object getChildProps(String slotName, BaseProps props) {
        if ("component.key.base.weex".equals(slotName)) {
            WeexContract.WeexProps childProps = new WeexContract.WeexProps();
            WeexVO weexVO = new WeexVO();
            // A missing url parameter falls back to the built-in default page address.
            weexVO.wxUrl = props.getParam().getString(KEY_URL,"https://market.m.taobao.com/app/messageplatform/mpsearchcontainer/pages/primaryPageSearch?wh_weex=true");
            weexVO.data = props.getParam().getString(KEY_DATA);
            childProps.setWeexVO(weexVO);
            return childProps;
        } else if ("component.message.search.bar".equals(slotName)) {
            // The bar's props also receive the root layout created in componentWillMount.
            ContractSearchBar.Props childProps = new ContractSearchBar.Props(props.getOpenContext(), mRootView);

            childProps.keyword = props.getParam().getString(KEY_KEYWORD);
            childProps.searchScopePlaceholder = props.getParam().getString(KEY_SEARCH_SCOPE_PLACEHOLDER);
            childProps.hintText = props.getParam().getString(KEY_HINT_TEXT);
            // Example: allowBack "1" gives true; "true" or an absent key gives false.
            childProps.allowBack = TextUtils.equals(props.getParam().getString(KEY_ALLOW_BACK),"1");
            childProps.autoFocus = TextUtils.equals(props.getParam().getString(KEY_AUTO_FOCUS),"1");
            childProps.disableInput = TextUtils.equals(props.getParam().getString(KEY_DISABLE_INPUT),"1");

            return childProps;
        }
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }


    /**
     * Returns true for the four search-bar events it consumes and false for any other event.
     * super.handleEvent is never called, so unmatched events are not passed on from here.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        // Cancel and back behave the same way: both finish the activity that hosts the open
        // context.
        if ("event.message.search.bar.cancel.click".equals(bubbleEvent.name)){
            ((BaseProps) getProps()).getOpenContext().getContext().finish();
            return true;
        }
        if ("event.message.search.bar.back.click".equals(bubbleEvent.name)){
            ((BaseProps) getProps()).getOpenContext().getContext().finish();
            return true;
        }
        if ("event.message.search.bar.textChanged".equals(bubbleEvent.name)){
            // The payload must be a CharSequence. Its text is sent as the single "searchText"
            // entry of a "SearchTextChange" event, e.g. typing "shoes" sends {searchText:
            // "shoes"}.
            CharSequence s = (CharSequence) bubbleEvent.object;
            NotifyEvent notifyEvent = new NotifyEvent("SearchTextChange");
            Map<String,Object> map = new HashMap<>(1);
            map.put("searchText",s.toString());
            notifyEvent.data = map;
            mWeexComponent.fireEvent(notifyEvent);
            return true;
        }
        // A tap on the bar becomes a "SearchAreaClick" event with no data.
        if ("event.message.search.bar.click".equals(bubbleEvent.name)){
            NotifyEvent notifyEvent = new NotifyEvent("SearchAreaClick");
            mWeexComponent.fireEvent(notifyEvent);
            return true;
        }
        return false;
    }


    /**
     * Works only when the context is an Activity and returns false otherwise. It passes the decor
     * view's window token to InputMethodManager, and any exception is swallowed with a false
     * result. The touch handler ignores the return value.
     */
    private boolean hideKeyboard(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                View view = activity.getWindow().getDecorView();
                if (null != view) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                // just sink it.
            }
        }
        return false;
    }

}
