/*
 * Model behind the add-friend banner. checkFriend looks at locally stored relations.
 * queryRelationType asks the server through queryFriend, which sends the checkfriend mtop request
 * and parses its JSON reply into a FriendMember. Banner close flags are kept in shared preferences
 * as JSON, one entry per conversation and identifier.
 */
package com.taobao.message.chatbiz.taofriend;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.business.relation.taofriend.remote.TaoFriendServiceImpl;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.msgcenter.friend.FriendMember;
import com.taobao.tao.msgcenter.friend.FriendsUtils;
import com.taobao.tao.msgcenter.friend.QueryFriendListener;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.util.TaoHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class ModelAddFriend implements IModelAddFriend {

  /**
   * Taken from the props; it picks the friend service and is part of each preference key.
   */
  private String mIdentifier;

  private String mDataSourceType;

  private static final String CONV_ADD_FRIENT_KEY = "conv_add_friend_";

  public ModelAddFriend(ContractAddFriend.Props props) {
    mIdentifier = props.getIdentify();
    mDataSourceType = props.getDataSource();
  }

  @Override public Observable<Boolean> checkFriend(final Target target) {
    // Emits true when the local query returned at least one relation, and false when it returned
    // none. On error it completes without emitting, so a subscriber sees only completion.
    return Observable.a(
        new ObservableOnSubscribe<Boolean>() {
          @Override
          public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
            new TaoFriendServiceImpl(mIdentifier).queryRelations(Collections.singletonList(target), FetchStrategy.FORCE_LOCAL, new DataCallback<Result<List<Relation>>>() {
              // Holds the size of the last non-empty result. Null or empty data leaves it at its
              // current value.
              int count = 0;

              @Override public void onData(Result<List<Relation>> data) {
                if (data != null && data.getData() != null && !data.getData().isEmpty()) {
                  count = data.getData().size();
                }
              }

              @Override public void onComplete() {
                //no local relation means not a friend
                if(count==0){
                  e.onNext(false);
                  e.onComplete();
                }else{
                  e.onNext(true);
                  e.onComplete();
                }
              }

              @Override public void onError(String errorCode, String errorMessage, Object data) {
                  e.onComplete();
              }
            });
          }
        }
    );
  }

  @Override public Observable<Result<Integer>> queryRelationType(final Target target) {
    return Observable.a(
        new ObservableOnSubscribe<Result<Integer>>() {
          @Override
          public void subscribe(final ObservableEmitter<Result<Integer>> e) throws Exception {
            // Always queries the server (localQueryOnly is false) with a null checkType. On
            // success it emits the server's relationType, which may be null. On error it completes
            // with no item.
            queryFriend(String.valueOf(target.getTargetId()),false,null, new QueryFriendListener() {
              @Override
              public void onServerSuccess(boolean isFriend,FriendMember userInfo) {
                if(userInfo!=null){
                  e.onNext(Result.obtain(userInfo.relationType));
                }
                e.onComplete();
              }

              @Override
              public void onLocalReturn(boolean isFriend,FriendMember userInfo) {

              }

              @Override
              public void onError(String errorCode, String errorMsg) {
                e.onComplete();
              }
            });
          }
        }
    );
  }

  /**
   * Calls onLocalReturn synchronously with false and a blank member before any network work. It
   * returns right after when localQueryOnly is set. Otherwise it sends a session-bound checkfriend
   * request, and the reply reaches the listener through onServerSuccess or onError.
   */
  public  void queryFriend(@NonNull final String userId, boolean localQueryOnly, @Nullable final String checkType, @NonNull final QueryFriendListener listener) {

    FriendMember userInfo = new FriendMember();
    listener.onLocalReturn(false,userInfo);

    if (localQueryOnly){
      return;
    }

    MtopRequest mtop = new MtopRequest();
    mtop.setApiName("com.taobao.redbull.contacts.checkfriend");
    mtop.setVersion("2.0");
    mtop.setNeedEcode(true);
    mtop.setNeedSession(true);

    JSONObject json = new JSONObject();
    json.put("friendUserId",userId);
    json.put("checkType",checkType);
    mtop.setData(json.toString());

    CMRemoteBusiness remoteBusiness = CMRemoteBusiness.build(mtop, TaoHelper.a()).showLoginUI(true).setBizId(37);
    remoteBusiness.registeListener(new IRemoteBaseListener() {

      @Override
      public void onError(int i, MtopResponse mtopResponse, Object o) {
        // Passes the processed error info and the queried userId to the listener.
        listener.onError(FriendsUtils.processErrorInfo(mtopResponse),userId);
      }

      @Override
      public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo mtopBaseOutDo, Object o) {
        try{
          // Any missing field or JSON error here is caught below and reported through onError.
          boolean isFriend =  mtopResponse.getDataJsonObject().getBoolean("isFriend");
          org.json.JSONObject relationShip = mtopResponse.getDataJsonObject().getJSONObject("relationShip");

          FriendMember userInfo = new FriendMember();
          userInfo.name = relationShip.getString("name");
          userInfo.photo = relationShip.getString("photo");
          userInfo.userId = relationShip.getString("userId");
          userInfo.phoneNum = relationShip.getString("phoneNum");
          // org.json's isNull is true both for an explicit null and for an absent key, so either
          // case gives a null relationType instead of an exception.
          userInfo.relationType = relationShip.isNull("relationType") ? null : relationShip.getInt("relationType");
          // An empty id in the reply is replaced with the id that was queried.
          if(TextUtils.isEmpty(userInfo.userId)){
            userInfo.userId = userId;
          }
          listener.onServerSuccess(isFriend,userInfo);
        }catch (Exception e){
          e.printStackTrace();
          this.onError(i,mtopResponse,o);
        }

      }

      @Override
      public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        // System errors take the same path as business errors.
        this.onError(i,mtopResponse,o);
      }
    }).startRequest();
  }

  @Override public Observable<Boolean> saveCloseState(ConversationCode targetConversationCode,
                                       CloseState closeState) {
    // A null state writes nothing, yet the call still emits true.
    if(closeState!=null){
      String value = JSON.toJSONString(closeState);
      SharedPreferencesUtil.addStringSharedPreference(getCloseStateKey(targetConversationCode),value);
    }
      return Observable.a(true);
  }



  @Override public Observable<CloseState> queryCloseState(ConversationCode targetConversationCode) {

    String stateStr = SharedPreferencesUtil.getStringSharedPreference(getCloseStateKey(targetConversationCode));
    // No stored value, or an empty one, gives null here. The code below then returns a fresh state
    // with both flags false.
    final CloseState closeState =
        !TextUtils.isEmpty(stateStr) ? JSONObject.parseObject(stateStr, CloseState.class) : null;
    CloseState returnState;
    if (closeState == null) {
      returnState = new CloseState();
      returnState.isAcceptClosed = false;
      returnState.isRequestClosed = false;
    } else {
      returnState = closeState;
    }

    return Observable.a(returnState);
  }

  private String getCloseStateKey(ConversationCode targetConversationCode) {
    // Key is prefix + conversation code + identifier. For example, code "c1" with identifier "u"
    // gives "conv_add_friend_c1u".
    return CONV_ADD_FRIENT_KEY + targetConversationCode.getCode() + mIdentifier;
  }
}
