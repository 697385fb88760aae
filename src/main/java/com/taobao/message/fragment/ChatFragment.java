/*
 * Runs a chat screen inside a fragment. onCreateView makes an empty root layout, and onLoaded
 * builds a component factory holding the message view types and starts parsing the launch
 * arguments. After a successful parse, render builds a DynamicContainer, preloads first-screen
 * message data and renders the layers of the matching page configuration. injectComponent must run
 * before render because render and preLoadMessageData use the factory and flow component it stores
 * in fields. Activity results, permission results and panel key events go to the container once it
 * exists, and tracking names are refreshed through enterPage on create, resume and render.
 */
package com.taobao.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chatbiz.ChatIntentParser;
import com.taobao.message.chatbiz.ChatMonitor;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.layer.ILayer;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.manager.PageConfigManager;
import com.taobao.message.mp_data_provider_ext.MessageDataProvider;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.track.UTWrapper;
import com.taobao.message.ui.CustomInsetsFrameLayout;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.presenter.MessageConvertProxy;
import com.taobao.message.ui.biz.redpackage.handler.RedpackageTemplateMessageViewHandler;
import com.taobao.message.ui.messageflow.view.extend.audio.AudioMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.lastviewhint.LastViewHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.loading.LoadingMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.redpackagehint.RedpackageHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.videovoicechathint.VideoHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.videovoicechathint.VoiceHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.degrade.DegradeMessageView;
import com.taobao.message.ui.messageflow.view.extend.dynamic.DynamicMessageView;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.FileMessageView;
import com.taobao.message.ui.messageflow.view.extend.geo.GeoMessageView;
import com.taobao.message.ui.messageflow.view.extend.image.ImageMessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationA1MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationA2MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationB1MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationB2MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationC1MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationD2MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SepcificationH3MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.SpecificationC2MessageView;
import com.taobao.message.ui.messageflow.view.extend.specification.c3.SpecificationC3MessageView;
import com.taobao.message.ui.messageflow.view.extend.system.SystemMessageView;
import com.taobao.message.ui.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.ui.messageflow.view.extend.text.QuoteTextMessageView;
import com.taobao.message.ui.messageflow.view.extend.text.TextMessageView;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.ui.messageflow.view.extend.video.VideoMessageView;
import com.taobao.message.uibiz.goods.GoodsMessageView;
import com.taobao.message.uibiz.goods.msgcard.TextMessageViewHandler;
import com.taobao.preload.MessagePreLoadHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : chat page backed by a dynamic container
 */
