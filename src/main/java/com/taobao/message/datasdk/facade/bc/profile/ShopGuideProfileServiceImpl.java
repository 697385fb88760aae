/*
 * Looks up the shop-guide relationship between the current user (buyer) and a target seller, then
 * writes the result into that seller's cached profile. A remote config switch can short-circuit
 * the lookup with an error. Otherwise the MTOP request is sent asynchronously, and the response's
 * "module" object supplies an active flag and a relation manager nick. The profile is then loaded
 * through the profile facade, and its extInfo is stamped with the nick and the current time. The
 * callback gets the updated profile, and the change is persisted. Any failure in the response or
 * parsing falls through to a second path, which clears the nick, stamps the time and reports an
 * error.
 */
package com.taobao.message.datasdk.facade.bc.profile;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.IShopGuideProfileService;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BaseProfile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopGuideProfileServiceImpl implements IShopGuideProfileService {
    private final long TIME_OUT_TIME = 172800000;
    private String mIdentity;
    private String mIdentityType;
    private String mWapIdentityType;
    private String mUserNick;

    /**
     * The identity and identityType are the key for finding the data-SDK facade in
     * GlobalContainer, and identity is also passed to the connection. The userNick becomes the
     * buyerNick of every request. The wapIdentityType is stored but not read in this class.
     */
    public ShopGuideProfileServiceImpl(String identity,String identityType, String wapIdentityType, String userNick) {
        mIdentity = identity;
        mWapIdentityType = wapIdentityType;
        mUserNick = userNick;
        mIdentityType = identityType;
    }

    @Override
    public void listShopGuideProfile(final ProfileParam profileParam, final RequestCallback requestCallback) {

        // The config value "1" turns the feature off. The default "0" and any other value let the
        // request proceed.
        String config = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "list_guide_profile", "0");
        if (TextUtils.equals(config,"1")){
            MessageLog.e("ShopGuideProfileServiceImpl","listShopGuideProfile  value-->(1 降级) "+config);
            if (null!=requestCallback){
                requestCallback.onError(-1,"降级了...");
            }
            return;
        }

        MtopBcpushSubscribeRelationGetRequest mtopBcpushSubscribeRelationGetRequest = new MtopBcpushSubscribeRelationGetRequest();
        mtopBcpushSubscribeRelationGetRequest.setBuyerNick(mUserNick);
        // The seller is the short-nick form of the target id, so the profileParam must carry a
        // non-null target.
        mtopBcpushSubscribeRelationGetRequest.setSellerNick(AccountUtils.getShortNick(profileParam.getTarget().getTargetId()));
        // Sends the request asynchronously, and the listener runs when the response arrives. The
        // connection type 1 is passed to getConnection as it stands.
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(mIdentity, mtopBcpushSubscribeRelationGetRequest.toRequestMap(),
                new IResultListener() {
                    @Override
                    public void onResult(int codeValue, Map<String, Object> dataValue) {
                        // Only an HTTP-style 200 with a non-empty result map is parsed. Every
                        // other outcome skips straight to the error fallback below.
                        if (200 == codeValue && dataValue != null && !dataValue.isEmpty()) {
                            String json = (String) dataValue.get("responseData");
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    if (Env.isDebug()) {
                                        MessageLog.i("profile", "listShopGuideProfile json is " + json);
                                    }
                                    // Parses with org.json, so malformed JSON throws a
                                    // JSONException, which the catch below handles. The flow then
                                    // falls through to the error fallback.
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONObject jsonObject2 = jsonObject.optJSONObject("module");
                                    if (jsonObject2 != null){
                                        // optBoolean returns false when "active" is missing, and
                                        // optString returns "" when "relationManagerNick" is
                                        // missing. A module without these keys is therefore
                                        // treated as inactive.
                                        final boolean isActive = jsonObject2.optBoolean("active");
                                        final String relationManagerNick = jsonObject2.optString("relationManagerNick");
                                        // Looks up the same facade for this identity pair that the
                                        // error path uses. If it is null, the flow drops to the
                                        // error fallback, which then finds it null as well.
                                        IProfileServiceFacade profileServiceFacade = GlobalContainer.getInstance().
                                            get(IDataSDKServiceFacade.class, mIdentity, mIdentityType).getProfileService();
                                        if (null!=profileServiceFacade){
                                            // REMOTE_WHILE_INVALID_LOCAL is the strategy passed to
                                            // fetch the target's profile. The guide data is merged
                                            // into the first profile returned.
                                            profileServiceFacade.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                                                @Override
                                                public void onData(List<Profile> data) {
                                                    // An empty or null list, or a null first entry, ends
                                                    // the call without invoking requestCallback.
                                                    if (data != null && data.size() > 0) {
                                                        Profile profile = data.get(0);
                                                        if (profile == null) {
                                                            return;
                                                        }
                                                        // The manager nick is kept only while the relation
                                                        // is active. Inactive relations store an empty
                                                        // string, so readers can test for emptiness.
                                                        if (isActive) {
                                                            profile.getExtInfo().put("relationManagerNick", relationManagerNick);
                                                        } else {
                                                            profile.getExtInfo().put("relationManagerNick", "");
                                                        }
                                                        // Records when this lookup ran, as a string of the
                                                        // current timestamp, next to the nick.
                                                        profile.getExtInfo().put("request_shop_guide_time", "" + TimeStamp.getCurrentTimeStamp());
                                                        // The caller is notified before the update is
                                                        // persisted. The success callback does not wait for
                                                        // the updateProfile call that follows.
                                                        if (requestCallback!= null) {
                                                            requestCallback.onSuccess(profile);
                                                        }
                                                        Map<String, Object> updateData = new HashMap<>();
                                                        // extInfo is stored as a JSON string, as on the
                                                        // error path.
                                                        updateData.put("extInfo", JSON.toJSONString(profile.getExtInfo()));
                                                        ProfileUpdateData profileUpdateData = new ProfileUpdateData();
                                                        profileUpdateData.profileParam = profileParam;
                                                        profileUpdateData.data = updateData;
                                                        // Only extInfo is written back, and no callback is
                                                        // passed for the result of the update.
                                                        profileServiceFacade.updateProfile(Arrays.asList(profileUpdateData), null);

                                                    }
                                                }

                                                @Override
                                                public void onError(String errorCode, String errorMsg, Object postData) {
                                                    if (requestCallback != null) {
                                                        requestCallback.onError(-1, errorMsg);
                                                    }
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                            // Returning here keeps a successful parse from also
                                            // reaching the error fallback at the end of onResult.
                                            return ;
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Reached on a non-200 code, an empty result, missing responseData or
                        // module, a null facade, or an exception thrown while parsing.
                        donListGuideProfileOnError(profileParam,requestCallback);

                    }
                });
    }

    /* Clears the stored relationManagerNick, stamps the request time and reports an error to the callback. */
    private void donListGuideProfileOnError(final ProfileParam profileParam, final RequestCallback requestCallback) {
        IProfileServiceFacade profileServiceFacade = GlobalContainer.getInstance().
            get(IDataSDKServiceFacade.class, mIdentity,mIdentityType).getProfileService();

        // With no profile facade, the method returns without calling requestCallback.
        if (null == profileServiceFacade){
            return;
        }

        profileServiceFacade.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                // As on the success path, an empty list or a null first profile ends the call
                // silently.
                if (data != null && data.size() > 0) {
                    Profile profile = data.get(0);
                    if (profile == null) {
                        return;
                    }
                    // Clears the manager nick but still stamps the request time, so the failed
                    // lookup is recorded the same way as a successful one.
                    profile.getExtInfo().put("relationManagerNick", "");
                    profile.getExtInfo().put("request_shop_guide_time", "" + TimeStamp.getCurrentTimeStamp());
                    Map<String, Object> updateData = new HashMap<>();
                    updateData.put("extInfo", JSON.toJSONString(profile.getExtInfo()));
                    ProfileUpdateData profileUpdateData = new ProfileUpdateData();
                    profileUpdateData.profileParam = profileParam;
                    profileUpdateData.data = updateData;
                    profileServiceFacade.updateProfile(Arrays.asList(profileUpdateData), null);
                    // The update is issued first, and then the caller gets error code -1 with an
                    // empty message.
                    if (requestCallback != null) {
                        requestCallback.onError(-1, "");
                    }

                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // A failure to load the profile is reported with -1 and the facade's message, and
                // nothing is written back.
                if (requestCallback != null) {
                    requestCallback.onError(-1, errorMsg);
                }
            }

            @Override
            public void onComplete() {

            }
        });


    }
}
