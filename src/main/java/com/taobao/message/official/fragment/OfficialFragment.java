/*
 * Builds an official-account message page inside a DynamicContainer. onCreateView restores the
 * page type and registers component implementations with a ComponentFactory on first use. It then
 * creates the container from the activity's intent arguments and records tracking for the next
 * page. onViewCreated picks a page config code from the type, renders its layers, and gives the
 * feed and chat layers a tracking dispatch parent, plus the optional subscribe view and listener
 * for the feed layer. Activity results, permission results, key presses and onReceive events go to
 * the container once it exists.
 */
package com.taobao.message.official.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taobao.message.chatbiz.MessageViewConfigAdapter;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.ILayer;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.init.OfficialRes;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.manager.PageConfigManager;
import com.taobao.message.official.IOfficialListener;
import com.taobao.message.official.component.menu.OfficialMenuComponent;
import com.taobao.message.official.layer.OfficialFeedLayer;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.track.UTWrapper;
import com.taobao.message.track.UTor4Chat;
import com.taobao.message.track.UTor4Official;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.view.extend.audio.AudioMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.lastviewhint.LastViewHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewConfigManager;
import com.taobao.message.ui.messageflow.view.extend.image.ImageMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.advertising.OfficialAdCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.brand.OfficialBrandCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.compat.cc.OfficialCompatCCCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.compat.def.OfficialCompatDefCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.feed.OfficialFeedCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.normal.OfficialNormalCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.single.OfficialSingleCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.OfficialTextCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.system.SystemMessageView;
import com.taobao.message.ui.messageflow.view.extend.text.TextMessageView;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.ui.messageflow.view.extend.video.VideoMessageView;
import com.taobao.message.uibiz.goods.msgcard.TextMessageViewHandler;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.util.JSONUtil;
import com.taobao.preload.MessagePreLoadHelper;

import io.reactivex.functions.Consumer;

public class OfficialFragment extends Fragment implements INeedDynamicContainer {
    public static final int BIZ_CONFIG_CODE_TYPE_FEED = 0;
    public static final int BIZ_CONFIG_CODE_TYPE_CHAT = 1;
    public static final int BIZ_CONFIG_CODE_TYPE_SUBSCRIBE = 2;//订阅号

    /**
     * Only the page type survives recreation through saved state. Views and listeners passed to
     * constructors are lost when the system rebuilds the fragment with the no-argument
     * constructor.
     */
    private static final String KEY_BizConfigCodeType = "KEY_BizConfigCodeType";

    /**
     * Stays null when injectComponent returns early; onCreateView retries injection each time it
     * is still null, and otherwise passes the null factory to the container.
     */
    private ComponentFactory mComponentFactory;

    private DynamicContainer mContainer;

    private MessageFlowOpenComponent messageFlowOpenComponent;

    private MessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent;

    private OfficialMenuComponent officialMenuComponent;

    /**
     * Defaults to FEED (0). The switch in onViewCreated renders any value other than 1 or 2 as the
     * feed page, while injectComponent treats every non-zero value as a chat-style page.
     */
    private int mBizConfigCodeType = 0;

    /**
     * A View can have only one parent, so it is detached from any current parent before being
     * added to the feed layer's view.
     */
    private View mSubscribeView;

    private IOfficialListener mOfficialListener;

    public OfficialFragment() {}

    @SuppressLint("ValidFragment")
    public OfficialFragment(int bizConfigCodeType){
        mBizConfigCodeType = bizConfigCodeType;
    }

    @SuppressLint("ValidFragment")
    public OfficialFragment(int bizConfigCodeType, View subView){
        mBizConfigCodeType = bizConfigCodeType;
        mSubscribeView = subView;
    }

    @SuppressLint("ValidFragment")
    public OfficialFragment(int bizConfigCodeType, IOfficialListener officialListener){
        this.mBizConfigCodeType = bizConfigCodeType;
        mOfficialListener = officialListener;
    }

    @SuppressLint("ValidFragment")
    public OfficialFragment(int bizConfigCodeType, View subView, IOfficialListener officialListener){
        mBizConfigCodeType = bizConfigCodeType;
        mSubscribeView = subView;
        mOfficialListener = officialListener;
    }

    public static OfficialFragment newInstance(int bizConfigCodeType, View subView){
        return new OfficialFragment(bizConfigCodeType, subView);
    }

    public static OfficialFragment newInstance(int bizConfigCodeType, IOfficialListener officialListener){
        return new OfficialFragment(bizConfigCodeType, officialListener);
    }

    public static OfficialFragment newInstance(int bizConfigCodeType, View subView, IOfficialListener officialListener){
        return new OfficialFragment(bizConfigCodeType, subView, officialListener);
    }

