/*
 * Wires a chat page's dynamic container to its components and records page analytics at each stage
 * of the page lifecycle. Before parsing, it registers the header, background and message-flow
 * components under fixed ids. After parsing, it hands any provider recovered from the launch
 * intent's extras to the message-flow model and registers every message view type. Before
 * rendering, it copies the page's tracking spm and page name into the intent, and enterPage turns
 * them into analytics calls on first render and on every resume. Callers must run
 * preloadComponentsBeforeParse before injectComponentsAfterParse, and beforeRender before
 * afterRender, because the later step reads a field the earlier one sets.
 */
package com.taobao.message.chatbiz.pagehook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.mp_data_provider_ext.MessageDataProvider;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.track.UTWrapper;
import com.taobao.message.track.UTor4Chat;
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

import java.util.HashMap;
import java.util.Map;

public class IMChatActivityHooker extends AbsChatActivityHooker {
  /**
   * The constructor casts to this type, so passing any other Activity throws ClassCastException;
   * onDestroy sets it to null.
   */
  private MessageBaseActivity mActivity;
  /**
   * Stays true until the first enterPage that sees a bizType other than -1, so record4NextPage
   * runs at most once per hooker.
   */
  private boolean             mSPMFlag = true;
  /**
   * Set in beforeRender and read by afterRender; it stays null before beforeRender and after
   * onDestroy.
   */
  private DynamicContainer mDynamicContainer;
  /**
   * Kept as a field so injectComponentsAfterParse can set a data provider and converter on the
   * instance already registered here.
   */
  private MessageFlowWithInputOpenComponent mMessageFlowWithInputOpenComponent;

  public IMChatActivityHooker(Activity activity){
    super();
    mActivity = (MessageBaseActivity)activity;
  }

  @Override
  public ComponentFactory preloadComponentsBeforeParse() {
    ComponentFactory config = new ComponentFactory(mActivity);
    config.injectComponent(new HeaderComponent(mActivity),
        "component.id.base.naviBar");
    config.injectComponent(new BackgroundComponent(),
        "component.id.base.bg");
    mMessageFlowWithInputOpenComponent = new MessageFlowWithInputOpenComponent();
    config.injectComponent(mMessageFlowWithInputOpenComponent,
            "DefaultChatComponent");
    return config;
  }

  @Override
  public void injectComponentsAfterParse(ComponentFactory componentFactory) {

    Bundle bundle = mActivity.getIntent().getExtras();

    // A non-null result is installed on the message-flow model together with a matching converter;
    // a null result leaves the model as it was.
    MessageDataProvider messageDataProvider = MessagePreLoadHelper.recycleProviderFromBundle(bundle);
    if (messageDataProvider != null) {
      mMessageFlowWithInputOpenComponent.getMessageFlowOpenComponent().getModelImpl().setMessageDataProvider(messageDataProvider);
      IAccount account = AccountContainer.getInstance().getAccount(
              TaoIdentifierProvider.getIdentifier());
      // The converter is built from the current account, the "datasourceType" intent extra (null
      // when absent) and the entity type of the provider's conversation identifier.
      MessageConvertProxy converter = new MessageConvertProxy(account, TaoIdentifierProvider.getIdentifier(), mActivity.getIntent().getStringExtra("datasourceType"), messageDataProvider.getConvIdentifier().getEntityType());
      mMessageFlowWithInputOpenComponent.getMessageFlowOpenComponent().getModelImpl().setMessageVOConverter(converter);
    }
    // The text view gets a handler bound to the activity before it is registered; the other plain
    // message views are registered with no setup.
    TextMessageView textMessageView = new TextMessageView();
    TextMessageViewHandler textMessageViewHandler = new TextMessageViewHandler(mActivity);
    textMessageView.setTextMessageViewHandler(textMessageViewHandler);
    componentFactory.injectComponent(textMessageView);
    componentFactory.injectComponent(new QuoteTextMessageView());
    componentFactory.injectComponent(new ImageMessageView());
    componentFactory.injectComponent(new AudioMessageView());
    componentFactory.injectComponent(new VideoMessageView());
    componentFactory.injectComponent(new GeoMessageView());
    componentFactory.injectComponent(new LoadingMessageView());
    componentFactory.injectComponent(new DynamicMessageView());
    // The red-packet handler is registered on the template view before injection, so the instance
    // that is registered already carries it.
    TemplateMessageView templateMessageView = new TemplateMessageView(mActivity);
    templateMessageView.registerHandler(new RedpackageTemplateMessageViewHandler());
    componentFactory.injectComponent(templateMessageView);
    componentFactory.injectComponent(new SystemMessageView());
    componentFactory.injectComponent(new GoodsMessageView());
    componentFactory.injectComponent(new DegradeMessageView());
    componentFactory.injectComponent(new RedpackageHintMessageView());

    componentFactory.injectComponent(new FileMessageView());

    componentFactory.injectComponent(new LastViewHintMessageView());

    componentFactory.injectComponent(new VideoHintMessageView());
    componentFactory.injectComponent(new VoiceHintMessageView());

    // Custom
    componentFactory.injectComponent(new UnitCenterMessageView());  // 单元中心卡片
    componentFactory.injectComponent(new SepcificationA1MessageView()); // 规范a1
    componentFactory.injectComponent(new SepcificationA2MessageView()); // 规范a2
    componentFactory.injectComponent(new SepcificationB1MessageView()); // 规范b1
    componentFactory.injectComponent(new SepcificationB2MessageView()); // 规范b2
    componentFactory.injectComponent(new SepcificationC1MessageView()); // 规范c1
    componentFactory.injectComponent(new SepcificationD2MessageView()); // 规范d2
    componentFactory.injectComponent(new SepcificationH3MessageView()); // 规范h3
    componentFactory.injectComponent(new SpecificationC2MessageView()); // 规范C2
    componentFactory.injectComponent(new SpecificationC3MessageView()); // 规范C3

  }

