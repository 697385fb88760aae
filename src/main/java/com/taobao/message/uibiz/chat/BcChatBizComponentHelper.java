/*
 * Coordinates the optional business components of a chat screen: association input, emotion
 * search, input menu, chat background and drawer menu. Each one is found by name in an
 * AbsComponentGroup. The add methods look components up and either cache them or attach their
 * views. setComponentGroup must run before handleEvent, because every event reads the group's
 * runtime params. handleEvent dispatches bubble events by name. Depending on the event, it shows
 * or removes input headers, forwards keywords, hands clicks to helper singletons and records click
 * statistics through ChatTBSUtil. hasInputNotifyShow is shared between branches: it is set when
 * association suggestions appear, cleared when the input becomes empty, and read on send.
 */
package com.taobao.message.uibiz.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputComponent;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputHelper;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundComponent;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchComponent;
import com.taobao.message.uibiz.chat.gifexpression.adapter.BcEmotionSearchHelper;
import com.taobao.message.uibiz.chat.gifexpression.model.MPGifEmotion;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuComponent;
import com.taobao.message.uibiz.chat.selfhelpmenu.adapter.BcInputMenuHelper;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BcChatBizComponentHelper {
  /**
   * Looked up in the constructor. The drawer send and drawer URL paths look it up again for the
   * identifier before use, while the other branches use whatever was cached last.
   */
  private IAccount account;
  private AbsComponentGroup componentGroup;
  private final String identifier;
  private final String dataSource;
  private static final String TAG = "BcChatBizComponentHelpe";
  /**
   * True from the moment association suggestions are shown until the input text becomes empty.
   * While it is true, every "send" event records a Smartinput-HasTips click.
   */
  private boolean hasInputNotifyShow;
  /**
   * Read from the "target" runtime param in setComponentGroup and may be null. When it is null,
   * the nick or sellerNick entries are left out of each statistics map.
   */
  private Target mTarget;
  /**
   * Built lazily on the first self-help menu click, then reused for every later click. It stays
   * bound to the menu view that existed at creation time.
   */
  private BcInputMenuHelper bcInputMenuHelper;
  private MPEmotionSearchComponent emotionSearchComponent;
  private MPAssociationInputComponent associationInputComponent;
  private MPInputMenuComponent inputMenuComponent;

  /**
   * The account is resolved immediately, but componentGroup and mTarget stay null until
   * setComponentGroup is called.
   */
  public BcChatBizComponentHelper(String identifier, String dataSource) {
    this.identifier = identifier;
    this.dataSource = dataSource;
    this.account = AccountContainer.getInstance().getAccount(identifier);
  }

  /**
   * Only resets the flag, so a later send is not logged as having shown suggestions.
   */
  private void onMessageSendCancel() {
    hasInputNotifyShow = false;
  }

  /**
   * Acts only when callback is "sendDataToServer" or "sendCard"; any other value is ignored.
   * biz.data holds a JSON string. It is parsed into an object, tagged with the client cid (when
   * given) and the app key, and written back as a nested object. Sender, IM version and send time
   * are then added, and the whole biz body is sent as a string to the target nick.
   */
  private void sendDataToServer(JSONObject jsonObject, String callback, String cid) {
    if (TextUtils.equals(callback, "sendDataToServer") || TextUtils.equals(callback, "sendCard")) {
      try {
        account = AccountContainer.getInstance().getAccount(identifier);
        JSONObject faceCard;

        JSONObject bizBody = jsonObject.getJSONObject("biz");
        // A malformed data string throws JSONException, which the catch below logs, so nothing is
        // sent in that case.
        faceCard = JSON.parseObject(bizBody.getString("data"));
        if (cid != null) {
          faceCard.put("paas_client_cid", cid);
        }
        faceCard.put("appkey", SysUtil.getAppKey());
        bizBody.put("data", faceCard);
        bizBody.put("sender", account.getLongNick());
        bizBody.put("version", SysUtil.getIMVersion());
        // The send time comes from the device clock, formatted as year-month-day and 24-hour time
        // with seconds.
        bizBody.put("sentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        // Addressed to the targetNick runtime param on the SaaS channel, so the group must already
        // be set.
        CascProtocolReq req = new CascProtocolReq("daldafen_server", "cntaobao", bizBody.toString(), componentGroup.getRuntimeContext().getParam().getString("targetNick"), CascProtocolReq.ChannelType.SAAS);
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, req, new RequestCallbackWrapper<String>() {
          @Override
          public void onSuccess(final String result) {
            // Only a successful request closes the drawer menu, and only if that component exists
            // in the group.
            final MPDrawerMenuComponent component = (MPDrawerMenuComponent) componentGroup.getComponentByName("MPDrawerMenuComponent");
            if (component != null) {
              component.dismiss();
            }
          }

          // Errors are ignored, so the drawer stays open after a failed send.
          @Override
          public void onError(int code, String msg) {

          }
        });
      } catch (JSONException e) {
        MessageLog.e("BcChatBizComponentHelpe", "sendDataToServer:", e);
      }
    }
  }

  /**
   * Only caches the component, taken from the passed group rather than the field. Its view is
   * attached later, when MPMEventShowAssociationInput arrives.
   */
  public void addAssociationInputComponent(final AbsComponentGroup componentGroup) {
    associationInputComponent = (MPAssociationInputComponent) componentGroup.getComponentByName("MPAssociationInputComponent");
  }

  /**
   * Inserts the background view at child index 0 of the chat view, so it is drawn behind the flow
   * and input. The chat view is the group itself when the group is a ChatComponent; otherwise it
   * is found by name. Nothing happens unless the background component exists.
   */
  public void addChatBackgroundComponent(final AbsComponentGroup componentGroup) {
    final MPChatBackgroundComponent mpChatBackgroundComponent = (MPChatBackgroundComponent) componentGroup.getComponentByName("MPChatBackgroundComponent");
    if (mpChatBackgroundComponent != null) {
      // 定位chatcomponent
      ChatContract.IChat temp = componentGroup instanceof ChatComponent ? (ChatContract.IChat) componentGroup : (ChatContract.IChat) componentGroup.getComponentByName("component.message.chat.MessageFlowWithInput");
      // 获取flowComponent
      final MessageFlowContract.IMessageFlow messageFlowOpenComponent = (MessageFlowContract.IMessageFlow) componentGroup.getComponentByName("component.message.chat.flow");
      // Both the flow and input components are used in the posted size calculation below.
      final InputContract.IInput chatInputOpenComponent = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
      // The two rules trim the full-size background vertically to the band between the message
      // flow header and the input bar.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
      layoutParams.addRule(RelativeLayout.BELOW, R.id.msgflow_header_container);
      // An Android view can have only one parent, and adding a view that still has one throws. Any
      // earlier parent is therefore detached first, which also makes repeated calls safe.
      if (mpChatBackgroundComponent.getUIView().getParent() != null) {
        ((ViewGroup) mpChatBackgroundComponent.getUIView().getParent()).removeView(mpChatBackgroundComponent.getUIView());
      }
      ((ViewGroup) temp.getUIView()).addView(mpChatBackgroundComponent.getUIView(), 0, layoutParams);

      // Posting defers the measurement until after layout, so getLocationOnScreen returns the real
      // on-screen positions rather than zeros.
      messageFlowOpenComponent.getUIView().post(new Runnable() {
        @Override
        public void run() {
          int[] flowLocation = new int[2];
          messageFlowOpenComponent.getUIView().getLocationOnScreen(flowLocation);

          int[] inputLocation = new int[2];
          chatInputOpenComponent.getUIView().getLocationOnScreen(inputLocation);

          int chatWidth = DisplayUtil.getScreenWidth();
          // Height is the distance from the top of the flow to the top of the input. For example,
          // a flow at y 200 and an input at y 1800 give a size of 1600; the width is the full
          // screen width.
          int chatHeight = inputLocation[1] - flowLocation[1];
          mpChatBackgroundComponent.setChatSize(chatWidth, chatHeight);
        }
      });
    }
  }

  public void addEmotionSearchComponent(AbsComponentGroup componentGroup) {
    // Any search still running on the shared singleton is cancelled before the new component is
    // cached.
    BcEmotionSearchHelper.getInstance().cancelSearch();
    emotionSearchComponent = (MPEmotionSearchComponent) componentGroup.getComponentByName("MPEmotionSearchComponent");
  }

  /**
   * Caches the menu component and adds its view as an input header, but only when both the chat
   * component and the menu component are found.
   */
  public void addInputMenuComponent(final AbsComponentGroup componentGroup) {
    ChatContract.IChat temp = componentGroup instanceof ChatComponent ? (ChatContract.IChat) componentGroup : (ChatContract.IChat) componentGroup.getComponentByName("component.message.chat.MessageFlowWithInput");
    if (temp != null) {
      inputMenuComponent = (MPInputMenuComponent) componentGroup.getComponentByName("MPInputMenuComponent");
      if (inputMenuComponent != null) {
        temp.addInputHeader(inputMenuComponent.getUIView(), true);
      }
    }
  }

  /**
   * Params are read on every event. bizType defaults to -1 when missing; entityType and
   * conversation_code may be null. Event names that match no case are ignored.
   */
  public void handleEvent(BubbleEvent event) {
    Bundle param = componentGroup.getRuntimeContext().getParam();
    int bizType = param.getInt("bizType", -1);
    String mParentid = param.getString("entityType");
    String conversationCode = componentGroup.getRuntimeContext().getParam().getString("conversation_code");
    switch (event.name) {
      // Assembles the association component through the service registered for the identifier and
      // "im_bc". It then forwards the new text to both search components and clears any hint, such
      // as the one set by click_expression_search.
      case "event.message.input.texChanged":
        // 关键字发生改变
        MPChatBizComponentService service = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, "im_bc");
        if (service != null) {
          service.assembleBizComponents("MPAssociationInputComponent");
        }
        CharSequence key = (CharSequence) event.data.get("charsequence");
        if (emotionSearchComponent != null) {
          emotionSearchComponent.notifyKeywordsChanged(key.toString());
        }
        if (associationInputComponent != null) {
          associationInputComponent.notifyKeywordsChanged(key.toString());
        }
        InputContract.IInput inputComponent = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
        if (inputComponent != null) {
          inputComponent.setInputTextHint("");
        }
        // For example, if the user deletes all text after suggestions were shown, the flag is
        // reset and the next send is not logged as Smartinput-HasTips.
        if (TextUtils.isEmpty(key)) {
          onMessageSendCancel();
        }
        break;
      case "send":
        // Logged only when suggestions have appeared since the input was last empty. The message
        // content is the current input text.
        if (hasInputNotifyShow) {
          InputContract.IInput input = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
          if (input != null) {
            Map<String, String> args = new HashMap<String, String>(4);
            if (mTarget != null) {
              args.put("sellerNick", AccountUtils.getShortSnick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
            }
            args.put("userId", AccountUtils.getShortNick(account.getLongNick()));
            args.put("msgContent", input.getInputText().toString());
            ChatTBSUtil.ctrlClick("Smartinput-HasTips", args);
          }
        }
        break;
      case "MPMEventShowAssociationInput":
        // Setting the flag here is what makes later sends report that tips were shown.
        hasInputNotifyShow = true;
        Map<String, String> args = new HashMap<String, String>(1);
        if (mTarget != null) {
          args.put("nick", AccountUtils.getShortNick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
        }
        ChatTBSUtil.ctrlClick("Smartinput-Show", args);

        if (associationInputComponent != null) {
          // The view is attached above the input only when the group itself implements IChat;
          // unlike other branches, no lookup by name is tried.
          if (componentGroup instanceof ChatContract.IChat) {
            ((ChatContract.IChat) componentGroup).addInputHeader(associationInputComponent.getUIView(), false, 0, RelativeLayout.ABOVE);
          }
        }
        break;
      case "MPMEventShowSelfHelpMenu":
        Map<String, String> param1 = new HashMap<String, String>(1);
        if (mTarget != null) {
          param1.put("nick", AccountUtils.getShortNick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
        }
        ChatTBSUtil.ctrlClick("Bmenu-Show", param1);
        // boolArg0 asks for the message flow to scroll to the bottom, using the same
        // group-or-lookup rule as elsewhere for the chat component.
        if (event.boolArg0) {
          ChatContract.IChat chat = componentGroup instanceof ChatComponent ? (ChatContract.IChat) componentGroup : (ChatContract.IChat) componentGroup.getComponentByName("component.message.chat.MessageFlowWithInput");

          if (chat != null && chat.getMessageFlowInterface() != null) {
            chat.getMessageFlowInterface().scrollToBottom();
          }
        }
        break;
      case "MPMEventGifExpressionSearchSuccess":
        // Search results are shown only after a successful search, as a header above the input.
        if (emotionSearchComponent != null) {
          if (componentGroup instanceof ChatContract.IChat) {
            ((ChatContract.IChat) componentGroup).addInputHeader(emotionSearchComponent.getUIView(), false, 0, RelativeLayout.ABOVE);
          }
        }
        break;
      case "event.message.input.focus":
        boolean focus = event.boolArg0;
        // Losing focus detaches both suggestion headers, clears the hint and cancels any running
        // emotion search. Gaining focus does nothing here.
        if (!focus) {
          if (componentGroup instanceof ChatContract.IChat) {
            if (associationInputComponent != null) {
              ((ChatContract.IChat) componentGroup).removeInputHeader(associationInputComponent.getUIView(), false);
            }
          }
          if (componentGroup instanceof ChatContract.IChat) {
            if (emotionSearchComponent != null) {
              ((ChatContract.IChat) componentGroup).removeInputHeader(emotionSearchComponent.getUIView(), false);
            }
          }
          InputContract.IInput input = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
          if (input != null) {
            input.setInputTextHint("");
          }
          BcEmotionSearchHelper.getInstance().cancelSearch();
        }
        break;
      case "click_expression_search":
        // Assembles the emotion search component, starts a search on the singleton and asks for
        // trending emotions. It then sets the search hint with the cursor at 0 and focuses the
        // input, so typed keywords flow through the texChanged branch.
        MPChatBizComponentService service1 = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, "im_bc");
        if (service1 != null) {
          service1.assembleBizComponents("MPEmotionSearchComponent");
        }
        BcEmotionSearchHelper.getInstance().startSearch();
        if (emotionSearchComponent != null) {
          emotionSearchComponent.requestTrendingEmotion();
        }
        InputContract.IInput temp = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
        if (temp != null) {
          temp.setInputTextHint(componentGroup.getRuntimeContext().getContext().getString(R.string.emotion_search_hint));
          temp.setSelection(0);
          temp.requestFocus(true);
        }
        break;
      case "MPMEventSelfHelpItemClick":
        //点击了自助面板上的按钮
        if (bcInputMenuHelper == null) {
          if (inputMenuComponent == null) {
            inputMenuComponent = (MPInputMenuComponent) componentGroup.getComponentByName("MPInputMenuComponent");
          }
          if (inputMenuComponent != null) {

            bcInputMenuHelper = new BcInputMenuHelper(componentGroup, componentGroup.getRuntimeContext(), inputMenuComponent.getUIView(), AccountContainer.getInstance().getAccount(identifier), identifier);
          } else {
            MessageLog.e(TAG, "inputMenuComponent is null, are you kidding me?");
            // Exits the switch, so onMenuClick is never reached with a null helper.
            break;
          }
        }
        MPInputMenuItem menuItem = (MPInputMenuItem) event.data.get("MPMParamSelfHelpClickItemVO");
        bcInputMenuHelper.onMenuClick(menuItem);
        // The emotion search panel is hidden so it does not stay over the input after a menu
        // action.
        if (emotionSearchComponent != null) {
          emotionSearchComponent.hide();
        }
        break;
      case "MPMEventGifExpressionItemClick":
        MPGifEmotion mpGifEmotion = (MPGifEmotion) event.data.get("MPMParamGifExpressionItemVO");
        // Sends the chosen GIF with the conversation params read at the top. The panel is then
        // hidden and the input cleared and refocused, removing the search keyword.
        BcEmotionSearchHelper.getInstance().onEmotionClick(identifier,dataSource, mTarget, mpGifEmotion, bizType, mParentid, conversationCode);
        if (emotionSearchComponent != null) {
          emotionSearchComponent.hide();
        }
        InputContract.IInput input = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
        if (input != null) {
          input.cleanInputText();
          input.requestFocus(true);
        }
        break;
      case "MPMEventAssociationInputItemClick":
        // position indexes vo.questions and is also used for selID below.
        int position = (Integer) event.data.get("MPMParamAssociationInputItemIndex");
        MPAssociationInputVO vo = (MPAssociationInputVO) event.data.get("MPMParamAssociationInputItemVO");
        BcAssociationInputHelper.getInstance().associationInputItemClick(identifier, dataSource, conversationCode, position, vo);
        InputContract.IInput input1 = (InputContract.IInput) componentGroup.getComponentByName("component.message.chat.input");
        // The text is captured before the input is cleared, so both statistics records keep what
        // the user typed.
        String inputText = "";
        if (input1 != null) {
          inputText = input1.getInputText().toString();
          input1.cleanInputText();
        }
        Map<String, String> param2 = new HashMap<String, String>(4);
        if (mTarget != null) {
          param2.put("nick", AccountUtils.getShortNick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
        }
        param2.put("inputText", inputText);
        // Joins the question message ids with ';' after an opening bracket, with no closing
        // bracket added. For example, ids 11, 12 and 13 give "[11;12;13".
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < vo.questions.size(); i++) {
          MPAssociationInput.Question question = vo.questions.get(i);
          if (i < vo.questions.size() - 1) {
            builder.append(question.getMsgId() + ";");
          } else {
            builder.append(question.getMsgId());
          }
        }
        param2.put("msgIds", builder.toString());
        // With the ids above and position 1, selID is "12".
        param2.put("selID", "" + vo.questions.get(position).getMsgId());
        ChatTBSUtil.ctrlClick("Smartinput-Click", param2);

        // 添加新的日志
        Map<String, String> paramSended = new HashMap<>(4);
        // This second record reports the same typed text as a Smartinput-HasTips event.
        if (mTarget != null) {
          paramSended.put("sellerNick", AccountUtils.getShortSnick(AccountUtils.getMainAccountId(mTarget.getTargetId())));
        }
        paramSended.put("userId", AccountUtils.getShortNick(account.getLongNick()));
        paramSended.put("msgContent", inputText);
        ChatTBSUtil.ctrlClick("Smartinput-HasTips", paramSended);
        break;

      case "MPMEventRecommendItemItemClick":
        GoodsItem item = (GoodsItem) event.data.get("MPMParamRecommendItemItemClickVO");
        // Opens the item's URL through Nav using the runtime context.
        Nav.a(componentGroup.getRuntimeContext().getContext()).b(item.getGoodsItemUrl());
        break;
      case "MPMEventDrawerSendDataAction":
        JSONObject drawerSendData = (JSONObject) event.data.get("MPMParamDrawerSendData");
        // The "event" key of the payload selects the callback checked in sendDataToServer.
        // conversation_code becomes the client cid, so paas_client_cid is added only when that
        // param is set.
        sendDataToServer(drawerSendData, drawerSendData.getString("event"), conversationCode);
        break;
      case "MPMEventDrawerUrlActionClick":
        String url = (String) event.data.get("MPMParamDrawerActionUrl");
        // The account is looked up again so the action runs under the current long nick for the
        // identifier.
        account = AccountContainer.getInstance().getAccount(identifier);
        ActionUtils.callSingleAction(componentGroup.getRuntimeContext().getContext(), url, account.getLongNick());
        break;
      default:
        break;
    }
  }


  /**
   * 设置组件
   */
  public void setComponentGroup(AbsComponentGroup componentGroup) {
    // Must be called before handleEvent or sendDataToServer. mTarget is cast from the "target"
    // param and stays null when that param is absent.
    this.componentGroup = componentGroup;
    mTarget = (Target) componentGroup.getRuntimeContext().getParam().get("target");
  }
}