    public static OfficialFragment newInstance(int bizConfigCodeType){
        return new OfficialFragment(bizConfigCodeType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState != null){
            outState.putInt(KEY_BizConfigCodeType, mBizConfigCodeType);
        }
        super.onSaveInstanceState(outState);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A saved FEED value is skipped because FEED is already the default. For example, a chat
        // page saved with 1 is rebuilt as a chat page.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_BizConfigCodeType)) {
            int bizConfigCodeType = savedInstanceState.getInt(KEY_BizConfigCodeType);
            if (bizConfigCodeType != BIZ_CONFIG_CODE_TYPE_FEED) {
                mBizConfigCodeType = bizConfigCodeType;
            }
        }
        // Needs an attached activity; the intent arguments supply datasourceType for the container
        // and bizType for tracking.
        Bundle bundle = JSONUtil.getArguments(getActivity().getIntent());
        if (mComponentFactory == null) {
            injectComponent(getActivity());
        }
        // Installed on the shared adapter instance at every view creation, so its business config
        // lookups go through ConfigCenterManager.
        WeexToDinamicXAdapter.getInstance().setOrangeConfigProvider(new WeexToDinamicXAdapter.IOrangeConfigProvider() {
            @Override
            public String getBusinessConfig(String namespace, String key) {
                return ConfigCenterManager.getBusinessConfig(namespace, key);
            }
        });
        mContainer = new DynamicContainer(getActivity(), bundle.getString("datasourceType"), TaoIdentifierProvider.getIdentifier());
        mContainer.setComponentFactory(mComponentFactory);
        try {
            String bizType = bundle.getString("bizType");
            // bizType may be stored as a string or an int. When the string is empty, the int is
            // read instead: an int 11 becomes "11", and a missing key gives Bundle's default, "0".
            if (TextUtils.isEmpty(bizType)) {
                bizType = bundle.getInt("bizType") + "";
            }
            UTWrapper.record4NextPage(getActivity(), bizType, null, null);
        } catch (Exception e) {
            // Tracking failures are logged and never stop view creation.
            MessageLog.e("OfficialFragment", e.toString());
        }
        return mContainer.getView();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The message view config is registered on every view creation, keyed by the current
        // identifier.
        MessageViewConfigManager.getInstance().registerConfig(TaoIdentifierProvider.getIdentifier(), "imba", "PU", new MessageViewConfigAdapter(TaoIdentifierProvider.getIdentifier(), "imba"));
        String bizConfigCode;
        // default sits with FEED, so unknown types fall through to the feed config code.
        switch (mBizConfigCodeType){
            default:
            case BIZ_CONFIG_CODE_TYPE_FEED:
                bizConfigCode = "mpm_official_feed";
                break;
            case BIZ_CONFIG_CODE_TYPE_CHAT:
                bizConfigCode = "mpm_official_chat";
                break;
            case BIZ_CONFIG_CODE_TYPE_SUBSCRIBE:
                bizConfigCode = "mpm_official_subscribe_chat";
                break;
        }
        if (TextUtils.isEmpty(bizConfigCode)) {
            Toast.makeText(getActivity(), "bizConfigCode is null", Toast.LENGTH_SHORT).show();
        } else {
            // Renders the layers listed in the page config for the chosen code; the layer lookups
            // below depend on this having run.
            mContainer.render(PageConfigManager.get(bizConfigCode).layers);
            // One UTor4Official, itself dispatching to a UTor4Chat, is shared as the dispatch
            // parent of both the feed and chat layers.
            final UTor4Official utor = new UTor4Official("layer.message.official.feed", getActivity());
            utor.setDispatchParent(new UTor4Chat("layer.message.official.feed", getActivity()));
            mContainer.findLayerByName("layer.message.official.feed").e(new Consumer<ILayer>() {
                @Override
                public void accept(ILayer iLayer) throws Exception {
                    if(iLayer != null){
                        // The subscribe view is only attached when the layer has a UI view, and
                        // that UI view must be a ViewGroup for the cast to succeed.
                        if(mSubscribeView != null && iLayer.getUIView() != null){
                            if(mSubscribeView.getParent() instanceof ViewGroup){
                                ((ViewGroup) mSubscribeView.getParent()).removeView(mSubscribeView);
                            }
                            ((ViewGroup)iLayer.getUIView()).addView(mSubscribeView);
                        }
                        if(mOfficialListener != null){
                            ((OfficialFeedLayer)iLayer).setOfficialListener(mOfficialListener);
                        }
                        iLayer.setDispatchParent(utor);
                    }
                }
            });
            mContainer.findLayerByName("layer.message.official.chat").e(new Consumer<ILayer>() {
                @Override
                public void accept(ILayer iLayer) throws Exception {
                    if(iLayer != null){
                        // The chat layer only receives the shared tracking parent, not the
                        // subscribe view or listener.
                        iLayer.setDispatchParent(utor);
                    }
                }
            });
        }
    }

    /**
     * Registers every component implementation the page may render. It returns early, leaving the
     * factory null, when the activity or its intent is missing or entityType is empty.
     */
    public void injectComponent(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        String entityType = activity.getIntent().getStringExtra("entityType");
        if (TextUtils.isEmpty(entityType)) {
            return;
        }
        mComponentFactory = new ComponentFactory(activity);
        // Feed pages use a plain message flow under "DefaultMessageFlowComponent". Other types use
        // a flow with input under "DefaultChatComponent" and keep its inner message flow in
        // messageFlowOpenComponent.
        if (mBizConfigCodeType == BIZ_CONFIG_CODE_TYPE_FEED) {
            messageFlowOpenComponent = new MessageFlowOpenComponent();
            mComponentFactory.injectComponent(messageFlowOpenComponent, "DefaultMessageFlowComponent");
        } else {
            messageFlowWithInputOpenComponent = new MessageFlowWithInputOpenComponent();
            messageFlowOpenComponent = messageFlowWithInputOpenComponent.getMessageFlowOpenComponent();
            mComponentFactory.injectComponent(messageFlowWithInputOpenComponent, "DefaultChatComponent");
        }
        // Only feed pages get the menu component, built with the targetId extra from the intent,
        // which may be null.
        if (mBizConfigCodeType == BIZ_CONFIG_CODE_TYPE_FEED) {
            String targetId = null;
            if(activity.getIntent() != null){
                targetId = activity.getIntent().getStringExtra("targetId");
            }
            officialMenuComponent = new OfficialMenuComponent(targetId);
            mComponentFactory.injectComponent(officialMenuComponent);
        }
        // An optional extra component class from OfficialRes is created by reflection. Any
        // instantiation or cast failure is swallowed, and registration of the rest continues.
        Class clz = OfficialRes.sNileClazz;
        if(clz != null){
            try {
                IComponentized nileCopnent = (IComponentized) clz.newInstance();
                if(nileCopnent != null){
                    mComponentFactory.injectComponent(nileCopnent);
                }
            }catch (Exception e){}
        }
        // Message and card views are registered without explicit ids; only the background and
        // header components get fixed ids.
        mComponentFactory.injectComponent(new OfficialCompatDefCardMessageView());
        TextMessageView textMessageView = new TextMessageView();
        textMessageView.setTextMessageViewHandler(new TextMessageViewHandler(activity));
        mComponentFactory.injectComponent(textMessageView);
        mComponentFactory.injectComponent(new VideoMessageView());
        mComponentFactory.injectComponent(new AudioMessageView());
        mComponentFactory.injectComponent(new ImageMessageView());
        mComponentFactory.injectComponent(new LastViewHintMessageView());
        mComponentFactory.injectComponent(new SystemMessageView());
        mComponentFactory.injectComponent(new UnitCenterMessageView());
        mComponentFactory.injectComponent(new OfficialSingleCardMessageView());
        mComponentFactory.injectComponent(new OfficialFeedCardMessageView());
        mComponentFactory.injectComponent(new OfficialOnePlusNCardMessageView());
        mComponentFactory.injectComponent(new OfficialNormalCardMessageView());
        mComponentFactory.injectComponent(new OfficialTextCardMessageView());
        mComponentFactory.injectComponent(new OfficialTextFuncCardMessageView());
        mComponentFactory.injectComponent(new OfficialBrandCardMessageView());
        mComponentFactory.injectComponent(new OfficialCompatCCCardMessageView());
        mComponentFactory.injectComponent(new OfficialAdCardMessageView());
        mComponentFactory.injectComponent(new BackgroundComponent(), "component.id.base.bg");
        mComponentFactory.injectComponent(new HeaderComponent(), "component.id.base.naviBar");
    }

    /**
     * Returns null before onCreateView has created the container.
     */
    @Override public OpenContext getDynamicContainer() {
        return mContainer;
    }

    /**
     * May be called from any thread. It is ignored once the activity is gone or finishing;
     * otherwise the event is wrapped and delivered to the layers on the UI thread, and it is
     * dropped if the container does not exist yet.
     */
    public void onReceive(final String eventName, final Object eventData) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (mContainer != null) {
                    NotifyEvent event = new NotifyEvent(eventName, eventData);
                    mContainer.notifyLayers(event);
                }
            }
        });
    }

    /**
     * The container sees results only after the Fragment superclass has handled them.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mContainer != null) {
            mContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mContainer != null) {
            mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * This is not a Fragment callback, so the host activity must call it. It returns false,
     * meaning not consumed, until the container exists.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (mContainer != null) {
            return mContainer.onKeyDown(keyCode, keyEvent);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the message preload cache whenever this fragment is destroyed.
        MessagePreLoadHelper.clearCache();
    }
}