  @Override
  public void beforeRender(DynamicContainer container,
                           PageConfigInfo pageConfigInfo) {
    mDynamicContainer = container;
//  bind the intent extras with spm
    Intent intent = mDynamicContainer.getContext().getIntent();
    // The extras are written only when the intent and the page's userTrack config both exist;
    // otherwise enterPage falls back to its computed page name and spm.
    if(intent != null && pageConfigInfo.userTrack != null){
      // The configured spm is passed through URLUtil.bindParamWith$ with the current extras before
      // it is stored under "mpm_page_spm".
      intent.putExtra("mpm_page_spm", URLUtil.bindParamWith$(pageConfigInfo.userTrack.spm, intent.getExtras()));
      intent.putExtra("mpm_page_name", pageConfigInfo.userTrack.pageName);
    }
    // Analytics are recorded once here on the first render and again on every onResume.
    enterPage();
  }

  @Override
  public void afterRender() {
    // The dispatch parent is set only on the layer named "layer.message.chat.chat" and only when
    // the lookup yields a non-null layer.
    mDynamicContainer.findLayerByName("layer.message.chat.chat").e(layer -> {
      if (layer != null) {
        layer.setDispatchParent(new UTor4Chat("", mActivity));
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    enterPage();
  }

  private void enterPage() {
    // These defaults hold only when the intent has no extras. Bundle.getInt returns 0 for a
    // missing key, so extras without "bizType" give bizType 0 rather than -1, and a missing
    // "ccode" or "targetId" becomes null.
    String ccode = "";
    int bizType = -1;
    String targetId = "";
    Bundle b = (mActivity.getIntent()).getExtras();
    if (b != null) {
      bizType = b.getInt("bizType");
      ccode = b.getString("ccode");
      targetId = b.getString("targetId");
    }
    // The default page name and spm are derived from bizType; for example, bizType 3 yields the
    // page name and spm for "3" with "0","0" as the last two spm parts.
    mActivity.setUTPageName(UTWrapper
        .getPageName("Page_Chat",
            String.valueOf(bizType)));
    String spm = UTWrapper
        .getSpm(mActivity.getUTPageName(),
                String.valueOf(bizType),
                "0",
                "0");
    // When beforeRender stored a configured page name, both it and the stored spm replace the
    // derived defaults.
    if(b != null && b.containsKey("mpm_page_name")){
      mActivity.setUTPageName(b.getString("mpm_page_name"));
      spm = b.getString("mpm_page_spm");
    }
    // The page name and target are pushed to ChatTBSUtil before the properties map is built.
    ChatTBSUtil.updatePageName(mActivity.getUTPageName());
    ChatTBSUtil.updateTarget(bizType, targetId);
    Map<String, String> properties = new HashMap<String, String>(1);
    // The same ccode value is reported both as the group id and as the chat id.
    properties.put("GroupID", ccode);
    properties.put("ChatID", ccode);
    properties.put("spm-cnt", spm);
    ChatTBSUtil.appendTargetId(properties);
    UTWrapper.record4PageWithSPM(
            mActivity, mActivity.getUTPageName(), String.valueOf(bizType), spm, properties);
    // This runs only on the first call with a known bizType; bizType is -1 only when the intent
    // had no extras at all.
    if (mSPMFlag && bizType!=-1) {
      mSPMFlag = false;

      UTWrapper.record4NextPage(
              mActivity, String.valueOf(bizType), null, null);
    }

    // A separate map with lowercase keys carries ccode and the final spm to TraceUtils for this
    // page.
    Map<String,String> bizParams = new HashMap<>();
    bizParams.put("groupid",ccode);
    bizParams.put("bizspm",spm);
    TraceUtils.buryUtParamForCurrentPage(this,bizParams);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After these references are cleared, afterRender and enterPage must not run, because both
    // dereference these fields.
    mDynamicContainer = null;
    mActivity = null;
  }
}
