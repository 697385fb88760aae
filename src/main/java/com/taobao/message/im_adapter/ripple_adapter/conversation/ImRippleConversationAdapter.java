/*
 * Conversation operations are turned into remote MTOP calls here: fetching by target or by
 * conversation code, deleting, marking read, updating attributes and refreshing. Each call is
 * built with CMRemoteBusiness and carries the MTOP access key, the token and sdk version "1.0.0".
 * An IRemoteBaseListener then moves its result onto runInBackground, where convertRemoteConvData
 * from the base class parses the returned strings and the caller's DataCallback receives onData
 * then onComplete, or onError. Fetching by target chains three stages: get by target, then open,
 * then the base class implementation. Entering and leaving a conversation post events through the
 * DataSDKExtService found under mIdentifier and mType, and unsupported operations return false
 * without sending any request.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.byconvid.MtopTaobaoWirelessAmp2ImConversationGetConversationByIdRequest;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.byconvid.MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponse;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.delete_conversation.MtopTaobaoWirelessAmp2ImConversationDeleteRequest;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.delete_conversation.MtopTaobaoWirelessAmp2ImConversationDeleteResponse;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.getconv.MtopTaobaoWirelessAmp2ImConversationGetConvByTargetRequest;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.getconv.MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponse;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.openconv.MtopTaobaoWirelessAmp2ImConversationOpenRequest;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.openconv.MtopTaobaoWirelessAmp2ImConversationOpenResponse;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.refresh.MtopTaobaoWirelessAmp2ImConversationToleranceRebaseRequest;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.refresh.MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponse;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.set_conv_readed.UpConvReadeddata;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.set_conv_readed.mtop.MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetRequest;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.set_conv_readed.mtop.MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponse;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.update_conversation.MtopTaobaoWirelessAmp2ImConvUpdateAttrRequest;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.update_conversation.MtopTaobaoWirelessAmp2ImConvUpdateAttrResponse;
import com.taobao.message.im_adapter.ripple_adapter.conversation.request.update_conversation.UpConvdata;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ripple.base.adapter.BaseConversationAdapterImpl;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.event.EventParam;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class ImRippleConversationAdapter extends BaseConversationAdapterImpl {
  private static final String TAG = "ImRippleConversationAdapter";
  /**
   * Together with mType, this is the key for looking up DataSDKExtService and
   * IConversationReceived in GlobalContainer, and it is what getIdentifier returns.
   */
  private String mIdentifier;
  private String mType;

  public ImRippleConversationAdapter(String identifier, String type, String strategyCenterTag,
      String strategyGroupCode) {
    // Both strategy values go only to the base class; this class does not read them again.
    super(strategyCenterTag, strategyGroupCode);
    mIdentifier = identifier;
    mType = type;
  }

  /**
   * Creating a conversation remotely is not supported: it returns false at once, sends no request
   * and never invokes the callback.
   */
  @Override public boolean createConversationRemote(ConversationIdentifier conversationIdentifier, Map<String, Object> extInfo, DataCallback<Conversation> callback) {
    return false;
  }

  @Override public boolean listAllConversationRemote(Map<String, Object> extInfo,
      final DataCallback<List<Conversation>> callback) {
    return false;
  }

  /**
   * Fetching by target tries three stages in turn, each running only if the one before it fails or
   * yields no usable conversation: the get-by-target request, then the open request, then the base
   * class's listConversationByTargetsRemote with the original arguments.
   */
  @Override public boolean listConversationByTargetsRemote(final List<ConversationIdentifier> conversationIdentifiers, Map<String, Object> extInfo,
      final DataCallback<List<Conversation>> callback) {


    // Exactly one identifier is accepted. A null list, an empty list or one with two or more
    // entries reports onError and still returns true, so the caller takes it as handled and no
    // request is sent.
    if (conversationIdentifiers == null || conversationIdentifiers.size() != 1) {

      if (callback != null) {
        callback.onError(null, "conversationIdentifiers's size should be 1", null);
      }

      return true;
    }

    final ConversationIdentifier conversationIdentifier = conversationIdentifiers.get(0);

    MtopTaobaoWirelessAmp2ImConversationGetConvByTargetRequest request = new MtopTaobaoWirelessAmp2ImConversationGetConvByTargetRequest();
    request.setAccessKey(Env.getMtopAccessKey());
    request.setAccessSecret(Env.getMtopAccessToken());
    request.setSdkVersion("1.0.0");
    // The numeric cvsType is sent as its decimal string; for example, 1 becomes "1".
    request.setCvsType(String.valueOf(conversationIdentifier.getCvsType()));
    request.setEntityType(conversationIdentifier.getEntityType());
    // getRemoteTarget builds the target's wire form; a targetId "123" with targetType "3" is sent
    // as "123#3".
    request.setTarget(getRemoteTarget(conversationIdentifier.getTarget()));
    RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
    remoteBusiness.registerListener(new IRemoteBaseListener() {

      // A system error does not reach the caller; it starts the open fallback instead.
      @Override public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        processError();
      }

      @Override public void onSuccess(int i, MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            final List<Conversation> dataList = new ArrayList<>();
            MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponse response = (MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponse) baseOutDo;
            // Strings that convertRemoteConvData turns into null are dropped quietly. Only when no
            // conversation is left does the open fallback run.
            if (response != null && response.getData() != null && !CollectionUtil.isEmpty(response.getData().dataProtocols)) {
              List<String> conversations = response.getData().dataProtocols;
              for (String conversation : conversations) {
                Conversation conv = convertRemoteConvData(conversation);
                if (conv != null) {
                  dataList.add(conv);
                }
              }
            }
            // The callback gets data only when at least one conversation was parsed; a response
            // that parsed to nothing is treated like a failure.
            if (!CollectionUtil.isEmpty(dataList)) {
              if (callback != null) {
                callback.onData(dataList);
                callback.onComplete();
              }
            }  else {
              processError();
            }

          }
        });

      }

      @Override public void onError(int i, MtopResponse mtopResponse, Object o) {
        processError();
      }

      // Fall back to opening the conversation remotely when it cannot be fetched
      private void processError() {
        // The open request carries the same cvsType, entityType and target as the get-by-target
        // request, so it names the same conversation.
        MtopTaobaoWirelessAmp2ImConversationOpenRequest request = new MtopTaobaoWirelessAmp2ImConversationOpenRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());
        request.setSdkVersion("1.0.0");
        request.setCvsType(String.valueOf(conversationIdentifier.getCvsType()));
        request.setEntityType(conversationIdentifier.getEntityType());
        request.setTarget(getRemoteTarget(conversationIdentifier.getTarget()));
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new IRemoteBaseListener() {

          @Override
          public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            processOpenError();
          }

          @Override
          public void onSuccess(int i, MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
            runInBackground(new BaseRunnable() {
              @Override
              public void execute() {
                final List<Conversation> dataList = new ArrayList<>();
                MtopTaobaoWirelessAmp2ImConversationOpenResponse response = (MtopTaobaoWirelessAmp2ImConversationOpenResponse) baseOutDo;
                // The open response holds one conversation string in result rather than a list, so
                // at most one conversation is reported from this stage.
                if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().result)) {
                  String conversation = response.getData().result;
                  Conversation conv = convertRemoteConvData(conversation);
                  if (conv != null) {
                    dataList.add(conv);
                  }
                }
                if (!CollectionUtil.isEmpty(dataList)) {
                  if (callback != null) {
                    callback.onData(dataList);
                    callback.onComplete();
                  }
                }  else {
                  processOpenError();
                }

              }
            });

          }

          @Override public void onError(int i, MtopResponse mtopResponse, Object o) {
            processOpenError();
          }

          // Last stage: the base class implementation is run in the background with the original
          // identifiers, extInfo and callback, so from here on that implementation decides what
          // the caller receives.
          private void processOpenError() {
            runInBackground(new BaseRunnable() {
              @Override public void execute() {
                ImRippleConversationAdapter.super.listConversationByTargetsRemote(conversationIdentifiers, extInfo, callback);
              }
            });
          }
        });
        // The response class passed here is the type the reply is deserialized into, and it comes
        // back as baseOutDo in onSuccess.
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImConversationOpenResponse.class);
      }
    });
    // The get-by-target request is only started here, after its listener is registered, so no
    // callback can be missed.
    remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImConversationGetConvByTargetResponse.class);

    // True is returned before any network result arrives; the outcome reaches the caller only
    // through the callback.
    return true;
  }

  /**
   * Fetching by conversation code has no fallback chain: any failure or empty result ends in
   * onError.
   */
  @Override public boolean listConversationByConversationCodeRemote(List<ConversationCode> conversationCodeList, Map<String, Object> extInfo, final DataCallback<List<Conversation>> callback) {

    // A null or empty code list returns false with no request and no callback.
    if (CollectionUtil.isEmpty(conversationCodeList)) {
      return false;
    }

    MtopTaobaoWirelessAmp2ImConversationGetConversationByIdRequest request = new MtopTaobaoWirelessAmp2ImConversationGetConversationByIdRequest();
    request.setAccessKey(Env.getMtopAccessKey());
    request.setAccessSecret(Env.getMtopAccessToken());
    request.setSdkVersion("1.0.0");
    // The codes go into a JSON array string in list order; for example, codes c1 and c2 are sent
    // as ["c1","c2"].
    List<String> convList = new ArrayList<>();
    for (ConversationCode conversationCode : conversationCodeList) {
      convList.add(conversationCode.getCode());
    }
    request.setConversationIds(JSON.toJSONString(convList));
    RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
    remoteBusiness.registerListener(new IRemoteBaseListener() {

      @Override public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        processError();
      }

      @Override public void onSuccess(int i, MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            final List<Conversation> dataList = new ArrayList<>();
            MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponse response = (MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponse) baseOutDo;
            if (response != null && response.getData() != null && !CollectionUtil.isEmpty(response.getData().dataProtocols)) {
              List<String> conversations = response.getData().dataProtocols;
              for (String conversation : conversations) {
                Conversation conv = convertRemoteConvData(conversation);
                if (conv != null) {
                  dataList.add(conv);
                }
              }
            }
            // Even when the server answers, an answer that parses to no conversation is reported
            // as an error rather than as an empty list.
            if (!CollectionUtil.isEmpty(dataList)) {
              if (callback != null) {
                callback.onData(dataList);
                callback.onComplete();
              }
            }  else {
              processError();
            }

          }
        });

      }

      @Override public void onError(int i, MtopResponse mtopResponse, Object o) {
        processError();
      }

      // Every failure path here reports the same fixed message, "processError", with a null code,
      // so the MTOP return code is not passed on.
      private void processError() {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            if (callback != null) {
              callback.onError(null, "processError", null);
            }
          }
        });

      }
    });
    remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImConversationGetConversationByIdResponse.class);
    return true;
  }

  /**
   * Deleting removes every listed conversation with one request and reports one Boolean per
   * requested code.
   */
  @Override public boolean deleteConversationRemote(List<ConversationCode> conversationCodeList, Map<String, Object> extInfo, final DataCallback<List<Boolean>> callback) {

    if (MessageLog.isDebug()) MessageLog.d("RippleSDK.", "deleteConversationRemote");
    // A null or empty list reports onError and returns true without sending a request.
    if (conversationCodeList == null || conversationCodeList.size() < 1) {
      MessageLog.e(TAG, " " + JSON.toJSONString(conversationCodeList));
      callback.onError("", "conversationCodes empty", null);
      return true;
    }

    List<String> cids = new ArrayList<>();
    for (ConversationCode conversationCode : conversationCodeList) {
      cids.add(conversationCode.getCode());
    }

    MtopTaobaoWirelessAmp2ImConversationDeleteRequest request
        = new MtopTaobaoWirelessAmp2ImConversationDeleteRequest();
    // The codes are joined with commas in list order; for example, [c1, c2] becomes "c1,c2".
    request.setCids(ListUtil.joinListBySeparator(cids, ","));
    request.setAccessKey(Env.getMtopAccessKey());
    request.setAccessSecret(Env.getMtopAccessToken());
    request.setSdkVersion("1.0.0");

    RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
    remoteBusiness.registerListener(new IRemoteBaseListener() {

      @Override public void onSystemError(int i, final MtopResponse mtopResponse, final Object o) {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
            if (MessageLog.isDebug()) MessageLog.d(TAG, "deleteConversationRemote.onSystemError");
            callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
          }
        });

      }

      @Override public void onSuccess(int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            if (MessageLog.isDebug()) MessageLog.d(TAG, " " + JSON.toJSONString(mtopResponse));
            MessageLog.d(TAG, "deleteConversationRemote.onSuccess");
            MtopTaobaoWirelessAmp2ImConversationDeleteResponse response = (MtopTaobaoWirelessAmp2ImConversationDeleteResponse) baseOutDo;
            // Success requires an explicit true result; missing data or a false result reports
            // onError with the MTOP return code.
            if (response == null || response.getData() == null || response.getData().getResult() != Boolean.TRUE) {
              callback.onError(mtopResponse.getRetCode(), "response model empty", o);
              return;
            }

            // The server returns one flag for the whole batch, so each requested code is reported
            // as true; for example, three codes give [true, true, true].
            ArrayList<Boolean> result = new ArrayList<>(Collections.nCopies(conversationCodeList.size(), true));
            callback.onData(result);
            callback.onComplete();
          }
        });
      }

      @Override public void onError(int i, final MtopResponse mtopResponse, final Object o) {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
            if (MessageLog.isDebug()) MessageLog.d(TAG, "deleteConversationRemote.onError");
            callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
          }
        });

      }
    });
    remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImConversationDeleteResponse.class);
    return true;
  }

  @Override public boolean deleteAllConversationRemote(DataCallback<Boolean> callback) {
    return false;
  }

  /**
   * Marking as read needs extInfo to hold "lastTimeKeyList", one read-offset key for each
   * conversation code, matched by position.
   */
  @Override public boolean markReadedRemote(final List<ConversationCode> conversationCodeList, final Map<String, Object> extInfo, final DataCallback<List<Boolean>> callback) {
    if (conversationCodeList == null || conversationCodeList.size() == 0) {
      MessageLog.e(TAG, " " + JSON.toJSONString(conversationCodeList));
      callback.onError("", "conversationCodes empty", null);
      return true;
    }
    // When extInfo or the key list is missing, execution falls through to the "extInfo empty"
    // error at the end of the method.
    if (extInfo != null && extInfo.get("lastTimeKeyList") != null) {
      // Lists of different lengths are rejected before any request, because pairing by index would
      // otherwise go out of bounds or leave codes without keys.
      if(((List<String>)extInfo.get("lastTimeKeyList")).size()!=conversationCodeList.size()){
        MessageLog.e(TAG, " " + JSON.toJSONString(extInfo) + JSON.toJSONString(conversationCodeList));
        callback.onError("", "lastTimeKeyList conversationCodes not accord", null);
        return true;
      }
      MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetRequest request = new MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetRequest();
      List<UpConvReadeddata> upConvReadeddatas = new ArrayList<>();
      List<String> lastTimeKeyList = (List<String>)extInfo.get("lastTimeKeyList");
      // The i-th code is paired with the i-th key; for example, codes [c1, c2] with keys [k1, k2]
      // give the entries (c1, k1) and (c2, k2).
      for (int i = 0; i < lastTimeKeyList.size(); i++){
        upConvReadeddatas.add(new UpConvReadeddata(conversationCodeList.get(i).getCode(),lastTimeKeyList.get(i)));
      }
      request.setAccessKey(Env.getMtopAccessKey());
      request.setAccessSecret(Env.getMtopAccessToken());
      request.setUpdateList(JSON.toJSONString(upConvReadeddatas));
      request.setSdkVersion("1.0.0");
      RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
      // This is the only request here sent as POST; it carries a JSON update list whose length
      // grows with the number of conversations.
      remoteBusiness.reqMethod(MethodEnum.POST);
      remoteBusiness.registerListener(new IRemoteBaseListener() {

        @Override public void onSystemError(int i, final MtopResponse mtopResponse, final Object o) {
          runInBackground(new BaseRunnable() {
            @Override public void execute() {
              MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
              callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
            }
          });

        }

        @Override public void onSuccess(int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
          runInBackground(new BaseRunnable() {
            @Override public void execute() {
              if (MessageLog.isDebug()) MessageLog.d(TAG, " " + JSON.toJSONString(mtopResponse));
              MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponse response = (MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponse) baseOutDo;
              // A reply with no data or a false result is reported as an error; otherwise every
              // requested code is marked true.
              if (response == null || response.getData() == null || !response.getData().isResult()) {
                callback.onError(mtopResponse.getRetCode(), "response model empty", o);
                return;
              }
              ArrayList<Boolean> result = new ArrayList<>(Collections.nCopies(conversationCodeList.size(), true));
              callback.onData(result);
              callback.onComplete();
            }
          });

        }

        @Override public void onError(int i, final MtopResponse mtopResponse, final Object o) {
          runInBackground(new BaseRunnable() {
            @Override public void execute() {
              MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
              callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
            }
          });

        }
      });
      remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImConvUpdateReadOffsetResponse.class);
      return true;
    }
    // Reached only when extInfo is null or holds no "lastTimeKeyList"; it reports onError and
    // still returns true.
    MessageLog.e(TAG, " " + JSON.toJSONString(extInfo));
    callback.onError("", "extInfo empty", null);
    return true;


  }

  /**
   * Marking all conversations read is not supported remotely: it returns false and does not touch
   * the callback.
   */
  @Override public boolean markAllConversationReadedRemote(Map<String, Object> extInfo, DataCallback<Boolean> callback) {
    return false;
  }

  /**
   * Updating attributes sends every conversation's attribute map in one request, and only when
   * each key is "position" or "remindType".
   */
  @Override public boolean updateConversationRemote(Map<ConversationCode, Map<String, Object>> conversationCodeMap, final DataCallback<Map<ConversationCode, Boolean>> callback) {

    // A null or empty map reports onError and returns true without sending a request.
    if (conversationCodeMap == null || conversationCodeMap.size() == 0) {
      MessageLog.e(TAG, " " + JSON.toJSONString(conversationCodeMap));
      callback.onError("", "empty value", null);
      return true;
    }

    // Only position and remindType can be updated remotely
    for (Map<String, Object> value : conversationCodeMap.values()) {

      // A single other key anywhere makes the whole method return false with no request and no
      // callback. For example, {position, remindType} passes but {position, name} does not. An
      // empty attribute map has no keys, so it passes this check.
      for (String field : value.keySet()) {
        if (!TextUtils.equals("position", field) && !TextUtils.equals("remindType", field)) {
          return false;
        }
      }
    }


    MtopTaobaoWirelessAmp2ImConvUpdateAttrRequest request = new MtopTaobaoWirelessAmp2ImConvUpdateAttrRequest();

    List<UpConvdata> upConvdataList = new ArrayList<>();
    for (Map.Entry<ConversationCode, Map<String, Object>> entry : conversationCodeMap.entrySet()) {
      // Each entry becomes one UpConvdata holding the conversation code and its full attribute
      // map, and the list is sent as a JSON string.
      UpConvdata upConvdata = new UpConvdata(entry.getKey().getCode(), entry.getValue());
      upConvdataList.add(upConvdata);
    }
    request.setConvList(JSON.toJSONString(upConvdataList));
    request.setAccessKey(Env.getMtopAccessKey());
    request.setAccessSecret(Env.getMtopAccessToken());
    request.setSdkVersion("1.0.0");
    RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
    remoteBusiness.registerListener(new IRemoteBaseListener() {

      @Override public void onSystemError(int i, final MtopResponse mtopResponse, final Object o) {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
            callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
          }
        });

      }

      @Override public void onSuccess(int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            if (MessageLog.isDebug()) MessageLog.d(TAG, " " + JSON.toJSONString(mtopResponse));
            MtopTaobaoWirelessAmp2ImConvUpdateAttrResponse response = (MtopTaobaoWirelessAmp2ImConvUpdateAttrResponse) baseOutDo;
            if (response == null || response.getData() == null) {
              callback.onError(mtopResponse.getRetCode(), "response model empty", o);
              return;
            }
            // The server returns one flag for the batch. True maps every requested code to true;
            // false reports the same "response model empty" message as missing data.
            if (response.getData().isResult()) {
              Map<ConversationCode, Boolean> result = new HashMap<>();
              for (Map.Entry<ConversationCode, Map<String, Object>> entry : conversationCodeMap.entrySet()) {
                result.put(entry.getKey(), true);
              }
              callback.onData(result);
              callback.onComplete();
            } else {
              callback.onError(mtopResponse.getRetCode(), "response model empty", o);
            }
          }
        });

      }

      @Override public void onError(int i, final MtopResponse mtopResponse, final Object o) {
        runInBackground(new BaseRunnable() {
          @Override public void execute() {
            MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
            callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
          }
        });

      }
    });
    remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImConvUpdateAttrResponse.class);

    return true;
  }

  /**
   * Input status is not sent remotely: it returns false and never invokes the callback.
   */
  @Override public boolean updateInputStatusRemote(ConversationCode conversationCode, int state, DataCallback<Boolean> callback) {
    return false;
  }

  @Override public void initialize() {

  }

  @Override public void uninitialize() {

  }

  /**
   * Entering a conversation sends an event of type 2 to the event service; leaving uses type 3. A
   * null conversation returns false with nothing sent.
   */
  @Override public boolean enterConversation(Conversation conversation, Map<String, Object> extInfo, final DataCallback<Map> callback) {

    if (conversation == null)
      return false;

    // The service is looked up under this adapter's identifier and type, so the event reaches the
    // instance for this account and type.
    DataSDKExtService dataSDKExtService = GlobalContainer.getInstance().get(DataSDKExtService.class, mIdentifier, mType);
    dataSDKExtService.getEventService().sendEvent(buildSubmitEvent(2, conversation, extInfo), new DataCallback<Boolean>() {
      // The Boolean result of sending the event is ignored; the caller gets only onComplete or
      // onError.
      @Override public void onData(Boolean data) {
      }

      @Override public void onComplete() {
        if (callback != null) {
          callback.onComplete();
        }
      }

      // The original errorCode and errorMsg are not passed on; the caller gets a null code with a
      // fixed message.
      @Override public void onError(String errorCode, String errorMsg, Object data) {
        LocalLog.e(TAG, "leaveConversation system error! errorCode:");
        if (callback != null) {
          callback.onError(null, "leaveConversation system error!", null);
        }
      }
    });

    // True means the event was handed to the event service, not that it has completed; completion
    // comes later through the callback.
    return true;
  }

  @Override public boolean leaveConversation(Conversation conversation, Map<String, Object> extInfo, final DataCallback<Map> callback) {

    if (conversation == null)
      return false;

    DataSDKExtService dataSDKExtService = GlobalContainer.getInstance().get(DataSDKExtService.class, mIdentifier, mType);
    // The event built here has eventType 3; otherwise it matches the enter event.
    dataSDKExtService.getEventService().sendEvent(buildSubmitEvent(3, conversation, extInfo), new DataCallback<Boolean>() {
      @Override public void onData(Boolean data) {
      }

      @Override public void onComplete() {
        if (callback != null) {
          callback.onComplete();
        }
      }

      @Override public void onError(String errorCode, String errorMsg, Object data) {
        LocalLog.e(TAG, "leaveConversation system error! errorCode:");
        if (callback != null) {
          callback.onError(null, "leaveConversation system error!", null);
        }
      }
    });

    return true;
  }

  /**
   * Refreshing takes no input: it pulls the server's conversation list, hands it to
   * IConversationReceived and then to the caller.
   */
  @Override
  public boolean refreshConversations(final DataCallback<List<Conversation>> callback) {

    MtopTaobaoWirelessAmp2ImConversationToleranceRebaseRequest request = new MtopTaobaoWirelessAmp2ImConversationToleranceRebaseRequest();
    request.setAccessKey(Env.getMtopAccessKey());
    request.setAccessToken(Env.getMtopAccessToken());
    request.setSdkVersion("1.0.0");
    RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
    remoteBusiness.registerListener(new IRemoteBaseListener() {

          @Override public void onSystemError(int i, final MtopResponse mtopResponse, final Object o) {
            runInBackground(new BaseRunnable() {
              @Override public void execute() {
                MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
              }
            });

          }

          @Override public void onSuccess(int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
            runInBackground(new BaseRunnable() {
              @Override public void execute() {
                if (MessageLog.isDebug()) MessageLog.d(TAG, " " + JSON.toJSONString(mtopResponse));
                MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponse response = (MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponse) baseOutDo;
                // An empty list from the server counts as an error, so a successful refresh always
                // delivers at least one returned string. Even so, the list passed on can be empty
                // if none of the strings converts.
                if (response == null || response.getData() == null || CollectionUtil.isEmpty(response.getData().dataProtocols)) {
                  callback.onError(mtopResponse.getRetCode(), "response model empty", o);
                  return;
                }

                List<String> conversations = response.getData().dataProtocols;
                List<Conversation> dataList = new ArrayList<>();
                for (String conversation : conversations) {
                  Conversation conv = convertRemoteConvData(conversation);
                  if (conv != null) {
                    dataList.add(conv);
                  }
                }

                // Received conversations are first handed to the registered IConversationReceived,
                // if there is one, with null for its other two arguments; the caller's callback
                // runs only after that.
                IConversationReceived adapter = GlobalContainer.getInstance().get(IConversationReceived.class, mIdentifier, mType);
                if (adapter != null) {
                  adapter.onPullReceive(dataList, null, null);
                }

                callback.onData(dataList);
                callback.onComplete();
              }
            });

          }

          @Override public void onError(int i, final MtopResponse mtopResponse, final Object o) {
            runInBackground(new BaseRunnable() {
              @Override public void execute() {
                MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
              }
    });

          }
    });
    remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImConversationToleranceRebaseResponse.class);
    return true;
  }

  /**
   * Builds an event with namespace 0 and the given event type, which enterConversation and
   * leaveConversation set to 2 and 3. Its uniqueId is the current timestamp from the configured
   * time provider. Its body is a JSON object holding the conversation's bizType, entityType,
   * cvsType, targetType and targetId.
   */
  private EventParam buildSubmitEvent(int type, Conversation conversation,Map<String, Object> extInfo) {
    EventParam eventParam = new EventParam();
    eventParam.namespace = 0;
    eventParam.eventType = type;
    eventParam.bizType = String.valueOf(conversation.getConversationIdentifier().getBizType());
    eventParam.uniqueId = String.valueOf(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());

    JSONObject jsonObject = new JSONObject();
    jsonObject.put("bizType", eventParam.bizType);
    jsonObject.put("entityType", conversation.getConversationIdentifier().getEntityType());
    jsonObject.put("cvsType", conversation.getConversationIdentifier().getCvsType());
    jsonObject.put("targetType", conversation.getConversationIdentifier().getTarget().getTargetType());
    jsonObject.put("targetId", conversation.getConversationIdentifier().getTarget().getTargetId());
    // extInfo goes into the body under "openUrlParamMap" only when it is not null; otherwise that
    // key is left out.
    if (extInfo!=null) {
      jsonObject.put("openUrlParamMap", extInfo);
    }
    eventParam.body = jsonObject;
    return eventParam;
  }


  /**
   * A targetType of "-1" sends the bare targetId, and any other type is added after "#". For
   * example, id "u1" with type "-1" gives "u1", and id "u1" with type "3" gives "u1#3". A null
   * target gives null.
   */
  private String getRemoteTarget(Target target) {
    if (target == null) {
      return null;
    }

    if (TextUtils.equals("-1", target.getTargetType())) {
      return target.getTargetId();
    } else {
      return target.getTargetId() + "#" + target.getTargetType();
    }
  }

  @Override public String getIdentifier() {
    return mIdentifier;
  }

  @Override public String getType() {
    return mType;
  }

  /**
   * Every listener callback passes through here and hands its work to a new SyncDataScheduler. Any
   * exception that escapes scheduler.run is logged and swallowed, so it never reaches the network
   * listener, and no callback is made from this path.
   */
  private void runInBackground(BaseRunnable runnable) {
    try {
      AbstractChainExecutor.SyncDataScheduler scheduler = new AbstractChainExecutor.SyncDataScheduler();
      scheduler.run(runnable);
    } catch (Exception e) {
      MessageLog.e(TAG, e);
    }
  }
}
