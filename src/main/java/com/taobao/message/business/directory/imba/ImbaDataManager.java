/*
 * Builds the current user's list of subscribed accounts in two asynchronous stages. First it lists
 * relations from the imba relation service. Then it fetches their profiles from the imba profile
 * service and merges each profile into the SubscribeAccount made for its relation. Accounts whose
 * profile marks them as default subscriptions are removed before the list goes out. Data reaches
 * the caller through postData, and each path ends with onComplete or onError. The same relation
 * service instance also handles adding and removing relation event listeners.
 */
package com.taobao.message.business.directory.imba;

import com.taobao.message.business.relation.imba.remote.ImbaBusinessRelationServiceImpl;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public class ImbaDataManager {
    private static final String TAG = "ImbaDataManager";
    /**
     * Created once in the constructor with the identifier current at that moment; every later call
     * on this instance uses that identifier.
     */
    private ImbaBusinessRelationServiceImpl mImbaRelationService;

    public void addRelationEventListener(EventListener listener) {
        mImbaRelationService.addEventListener(listener);
    }

    public void removeRelationEventListener(EventListener listener) {
        mImbaRelationService.removeEventListener(listener);
    }

    public ImbaDataManager() {
        super();
        mImbaRelationService = new ImbaBusinessRelationServiceImpl(TaoIdentifierProvider.getIdentifier());
    }

    /**
     * The callback outcome depends on the path. An empty or null relation result gives onData with
     * an empty list, then onComplete. A relation error gives only onError. Profile success gives
     * onData, and the caller's onComplete is then forwarded from the profile service's own
     * onComplete. A profile error gives onComplete with no onData. A null callback is tolerated on
     * every path.
     */
    public void getSubscribeList(final DataCallback<Result<List<SubscribeAccount>>> callback) {
        // One list is shared by both stages. The relation loop fills it, the profile callback
        // changes it in place, and this same instance is what postData hands to the caller.
        final List<SubscribeAccount> subscribeAccountList = new ArrayList<SubscribeAccount>();
        mImbaRelationService.listAllRelation(new DataCallback<Result<List<Relation>>>() {
                                                      @Override
                                                      public void onData(Result<List<Relation>> data) {
                                                          // A null result is handled like an empty one: the
                                                          // caller gets an empty list followed by onComplete.
                                                          if(data!=null){
                                                              final List<Relation> relations = data.getData();

                                                              if(relations == null || relations.size() == 0){
                                                                  postData(callback, subscribeAccountList);
                                                                  if (callback != null) {
                                                                      callback.onComplete();
                                                                  }
                                                              }else {
                                                                  // The profile service is fetched for the current
                                                                  // identifier and the "imba" data source, matching
                                                                  // the relation service's scope.
                                                                  DataSDKService dataSDKService = GlobalContainer.getInstance().
                                                                          get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(),
                                                                                  "imba");
                                                                  ProfileService profileService = dataSDKService.getProfileService();

                                                                  List<ProfileParam> profileParams = new ArrayList<ProfileParam>();
                                                                  // Each relation gives one profile request and one
                                                                  // account. The account is seeded with the target id,
                                                                  // the remark name as a fallback name, and the
                                                                  // relation's ext info copied into states.
                                                                  for (Relation relation:
                                                                          relations) {
                                                                      ProfileParam profileParam = new ProfileParam(Target.
                                                                              obtain(relation.getTargetAccountType(), relation.getTargetId()));
                                                                      profileParam.setBizType(relation.getBizType());
                                                                      profileParams.add(profileParam);
                                                                      SubscribeAccount subscribeAccount = new SubscribeAccount();
                                                                      subscribeAccount.id = relation.getTargetId();
                                                                      subscribeAccount.name = relation.getTargetRemarkName();
                                                                      subscribeAccount.states.putAll(relation.getExtInfo());
                                                                      subscribeAccountList.add(subscribeAccount);
                                                                  }

                                                                  profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                                                                      @Override
                                                                      public void onData(Result<List<Profile>> profiles) {
                                                                        // With no profiles back, the caller still gets the
                                                                        // accounts, holding only relation data: remark
                                                                        // names, and no icon or description.
                                                                        if(profiles == null || profiles.getData() == null || profiles.getData().size() == 0){
                                                                            postData(callback, subscribeAccountList);
                                                                            if (callback != null) {
                                                                                callback.onComplete();
                                                                            }
                                                                            return;
                                                                        }

                                                                          List<Profile> profileList = profiles.getData();
                                                                          List<SubscribeAccount> needMove = new ArrayList<SubscribeAccount>();
                                                                          // Profiles are matched to accounts by target id, not
                                                                          // by position, so the response order does not
                                                                          // matter. Every account with a matching id is
                                                                          // updated, so two relations to one target both
                                                                          // receive the profile.
                                                                          for (Profile profile:
                                                                                  profileList) {
                                                                              for (SubscribeAccount subscribeAccount:
                                                                                      subscribeAccountList) {
                                                                                  if(TextUtils.equals(profile.getTargetId(), subscribeAccount.id)){
                                                                                      subscribeAccount.name = profile.getDisplayName();
                                                                                      subscribeAccount.icon = profile.getAvatarURL();
                                                                                      // Every account that matches a profile is marked
                                                                                      // subscribed, so isSubscribe() returns true for it;
                                                                                      // accounts with no profile keep a null status.
                                                                                      subscribeAccount.subScribeStatus = "1";//默认有数据
                                                                                      subscribeAccount.accountDes = profile.getExtInfo().get("roleDesc");
                                                                                      subscribeAccount.accountUrl = profile.getExtInfo().get("actionUrl");
                                                                                      // parseInt throws on a null or non-numeric value,
                                                                                      // and the catch then skips the rest of this block.
                                                                                      // For example, roleType "abc" with defaultSubscribe
                                                                                      // "1" leaves accountType unset and never adds the
                                                                                      // account to needMove, so it stays in the list.
                                                                                      // Name, icon, description and URL are already set by
                                                                                      // then.
                                                                                      try{
                                                                                          subscribeAccount.accountSubType = Integer.parseInt(profile.getExtInfo().get("roleType"));
                                                                                          subscribeAccount.accountType = Integer.parseInt(profile.getExtInfo().get("type"));

                                                                                          if(!TextUtils.isEmpty(profile.getExtInfo().get("defaultSubscribe"))){
                                                                                              needMove.add(subscribeAccount);
                                                                                          }
                                                                                      }catch (Exception e){
                                                                                          e.printStackTrace();
                                                                                      }
                                                                                  }
                                                                              }

                                                                          }

                                                                          // SubscribeAccount does not override equals, so
                                                                          // removeAll removes exactly the collected instances.
                                                                          // For example, three relations with one profile
                                                                          // carrying defaultSubscribe gives the caller two
                                                                          // accounts.
                                                                          if(needMove.size() >0){
                                                                              subscribeAccountList.removeAll(needMove);
                                                                          }

                                                                          // No onComplete is sent here; the caller's
                                                                          // onComplete comes from the profile service's
                                                                          // onComplete below.
                                                                          postData(callback, subscribeAccountList);
                                                                      }

                                                                      @Override
                                                                      public void onError(String code, String message, Object info) {
                                                                          MessageLog.e(TAG, "listProfile is error "+code +" " + message);
                                                                          if (callback != null) {
                                                                              callback.onComplete();
                                                                          }
                                                                      }

                                                                      @Override
                                                                      public void onComplete() {
                                                                          if (callback != null) {
                                                                              callback.onComplete();
                                                                          }
                                                                      }
                                                                  });
                                                              }
                                                          }else {
                                                              postData(callback, subscribeAccountList);
                                                              if (callback != null) {
                                                                  callback.onComplete();
                                                              }
                                                          }
                                                      }


                                                      @Override
                                                      public void onError(String code, String message, Object info) {
                                                          MessageLog.e(TAG, "listAllRelation is error "+code +" " + message);
                                                          if (callback != null) {
                                                              callback.onError(code, message, info);
                                                          }
                                                      }

                                                      @Override
                                                      public void onComplete() {

                                                      }
                                                  }
        );
    }

    /**
     * Wraps the list with Result.obtain before delivery; a null callback is simply ignored.
     */
    private void postData(DataCallback<Result<List<SubscribeAccount>>> callback, List<SubscribeAccount> subscribeAccounts) {
        if (callback != null) {
            callback.onData(Result.obtain(subscribeAccounts));
        }
    }
}
