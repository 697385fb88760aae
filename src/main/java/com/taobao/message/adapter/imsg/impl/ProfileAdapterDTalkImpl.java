/*
 * Resolves user profiles for a list of targets by combining two sources. Targets that
 * WKMessageConverter.isMyself accepts are fetched by an asynchronous request keyed by
 * taobaoUserId, and all other targets are fetched as numeric ids from the IM UserService. When
 * self targets exist, listProfile sends that request first and starts the IM lookup from inside
 * its result listener, so both results reach the caller in a single onSuccess; with no self
 * targets it goes straight to the IM lookup. The instance also registers itself as a UserListener
 * when constructed, and it pushes changed users' avatar and nick into the ProfileService of the
 * DataSDKService registered under the same identifier and type.
 */
package com.taobao.message.adapter.imsg.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserListener;
import com.alibaba.wukong.im.UserService;
import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.platform.service.converter.WKMessageConverter;
import com.taobao.message.platform.service.converter.WKProfileConverter;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc.MtopWirelessAmpUserInfomListGetRequest;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc.MtopWirelessAmpUserInfomListGetResponseData;
import com.taobao.mseeage.adapter.profile.converter.CC2ProfileModelConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileAdapterDTalkImpl implements UserListener,IProfileAdapter {
    private final String identifier;
    private final String type;
    private final String taobaoUserId;
    /**
     * Fallback returned by getProfileTimeOutTime: 24*60*60*1000*2 = 172,800,000, which is two days
     * counted in milliseconds. The int product stays below Integer.MAX_VALUE before it is widened
     * to long.
     */
    private final long TIME_OUT_TIME = 24 * 60 * 60 * 1000 * 2;

    public ProfileAdapterDTalkImpl(String identifier, String type,String taobaoUserId) {
        this.identifier = identifier;
        this.type = type;
        this.taobaoUserId = taobaoUserId;
        // Registration is skipped for the no-login identity and whenever IMEngine is not yet
        // initialized. In those cases onChanged is never called on this instance, so no IM-side
        // user change reaches notifyChange.
        if (!TextUtils.equals(identifier,"default_identity_no_login") && IMEngine.isInitialized()){
            UserService userService = (UserService) IMEngine.getIMService(UserService.class);
            userService.addUserListener(this);
        }

    }

    @Override
    public void listProfile(List<ProfileParam> profileParams, final RequestCallback callback) {
        // listMe keeps the original target ids of self targets, and listMe1 keeps the id actually
        // sent in the request, which is taobaoUserId once per self target. listMe is indexed later
        // to put target ids back on the converted profiles. listDaogouyun collects the remaining
        // ids as Longs for UserService.listUsers.
        final List<String> listMe = new ArrayList<String>();
        List<String> listMe1 = new ArrayList<String>();
        final List<Long> listDaogouyun = new ArrayList<Long>();
        if (null != profileParams && profileParams.size() > 0) {
            for (ProfileParam profileParam : profileParams) {
                try {
                    // Both branches parse the target id as a number, so a non-numeric or null id
                    // throws and lands in the catch below. That param is skipped, onError(-1, ...)
                    // is sent, and the loop goes on with the remaining params.
                    if (WKMessageConverter.isMyself(Long.parseLong(profileParam.getTarget().getTargetId()))) {
                        listMe1.add(taobaoUserId);
                        listMe.add(profileParam.getTarget().getTargetId());
                    } else {
                        listDaogouyun.add(Long.valueOf(profileParam.getTarget().getTargetId()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(-1, "Exception ");
                    }
                }
            }
        }
            // Branch choice: targets [self, 101, 102] give one request for taobaoUserId and then
            // listUsers([101, 102]). Targets [101] skip the request and go straight to listUsers.
            // An empty or null list reaches the final else and reports target is null.
            if (listMe1.size() > 0) {
                MtopWirelessAmpUserInfomListGetRequest mtopWirelessAmpUserInfomListGetRequest = new MtopWirelessAmpUserInfomListGetRequest();
                mtopWirelessAmpUserInfomListGetRequest.setUserIdList(listMe1);
                ConnectionAdapterManager.instance().getConnection(1).asyncRequest(mtopWirelessAmpUserInfomListGetRequest.toRequestMap(), new IResultListener() {
                    @Override
                    public void onResult(final int resultCode, final Map<String, Object> resultInfo) {
                        // The IM lookup starts only after the request has answered, so resultCode
                        // and resultInfo are captured and merged with the IM users in one
                        // callback.
                        if (listDaogouyun.size() > 0) {
                            Callback<List<User>> db = new Callback<List<User>>() {
                                @Override
                                public void onSuccess(List<User> users) {
                                    List<Profile> uss = new ArrayList<Profile>();
                                    if (200 == resultCode && resultInfo != null && !resultInfo.isEmpty()) {
                                        String bodyString = (String) resultInfo.get("responseData");
                                        // If responseData is empty, only the IM profiles are
                                        // delivered.
                                        if (!android.text.TextUtils.isEmpty(bodyString)) {
                                            MtopWirelessAmpUserInfomListGetResponseData userResponseData = JSON.parseObject(bodyString, MtopWirelessAmpUserInfomListGetResponseData.class);
                                            uss = CC2ProfileModelConverter.toProfilesFromDefaultModel(userResponseData.result);
                                            // Profiles are matched to targets by position: the
                                            // i-th converted profile takes the i-th id from
                                            // listMe. The result list must therefore follow the
                                            // request order and be no longer than listMe. Account
                                            // type, biz type, display name (copied from nick) and
                                            // modify time are stamped here.
                                            for (int i = 0; i < uss.size(); i++) {
                                                uss.get(i).setTargetId(listMe.get(i));
                                                uss.get(i).setAccountType("-2");
                                                uss.get(i).setBizType("12001");
                                                uss.get(i).setDisplayName(uss.get(i).getNick());
                                                uss.get(i).setModifyTime(TimeStamp.getCurrentTimeStamp());
                                            }
                                        }
                                    }
                                    // IM users are appended after the request-derived profiles, so
                                    // self profiles come first in the delivered list.
                                    if (null != users && users.size() > 0) {
                                        for (User user : users) {
                                            uss.add(WKProfileConverter.user2Profle(user));
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onSuccess(uss);
                                    }
                                }

                                // When the IM lookup fails, only the request result is delivered.
                                // A 200 code with non-empty responseData yields onSuccess with
                                // just the self profiles. Any other outcome yields onError(0,
                                // null), and the IM error strings are not passed on.
                                public void onException(String s, String s1) {
                                    if (200 == resultCode) {
                                        if (resultInfo != null && !resultInfo.isEmpty()) {
                                            String bodyString = (String) resultInfo.get("responseData");
                                            if (!android.text.TextUtils.isEmpty(bodyString)) {
                                                MtopWirelessAmpUserInfomListGetResponseData userResponseData = JSON.parseObject(bodyString, MtopWirelessAmpUserInfomListGetResponseData.class);
                                                List<Profile> updeProfiles = CC2ProfileModelConverter.toProfilesFromDefaultModel(userResponseData.result);
                                                for (int i = 0; i < updeProfiles.size(); i++) {
                                                    updeProfiles.get(i).setTargetId(listMe.get(i));
                                                    updeProfiles.get(i).setAccountType("-2");
                                                    updeProfiles.get(i).setBizType("12001");
                                                    updeProfiles.get(i).setDisplayName(updeProfiles.get(i).getNick());
                                                }
                                                if (callback != null) {
                                                    callback.onSuccess(updeProfiles);
                                                }
                                            } else if (callback != null) {
                                                callback.onError(0, null);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onError(0, null);
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onError(0, null);
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(List<User> users, int i) {
                                    if (callback != null) {
                                        callback.onProgress(i);
                                    }
                                }
                            };
                            UserService userService = (UserService) IMEngine.getIMService(UserService.class);
                            userService.listUsers(db, listDaogouyun);
                        } else {
                            // With no IM targets, the outcome depends only on the request. Parsing
                            // and stamping are the same as above, and a non-200 code, an empty
                            // result map or empty responseData each give onError(0, null).
                            if (200 == resultCode) {
                                if (resultInfo != null && !resultInfo.isEmpty()) {
                                    String bodyString = (String) resultInfo.get("responseData");
                                    if (!android.text.TextUtils.isEmpty(bodyString)) {
                                        MtopWirelessAmpUserInfomListGetResponseData userResponseData = JSON.parseObject(bodyString, MtopWirelessAmpUserInfomListGetResponseData.class);
                                        List<Profile> updeProfiles = CC2ProfileModelConverter.toProfilesFromDefaultModel(userResponseData.result);
                                        for (int i = 0; i < updeProfiles.size(); i++) {
                                            updeProfiles.get(i).setTargetId(listMe.get(i));
                                            updeProfiles.get(i).setAccountType("-2");
                                            updeProfiles.get(i).setBizType("12001");
                                            updeProfiles.get(i).setDisplayName(updeProfiles.get(i).getNick());
                                            updeProfiles.get(i).setModifyTime(TimeStamp.getCurrentTimeStamp());
                                        }
                                        if (callback != null) {
                                            callback.onSuccess(updeProfiles);
                                        }
                                    } else if (callback != null) {
                                        callback.onError(0, null);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(0, null);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(0, null);
                                }
                            }
                        }
                    }
                });
            } else {
                if (listDaogouyun.size() > 0) {
                    Callback<List<User>> db = new Callback<List<User>>() {
                        @Override
                        public void onSuccess(List<User> usersImp) {
                            List<Profile> uss = new ArrayList<Profile>();
                            if (null != usersImp && usersImp.size() > 0) {
                                for (User user : usersImp) {
                                    uss.add(WKProfileConverter.user2Profle(user));
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(uss);
                            }
                        }

                        // The IM error code arrives as a string and is parsed to an int, so a
                        // non-numeric code throws NumberFormatException out of this callback.
                        public void onException(String s, String s1) {
                            if (callback != null) {
                                callback.onError(Integer.parseInt(s), s1);
                            }
                        }

                        @Override
                        public void onProgress(List<User> users, int i) {
                            if (callback != null) {
                                callback.onProgress(i);
                            }
                        }
                    };
                    UserService userService = (UserService) IMEngine.getIMService(UserService.class);
                    userService.listUsers(db, listDaogouyun);
                } else {
                    if (callback != null) {
                        callback.onError(-1, "target is null");
                    }
                }
            }
        }

    @Override
    public void listProfileByNicks(List<ProfileParam> profileParams, RequestCallback callback) {
        // Nick-based lookup is not handled separately: the params are treated as id targets
        // exactly as in listProfile.
        listProfile(profileParams,callback);
    }

    @Override
    public void updateProfile(ProfileParam profileParam, Map<String, String> values, RequestCallback callback) {

    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void initialize() {

    }



    public void onAdded(List<User> list) {

    }

    /**
     * Only changes are forwarded. Users reported as added or removed reach the empty handlers on
     * either side of this one.
     */
    public void onChanged(List<User> list) {
        notifyChange(list);
    }

    public void onRemoved(List<User> list) {

    }

    @Override
    public void uninitialize() {

    }

    @Override
    public long getProfileTimeOutTime() {
        // Reads dtalk_profile_out_time from the mpm_data_switch config, with "0" as the default. A
        // positive value wins, so "3600000" returns 3600000. A value of "0", a negative value, or
        // text that Long.parseLong rejects (caught below) leaves a non-positive result, and then
        // TIME_OUT_TIME is returned.
        long outTIme = 0;
        try{
            outTIme = Long.parseLong(ConfigManager.getInstance().getConfigurableInfoProvider().
                    getConfig("mpm_data_switch",
                            "dtalk_profile_out_time", "0"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return outTIme > 0 ? outTIme : TIME_OUT_TIME;
    }

    private void notifyChange(List<User> users){
        // Null or empty lists return before the DataSDKService lookup.
        if (users == null || users.size() == 0){
            return;
        }
        MessageLog.e("profile ","ProfileAdapterDTalkImpl notifyChange");
        // The DataSDKService is looked up by this adapter's identifier and type, so updates go to
        // the profile service registered under that same pair.
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,identifier,type);
        ProfileService profileService = dataSDKService.getProfileService();
        if (profileService != null){
            for(User user : users){
                // Each user is keyed by its openId, with the same "-2" account type and "12001"
                // biz type that listProfile stamps on self profiles. Only avatarURL and nick are
                // updated, and no completion callback is passed.
                Target target = Target.obtain("-2",user.getOpenId() + "");
                ProfileParam param = new ProfileParam(target);
                param.setBizType("12001");
                Map<String, String> map = new HashMap<>();
                map.put("avatarURL",user.getAvatar());
                map.put("nick",user.getNickname());
                profileService.updateProfile(param,map,null);
            }
        }
    }
}
