/*
 * Serves profile requests for one identity. listProfile rewrites each target id through
 * AccountUtils.getShortNick and passes the new list to the IProfileAdapter registered for the
 * identity and web identity type. listShopGuideProfile first checks a config switch. It then
 * queries the subscribe-relation API with the user's nick and the target's. On a relation it
 * writes relationManagerNick and a timestamp into the target profile's extInfo, returns the
 * profile and saves extInfo. Every failure goes through donListGuideProfileOnError, which clears
 * the nick, saves and reports an error.
 */
package com.taobao.message.biz.profile;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.biz.IShopGuideProfileService;
import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProfileAdapterBCImpl implements IShopGuideProfileService, IProfileAdapter {
    /**
     * 60*60*1000*48 = 172,800,000 ms, or 48 hours; this fits in an int, so the int arithmetic does
     * not overflow before widening to long.
     */
    private final long TIME_OUT_TIME = (60 * 60 * 1000 * 48); // 两天缓存设置

    /**
     * mIdentity with mWapIdentityType selects the IProfileAdapter in listProfile, while mIdentity
     * with mIdentityType selects the DataSDKService in the shop-guide methods.
     */
    private String  mIdentity;
    private String mWapIdentityType; //网页传过来的身份类型
    private String mIdentityType; //Conversation 真实的type
    /**
     * Sent as buyerNick in the relation query.
     */
    private String mUserNick;

    public ProfileAdapterBCImpl(String mIdentity, String mIdentityType, String wapIdentityType,
                                String userNick) {
        this.mIdentity = mIdentity;
        this.mWapIdentityType = wapIdentityType;
        this.mUserNick = userNick;
        this.mIdentityType = mIdentityType;
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mIdentityType;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void listProfile(List<ProfileParam> profileParamList, RequestCallback requestCallback) {
        //需要去掉前缀
        List<ProfileParam> newProfileParamList = new ArrayList<>();
        // Builds new Target objects rather than editing the caller's params, so the caller's list
        // keeps its original ids; only the target is carried into each new ProfileParam, and an
        // empty list is forwarded empty.
        for (int i = 0; i < profileParamList.size(); i++) {
            ProfileParam profileParam = profileParamList.get(i);
            Target target = Target.obtain(profileParam.getTarget().getTargetType(),
                profileParam.getTarget().getTargetId());

            target.setTargetId(AccountUtils.getShortNick(target.getTargetId()));

            newProfileParamList.add(new ProfileParam(target));

        }
        GlobalContainer.getInstance().get(IProfileAdapter.class, mIdentity,
            mWapIdentityType).listProfileByNicks(newProfileParamList, requestCallback);
    }

    @Override
    public void listProfileByNicks(List<ProfileParam> profileParamList,
                                   RequestCallback requestCallback) {

    }

    @Override
    public void updateProfile(ProfileParam profileParam, Map<String, String> newProfile,
                              RequestCallback requestCallback) {

    }

    @Override
    public long getProfileTimeOutTime() {
        Long time = 0L;
        try {
            // A non-numeric config value throws NumberFormatException, which is caught and leaves
            // time at 0.
            time = Long.parseLong(ConfigManager.getInstance().getConfigurableInfoProvider()
                .getConfig("mpm_data_switch", "bc_profile_out_time", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A positive config value is used as is; "0", a negative value or an unparsable one falls
        // back to 172,800,000.
        return (time <= 0) ? TIME_OUT_TIME : time;
    }

    @Override
    public void listShopGuideProfile(final ProfileParam profileParam,
                                     final RequestCallback callback) {
        String value = ConfigManager.getInstance().getConfigurableInfoProvider()
            .getConfig("mpm_data_switch", "list_guide_profile", "0");

        // Only the value "1" stops the lookup: the callback gets onError(-1) and no request is
        // sent. Any other value, including the default "0", continues.
        if (TextUtils.equals(value, "1")) {
            MessageLog.e("ProfileAdapterBCImpl", "listShopGuideProfile  value-->(1 降级) " + value);
            if (callback != null) {
                callback.onError(-1, "降级了...");
            }
            return;
        }

        //参数填充
        MtopBcpushSubscribeRelationGetRequest getRequest = new MtopBcpushSubscribeRelationGetRequest();
        getRequest.setBuyerNick(mUserNick); //我的nick
        getRequest.setSellerNick(AccountUtils.getShortNick(profileParam.getTarget().getTargetId())); //对方的nick
        //请求
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(
            getRequest.toRequestMap(), new IResultListener() {
                @Override
                public void onResult(int i, Map<String, Object> map) {
                    // Parsing is reached only for status 200, a non-empty map and a non-empty
                    // responseData string; every other case falls through to
                    // donListGuideProfileOnError below.
                    if (200 == i && map != null && !map.isEmpty()) {
                        String json = (String)map.get("responseData");
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                if (Env.isDebug()){
                                    MessageLog.i("profile","listShopGuideProfile json is "+json);
                                }
                                //module 数据存在 说明有关系
                                JSONObject returnJsonData = new JSONObject(json).optJSONObject(
                                    "module");
                                // org.json's optJSONObject returns null when "module" is absent or
                                // not an object, which is treated as no relation and falls through
                                // to the error path.
                                if (returnJsonData != null) {
                                    // optBoolean yields false and optString yields "" when the key
                                    // is missing.
                                    boolean active = returnJsonData.optBoolean("active");// profile判断是否订阅
                                    //relationManagerNick 是导购的身份
                                    String relationManagerNick = returnJsonData.optString(
                                        "relationManagerNick");

                                    // A null service also falls through to
                                    // donListGuideProfileOnError, which repeats the same lookup.
                                    ProfileService profileService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getProfileService();
                                    if (profileService != null) {
                                        profileService.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                                            @Override
                                            public void onData(Result<List<Profile>> data) {
                                                // If no profile comes back, neither callback method
                                                // is called on this path.
                                                if (data != null && data.getData()!=null && data
                                                    .getData().size() > 0) {
                                                    Profile mProfile = data.getData().get(0);
                                                    if (mProfile != null) {
                                                        // An inactive relation stores an empty nick, so the
                                                        // profile shows no guide even though module was
                                                        // present.
                                                        if (active) {
                                                            mProfile.getExtInfo().put("relationManagerNick", relationManagerNick);
                                                        } else {
                                                            mProfile.getExtInfo().put("relationManagerNick", "");
                                                        }
                                                        mProfile.getExtInfo().put("request_shop_guide_time", "" + TimeStamp.getCurrentTimeStamp());
                                                        // The callback receives the profile before it is
                                                        // saved; updateProfile gets a null callback, so the
                                                        // save result is not reported.
                                                        if (callback != null) {
                                                            callback.onSuccess(mProfile);
                                                        }
                                                        Map<String, String> updateProps = new
                                                            HashMap<>();
                                                        // extInfo is saved as a JSON string here, as on the
                                                        // error path.
                                                        updateProps.put("extInfo",
                                                            com.alibaba.fastjson.JSON.toJSONString(
                                                                mProfile.getExtInfo()));
                                                        profileService.updateProfile(profileParam,updateProps, null);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onComplete() {

                                            }

                                            @Override
                                            public void onError(String errorCode, String msg, Object data) {
                                                if (callback != null) {
                                                    callback.onError(-1,msg);
                                                }
                                            }
                                        });

                                        // The asynchronous listProfile now owns the callback;
                                        // without this return the error path below would also run
                                        // and call the callback a second time.
                                        return;
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception while parsing or dispatching is only printed, then
                                // control reaches the error path.
                                e.printStackTrace();
                            }

                        }
                    }
                    // Reached on a non-200 status, an empty response, a missing module, a null
                    // service or an exception.
                    donListGuideProfileOnError(profileParam, callback); //没有关系或请求出错
                }
            });

    }

    /**
     * 没有导购关系或请求失败时，清空导购信息并回调错误
     *
     * @param profileParam
     * @param callback
     */
    private void donListGuideProfileOnError(final ProfileParam profileParam,
                                            final RequestCallback callback) {
        // If profileService is null, the method returns without calling the callback.
        ProfileService profileService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getProfileService();
        if (profileService != null) {
            profileService.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                @Override
                public void onData(Result<List<Profile>> data) {
                    // Same fetch as the success path, but the nick is always cleared; the callback
                    // gets onError(-1, "") only after the save and only when a profile was found.
                    if (data != null && data.getData()!= null && data.getData().size() > 0) {
                        Profile mProfile = data.getData().get(0);
                        if (mProfile != null) {
                            mProfile.getExtInfo().put("relationManagerNick", "");
                            mProfile.getExtInfo().put("request_shop_guide_time", "" + TimeStamp.getCurrentTimeStamp());
                            // Raw Map; only extInfo is written, serialized to a JSON string as on
                            // the success path.
                            Map updateProps = new HashMap<>();
                            updateProps.put("extInfo", JSON.toJSONString(mProfile.getExtInfo()));
                            profileService.updateProfile(profileParam,updateProps,null);
                            if (callback != null) {
                                callback.onError(-1, "");
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String msg, Object data) {
                    if (callback != null) {
                        callback.onError(-1,msg);
                    }
                }
            });
        }

    }

    @Override
    public void uninitialize() {

    }
}