public class ChatFragment extends MessageBaseFragment implements INeedDynamicContainer{
    private static final String TAG = "ChatActivity";
    /**
     * Null until render finds a page configuration with userTrack; while it is null, enterPage
     * falls back to a page name and spm built from bizType.
     */
    private PageConfigInfo.UserTrackInfo mTrackInfo;
    /**
     * Set only in injectComponent and dereferenced without a check in preLoadMessageData, so
     * render must not run before injectComponent; onLoaded keeps that order.
     */
    private MessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent;
    private ComponentFactory mComponentFactory;
    /**
     * Null until the first successful render. Every forwarding method checks it for null, and
     * render destroys any earlier instance before replacing it.
     */
    private DynamicContainer mContainer;
    /**
     * Holds the parse subscription so onDestroy can dispose it, which stops render or finish from
     * running for a destroyed fragment.
     */
    private Disposable mDisposable;
    /**
     * Created in onCreateView; render adds the container view to it, so render depends on
     * onCreateView having run first.
     */
    private CustomInsetsFrameLayout mRootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MessageLog.e("MSGAPM","chat activity onCreate:"+System.currentTimeMillis());
        // A static field that every creation overwrites; the parser timing in onLoaded keeps its
        // own local start time instead.
        MessageMonitor.startTime=System.currentTimeMillis();
        // At this point mTrackInfo is normally still unset, so this call reports the bizType-based
        // page name and spm.
        enterPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returned empty; its only child is the container view that render adds later.
        mRootView = new CustomInsetsFrameLayout(getContext());
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so after render has set mTrackInfo, later resumes report the page
        // name and spm from the page configuration.
        enterPage();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //need refresh data
        mNeedRefresh = true;
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // Built before the parse starts, so the factory and messageFlowWithInputOpenComponent
        // already exist when the success callback calls render.
        mComponentFactory = injectComponent();
        // Captured as a final local so the callback can log the parse time, for example 1040 minus
        // 1000 gives parserTime:40.
        final long startTime=System.currentTimeMillis();
        // The consumers split on the emitted code: zero leads to render; any other code is only
        // reported. A thrown error is reported and also closes the page.
        mDisposable = new ChatIntentParser().parse(this).d()
                .a(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer errorCode) throws Exception {
                        // 0 means the intent was parsed successfully
                        if (errorCode.intValue() == 0) {
                            MessageLog.e("MSGAPM","parserTime:"+(System.currentTimeMillis()-startTime));
                            // render runs only from this branch, so a nonzero code or an error
                            // leaves the root layout empty.
                            render();
                        } else {
                            // Nonzero codes show a toast only in debug builds, but they are always
                            // logged and sent to ChatMonitor; this branch does not call finish.
                            if (Env.isDebug()) {
                                Toast.makeText(getActivity(), "ChatParserError: " + errorCode, Toast.LENGTH_LONG).show();
                            }
                            MessageLog.e(TAG, String.valueOf(errorCode));
                            ChatMonitor.failChatLayerParse(String.valueOf(errorCode), "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Env.isDebug()) {
                            Toast.makeText(getActivity(), "ChatParserError: " + throwable.toString(), Toast.LENGTH_LONG).show();
                        }
                        MessageLog.e(TAG, throwable.toString());
                        ChatMonitor.failChatLayerParse("", "ChatParserError: " + throwable.toString());
                        // Unlike a nonzero code, a thrown parse error ends the page.
                        finish();
                    }
                });
    }

    private void render() {
        Bundle bundle = getArguments();
        // Without arguments there is no datasourceType or config code. Debug builds throw so the
        // problem is seen, and release builds finish quietly.
        if (bundle == null) {
            //should not come here
            if (Env.isDebug()) {
                throw new IllegalArgumentException("ChatActivity bundle is null!!!");
            } else {
                finish();
                return;
            }
        }
        // render can run more than once, for example after another parse. Removing the old view
        // and destroying the old container first keeps a single container in mRootView.
        if (mContainer != null) {
            mRootView.removeView(mContainer.getView());
            mContainer.onDestroy();
        }
        // The container is bound to the datasourceType argument and the current identifier.
        // preLoadMessageData uses the same identifier to look up the account.
        mContainer = new DynamicContainer(this, bundle.getString("datasourceType"), TaoIdentifierProvider.getIdentifier());
        mRootView.setFitsSystemWindows(true);
        mRootView.addView(mContainer.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The factory is attached before pageConfigInfo.layers are rendered below.
        mContainer.setComponentFactory(mComponentFactory);
        // Preloading runs before the page configuration lookup, so it still runs even when the
        // configuration turns out to be null and the page finishes.
        preLoadMessageData(bundle);
        ChatMonitor.commitChatLayerRenderTime(TimeStamp.getCurrentTimeStamp());
        String configCode = bundle.getString("bizConfigCode");
        // The configuration is chosen by the bizConfigCode and bizType arguments; a null result
        // finishes the page in the else branch.
        PageConfigInfo pageConfigInfo = PageConfigManager.get(configCode, bundle.getInt("bizType"));
        if (pageConfigInfo != null) {
            if (pageConfigInfo.userTrack != null) {
                // getArguments() returns the same bundle read above. The values are written there
                // so they stay with the fragment, then enterPage reruns so the configuration's
                // page name and spm replace the defaults.
                getArguments().putString("mpm_page_spm", pageConfigInfo.userTrack.spm);
                getArguments().putString("mpm_page_name", pageConfigInfo.userTrack.pageName);
                mTrackInfo = pageConfigInfo.userTrack;
                enterPage();
            }
            mContainer.render(pageConfigInfo.layers);
            // The layer lookup has a consumer that does nothing with the layer.
            mContainer.findLayerByName("layer.message.chat.chat").e(new Consumer<ILayer>() {
                @Override
                public void accept(ILayer layer) throws Exception {
                    //nothing to do by now.
                }
            });
        } else {
            MessageLog.e("pageConfigInfo is null !!! emmm... is impossible = =.");
            finish();
        }
    }

    /**
     * P层数据的预加载
     */
    private void preLoadMessageData(Bundle bundle) {
        //初始化消息流的首屏数据
        MessageDataProvider messageDataProvider = MessagePreLoadHelper.preloadFromBundle(bundle);
        // When preloading yields no provider, nothing is set and the flow component keeps its own
        // model setup.
        if (messageDataProvider != null) {
            messageFlowWithInputOpenComponent.getMessageFlowOpenComponent().getModelImpl().setMessageDataProvider(messageDataProvider);
            IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
            // The converter combines the account, the identifier, the datasourceType argument and
            // the entity type taken from the provider's conversation identifier.
            MessageConvertProxy messageConvert = new MessageConvertProxy(account, TaoIdentifierProvider.getIdentifier(), bundle.getString("datasourceType"),
                    messageDataProvider.getConvIdentifier().getEntityType());
            messageFlowWithInputOpenComponent.getMessageFlowOpenComponent().getModelImpl().setMessageVOConverter(messageConvert);
        }
    }

    private ComponentFactory injectComponent() {
        // A new factory is built on every onLoaded call, with views tied to the current activity.
        ComponentFactory componentFactory = new ComponentFactory(getActivity());
        messageFlowWithInputOpenComponent = new MessageFlowWithInputOpenComponent();
        // Only the flow, background and header components get explicit ids; the message views
        // below are injected without an id. The flow component is also kept in a field because
        // preLoadMessageData configures its model later.
        componentFactory.injectComponent(messageFlowWithInputOpenComponent, "DefaultChatComponent");
        componentFactory.injectComponent(new BackgroundComponent(), "component.id.base.bg");
        componentFactory.injectComponent(new HeaderComponent(), "component.id.base.naviBar");
        TextMessageView textMessageViewComponent = new TextMessageView();
        // The text view gets its handler before it is injected, just as the template view gets its
        // red packet handler before injection.
        textMessageViewComponent.setTextMessageViewHandler(new TextMessageViewHandler(getActivity()));
        componentFactory.injectComponent(textMessageViewComponent);
        componentFactory.injectComponent(new QuoteTextMessageView());
        componentFactory.injectComponent(new ImageMessageView());
        componentFactory.injectComponent(new AudioMessageView());
        componentFactory.injectComponent(new VideoMessageView());
        componentFactory.injectComponent(new GeoMessageView());
        componentFactory.injectComponent(new LoadingMessageView());
        componentFactory.injectComponent(new DynamicMessageView());
        TemplateMessageView templateMessageView = new TemplateMessageView(getActivity());
        templateMessageView.registerHandler(new RedpackageTemplateMessageViewHandler());
        componentFactory.injectComponent(templateMessageView);
        componentFactory.injectComponent(new SystemMessageView());
        GoodsMessageView goodsMessageView = new GoodsMessageView();
        componentFactory.injectComponent(goodsMessageView);
        componentFactory.injectComponent(new DegradeMessageView());
        //添加红包消息
        componentFactory.injectComponent(new RedpackageHintMessageView());
        componentFactory.injectComponent(new FileMessageView());
        componentFactory.injectComponent(new LastViewHintMessageView());
        componentFactory.injectComponent(new VideoHintMessageView());
        componentFactory.injectComponent(new VoiceHintMessageView());
        componentFactory.injectComponent(new UnitCenterMessageView());
        componentFactory.injectComponent(new SepcificationA1MessageView());
        componentFactory.injectComponent(new SepcificationA2MessageView());
        componentFactory.injectComponent(new SepcificationB1MessageView());
        componentFactory.injectComponent(new SepcificationB2MessageView());
        componentFactory.injectComponent(new SepcificationC1MessageView());
        componentFactory.injectComponent(new SepcificationD2MessageView());
        componentFactory.injectComponent(new SepcificationH3MessageView());
        componentFactory.injectComponent(new SpecificationC2MessageView());
        componentFactory.injectComponent(new SpecificationC3MessageView());
        return componentFactory;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first render there is no container, so results are handled only by the
        // superclass.
        if (mContainer != null) {
            mContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mContainer != null) {
            // Same null guard as onActivityResult; permission results reach the container only
            // after render.
            mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        if (mContainer != null) {
            // The container handles the key first; the superclass is asked only when the container
            // returns false, because || stops at the first true.
            return mContainer.onKeyDown(keyCode, event) || super.onPanelKeyDown(keyCode, event);
        }
        return super.onPanelKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page on pause pairs with the enterPage call on each resume.
        UTWrapper.leavePage(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending parse from calling render or finish after destroy; the null
        // check covers a fragment destroyed before onLoaded.
        if(mDisposable!=null){
            mDisposable.dispose();
        }
        // ChatMonitor state is reset on every destroy, whether or not the chat ever rendered.
        ChatMonitor.reset();
    }

    @Override
    public OpenContext getDynamicContainer() {
        // Returns null until render has created the container.
        return mContainer;
    }


    /**
     * Opens the dynamic chat page, adding target id, target type and biz type to the given extras.
     *
     * @param bundle extra parameters, may be null
     */
    public static void nav(Context context, String targetId, String targetType, int bizType, Bundle bundle) {
        // A null bundle is replaced. A bundle from the caller is changed in place, and its
        // targetId, targetType and bizType keys are overwritten.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("targetId", targetId);
        bundle.putString("targetType", targetType);
        bundle.putInt("bizType", bizType);
        // The filled bundle and the fixed chat page address are handed to Nav for the given
        // context.
        Nav.a(context)
                .b(bundle)
                .b("http://shortlink.example/n/im/dynamic/chat.html");
    }

    private void enterPage() {
        // These defaults apply only without arguments. With arguments, getString returns null for
        // a missing key, so ccode or targetId can be null; a missing bizType reads as -1.
        String targetId = "";
        String ccode = "";
        Bundle bundle = getArguments();
        int bizTypeInt = -1;
        if (bundle != null) {
            bizTypeInt = bundle.getInt("bizType", -1);
            ccode = bundle.getString("ccode");
            targetId = bundle.getString("targetId");

        }
        // With no bizType the page name comes from "Page_Chat" and "-1", and the spm from that
        // page name, "-1", "0" and "0".
        setUTPageName(UTWrapper.getPageName("Page_Chat", String.valueOf(bizTypeInt)));
        String spm = UTWrapper.getSpm(getUTPageName(), String.valueOf(bizTypeInt), "0", "0");
        // Page configuration tracking set by render replaces both defaults. updatePageName below
        // therefore sees the configured name whenever it exists.
        if (mTrackInfo != null) {
            setUTPageName(mTrackInfo.pageName);
            spm = mTrackInfo.spm;
        }
        ChatTBSUtil.updatePageName(getUTPageName());
        ChatTBSUtil.updateTarget(bizTypeInt, targetId);
        Map<String, String> trackProperties = new HashMap<>(1);
        // GroupID and ChatID both carry ccode; appendTargetId then receives the map together with
        // spm-cnt.
        trackProperties.put("GroupID", ccode);
        trackProperties.put("ChatID", ccode);
        trackProperties.put("spm-cnt", spm);
        ChatTBSUtil.appendTargetId(trackProperties);
        // A second map with lower-case keys holds the same ccode and spm for the current page's
        // tracking parameters.
        Map<String, String> utPageParams = new HashMap<>();
        utPageParams.put("groupid", ccode);
        utPageParams.put("bizspm", spm);
        TraceUtils.buryUtParamForCurrentPage(this, utPageParams);
    }

    @Override
    protected boolean isOnCreateOnLoad() {
        return true;
    }

    @Override
    public boolean isTaoLoginRequired() {
        return true;
    }
}
