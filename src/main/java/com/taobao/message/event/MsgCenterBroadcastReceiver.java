/*
 * Listens for three broadcast actions and, for avatar changes and certain friend operations,
 * refreshes the current user's profile from the server and pushes its avatar URL into several
 * other profile services. onReceive only reads the intent and dispatches, while
 * invalidProfileByForceRemote does the work. It first runs a forced remote fetch through the
 * "im_cc" profile service, then makes three updateProfile calls from that fetch's callback. The
 * avatar branch hands the refresh to a background task, but the friend branch calls it directly on
 * the thread that delivered the broadcast.
 */
package com.taobao.message.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.android.base.Versions;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.init.WuKongAccessor;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MsgCenterBroadcastReceiver";

    /**
     * Action string matched in onReceive. The avatar intent may carry a "newAvatarUrl" extra, but
     * that value is only logged, because the avatar URL that gets propagated is read back from the
     * freshly fetched profile.
     */
    public static final String ACTION_AVATAR_CHANGED_SUCCESS = "AVATAR_CHANGED_SUCCESS";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Versions.a()) {
            MessageLog.d(TAG, "receiver action is:" + action);
        }
        // The refresh-list action does nothing here beyond a debug log.
        if ("action_msg_center_refresh_list".equals(action)) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "getRecentOfficailConversationsFromRemote");
            }
        } else if (ACTION_AVATAR_CHANGED_SUCCESS.equals(action)) {
            String newAvatarUrl = intent.getStringExtra("newAvatarUrl");
            if (Versions.a()) {
                MessageLog.d(TAG, "onReceive : ACTION_AVATAR_CHANGED_SUCCESS, newAvatarUrl=" + newAvatarUrl);
            }
            // The profile refresh runs through Coordinator's background task, so the service
            // lookups and the remote fetch start off the thread running onReceive.
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @Override
                public void execute() {
                    invalidProfileByForceRemote();
                }
            });
        }else if("FriendsOperation".equals(action)){
            try{
                // A missing "type" extra defaults to -1, which fails this check; only types 102
                // and 103 go on.
                int type = intent.getIntExtra("type",-1);
                if(type!=103&&type!=102){
                    return;
                }
                // A missing or non-positive id (default -1) skips the refresh, and any exception
                // while reading the extras is caught and logged so onReceive does not throw.
                long id = intent.getLongExtra("id",-1);
                if(id>0){
                    // Unlike the avatar branch, this call is not wrapped in a background task.
                    invalidProfileByForceRemote();
                }
            }catch (Exception e){
                MessageLog.e(TAG, e.toString());
            }

        }
    }

    /**
     * Fetches the current account's own profile with FORCE_REMOTE, then copies its avatar URL into
     * three more profile services. Every service and account lookup uses the identifier from
     * TaoIdentifierProvider, so those must already be registered for that identifier when a
     * broadcast arrives.
     */
    private void invalidProfileByForceRemote() {

        /**
         * update account avatar => contact NICK
         */
        ProfileService profileService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getProfileService();
        long accountId = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getUserId();//当前账号id
        // Target type "3" with the numeric user id; this same param is reused later for the "imba"
        // update.
        ProfileParam profileParam = new ProfileParam(Target.obtain("3", String.valueOf(accountId)));
        profileService.listProfile(Collections.singletonList(profileParam), FetchStrategy.FORCE_REMOTE, new DataCallback<Result<List<Profile>>>() {
            @Override
            public void onData(Result<List<Profile>> data) {
                MessageLog.e(TAG, "AVATAR_CHANGED_SUCCESS" + "data == \n" + JSON.toJSONString(data));
                // A null result or an empty list ends the callback without any update; otherwise
                // only the first profile in the list is used.
                if (data == null || data.getData() == null || data.getData().isEmpty()) {
                    return;
                }
                Profile profile = data.getData().get(0);
                ProfileService profileService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_bc").getProfileService();

                /**
                 * update account avatar => BC NICK
                 */
                ProfileParam profileBCParam = new ProfileParam(Target.obtain("3", String.valueOf(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getLongNick())));
                // This target uses the account's long nick instead of the numeric id, together
                // with biz type "11001".
                profileBCParam.setBizType("11001");
                // One map is shared by all three updates, and each put rewrites the same
                // "avatarURL" key with the same value. Every update passes a null callback, so
                // update failures are not seen here.
                Map<String, String> ext = new HashMap<>();
                ext.put("avatarURL", profile.getAvatarURL());
                profileService.updateProfile(profileBCParam, ext, null);

                /**
                 * update account avatar => BA NICK
                 */
                ProfileService profileServiceBA = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "imba").getProfileService();
                ext.put("avatarURL", profile.getAvatarURL());
                profileServiceBA.updateProfile(profileParam, ext, null);

                /**
                 * update account avatar => DINGTALK NICK
                 */
                ProfileParam profileDingTalkParam = new ProfileParam(Target.obtain("-2", "" + WuKongAccessor.openID()));
                // The last target uses type "-2" with the open id from WuKongAccessor,
                // concatenated with "" so a null id becomes the text "null", plus biz type
                // "12001".
                profileDingTalkParam.setBizType("12001");
                ProfileService profileServiceDingtalk = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_dingtalk").getProfileService();
                ext.put("avatarURL", profile.getAvatarURL());
                profileServiceDingtalk.updateProfile(profileDingTalkParam, ext, null);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object dataInfo) {
                // Fetch errors are only logged; no update is attempted, and onComplete does
                // nothing.
                MessageLog.e(TAG, "AVATAR_CHANGED_SUCCESS" + "onError " + errorCode + errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
