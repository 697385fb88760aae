/*
 * Resolves profiles for single-chat params in up to three steps that share one result list and
 * shrink the caller's list as they go. Params with bizType 10007 go to the light-shop query by app
 * id. Of the rest, 10006 and every bizType not on the excluded list go to the user-info query by
 * numeric account id. Anything still left goes to the single-chat query, grouped by bizType. Each
 * step uses its request's returned map directly, and only the step that empties the list reports
 * to the callback, with every profile gathered so far.
 */
package com.taobao.mseeage.adapter.singlechat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.datasdk.kit.provider.profile.ISingleChatProfileAdapter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SecUtils;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc.MtopWirelessAmpUserInfomListGetRequest;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc.MtopWirelessAmpUserInfomListGetResponseData;
import com.taobao.mseeage.adapter.profile.converter.CC2ProfileModelConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊会话的查询profile 适配器
 */
public class SingleChatBusinessProfileAdapter implements ISingleChatProfileAdapter {

    /**
     * Sent as selfAccountId in the single-chat query.
     */
    private String selfId;
    private String identifier;
    private String type;
    /**
     * 172,800,000 ms, which is two days; getProfileTimeOutTime returns it unchanged.
     */
    private final long profileTimeOut = 2*24*60*60*1000;
    /**
     * Filled once from profileConfig on first use; configLoaded guards the load.
     */
    private List<String> excludedBizTypes = new ArrayList<>();
    private boolean configLoaded = false;
    private ISingleChatBusinessProfileConfig profileConfig;


    public SingleChatBusinessProfileAdapter(String selfId, String identifier, String type, ISingleChatBusinessProfileConfig config) {
        this.selfId = selfId;
        this.identifier = identifier;
        this.type = type;
        this.profileConfig = config;
    }


    /**
     * deviceList must be non-null and mutable, because the first two steps remove the params they
     * handle from it. When a step takes all remaining params, it has already called the callback,
     * so the size checks return here to avoid a second report. An empty input list returns without
     * any callback. Example: 2 light-shop params and 3 others give one onSuccess from the
     * user-info step with up to 5 profiles.
     */
    @Override
    public void listProfile(List<ProfileParam> deviceList, RequestCallback callback) {
        List<Profile> profileList = new ArrayList<>();
        queryLightShopProfiles(deviceList,profileList,callback);
        if(deviceList.size()==0){
            return;
        }
        queryUserInfoProfiles(deviceList,profileList,callback);
        if(deviceList.size()==0){
            return;
        }
        // The params left at this point have an excluded bizType other than 10006.
        SingleChatQueryProfileRequest singleChatQueryProfileRequest = new SingleChatQueryProfileRequest();
        singleChatQueryProfileRequest.setSelfAccountId(selfId);
        MessageLog.e("ccProfile", "request ");
        //queryMapStr:{"ProfileBizType": [ targetId#targetType ]}
        Map<String, List<String>> queryMap = new HashMap<>(deviceList.size());
        // Maps targetId to bizType and is used to tag response profiles. If one target id appears
        // under two bizTypes, the later param wins.
        Map<String, String> targetIdMap = new HashMap(deviceList.size());
        for (ProfileParam profileParam : deviceList) {
            // bizType -> targetId
            List<String> targets = queryMap.get(profileParam.getBizType());
            if (targets == null) {
                targets = new ArrayList<>();
                queryMap.put(profileParam.getBizType(), targets);
            }
            // Entries are targetId#targetType grouped by bizType. For example, params 11/3 and
            // 12/3 under bizType 5 give {"5":["11#3","12#3"]}.
            targets.add(profileParam.getTarget().getTargetId() + "#" + profileParam.getTarget().getTargetType());
            targetIdMap.put(profileParam.getTarget().getTargetId(), profileParam.getBizType());
        }
        singleChatQueryProfileRequest.setQueryMap(queryMap);
        Map<String,Object> ret = ConnectionAdapterManager.instance().getConnection(1).syncRequest(singleChatQueryProfileRequest.toRequestMap());
        int resultCode = -1;
        if (ret != null && !ret.isEmpty()) {
            // The status is read from responseCode here. It is logged and passed to onError, but
            // it does not gate parsing, which runs whenever responseData is non-empty.
            if (ret.containsKey("responseCode")) {
                resultCode = (int)ret.get("responseCode");
            }
            MessageLog.e("ccProfile", "request resultCode " + resultCode);
            //总Json 第一层
            String data = (String)ret.get("responseData");
            if (!TextUtils.isEmpty(data)) {
                if (Env.isDebug()) {
                    MessageLog.e("ccProfile", "datajson " + data);
                }
                try {
                    JSONObject dataJson = new JSONObject(data);
                    JSONArray resultJsonArray = dataJson.optJSONArray("result");
                    if (resultJsonArray != null) {
                        int jalength = resultJsonArray.length();
                        for (int i = 0; i < jalength; i++) {
                            Profile profile = new Profile();
                            JSONObject userObject = resultJsonArray.optJSONObject(i);
                            fillProfile(profile, userObject);
                            // Replaces the bizType that fillProfile read from the response with
                            // the requested one, looked up by the decrypted target id. An id not
                            // in the map gives null.
                            profile.setBizType(targetIdMap.get(profile.getTargetId()));
                            profileList.add(profile);
                        }
                    }
                    if (callback != null) {
                        // Reports every profile in the shared list, including those added by the
                        // earlier steps.
                        callback.onSuccess(profileList);
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(resultCode,"JSONException");
                    }
                    return;
                }
            }
        }
        //没有执行成功
        if (callback != null) {
            // Reached when the map is null or empty or responseData is empty. resultCode stays -1
            // unless responseCode was present.
            MessageLog.e("ccProfile", "profile adapter is error  " + deviceList.toString());
            callback.onError(resultCode,"resultInfo is null or empty!");
        }
    }

    /**
     * Handles bizType 10007 params by sending their target ids as app ids. It reports to the
     * callback only when these were all of the params (callbackFlag). Otherwise a success adds
     * profiles without a callback and every failure is dropped, and the remaining steps do the
     * reporting.
     */
    private void queryLightShopProfiles(List<ProfileParam> deviceList, List<Profile> profileList, RequestCallback callback) {
        List<ProfileParam> threadsList = new ArrayList<>(deviceList.size());
        for(ProfileParam profileParam:deviceList){
            if("10007".equals(profileParam.getBizType())){
                threadsList.add(profileParam);
            }
        }
        if(threadsList.size() <= 0){
            return;
        }
        // Computed before removeAll, while deviceList still holds the 10007 entries; after the
        // removal the sizes can no longer be compared.
        boolean callbackFlag = (threadsList.size()==deviceList.size()&&callback!=null);
        deviceList.removeAll(threadsList);
        LightShopProfilesGetRequest lightShopProfilesGetRequest = new LightShopProfilesGetRequest();
        List<String> appIds = new ArrayList<>(threadsList.size());
        for(ProfileParam profileParam:threadsList){
            appIds.add(profileParam.getTarget().getTargetId());
        }
        lightShopProfilesGetRequest.setAppIdList(appIds);
        // Profiles keep the bizType from the response in this step, and fillShopUrl relies on that
        // bizType to add shopUrl.
        Map<String,Object> ret = ConnectionAdapterManager.instance().getConnection(1).syncRequest(lightShopProfilesGetRequest.toRequestMap());
        int resultCode = -1;

        if (ret != null && !ret.isEmpty()) {
            if (ret.containsKey("resultCode")) {
                resultCode = (int)ret.get("resultCode");
            }
            // Only resultCode 200 is parsed. Without the key, the code stays -1 and the step falls
            // to the error branch.
            if (resultCode == 200) {
                //总Json 第一层
                String data = (String)ret.get("responseData");
                if (!TextUtils.isEmpty(data)) {
                    if (Env.isDebug()) {
                        LocalLog.e("profile", "datajson " + data);
                    }
                    try {
                        JSONObject dataJson = new JSONObject(data);
                        JSONArray resultJsonArray = dataJson.optJSONArray("result");
                        if (resultJsonArray != null) {
                            int jalength = resultJsonArray.length();
                            for (int i = 0; i < jalength; i++) {
                                Profile profile = new Profile();
                                JSONObject userObject = resultJsonArray.optJSONObject(i);
                                fillProfile(profile, userObject);
                                profileList.add(profile);
                            }
                        }
                        if (callbackFlag) {
                            callback.onSuccess(profileList);
                        }
                        return;
                    } catch (JSONException e) {
                        // A parse failure part-way through keeps the profiles already added to
                        // profileList.
                        if (callbackFlag) {
                            callback.onError(resultCode,"JSONException");
                            return;
                        }
                    }
                }else{
                    if (callbackFlag) {
                        callback.onError(resultCode,"dataJson is empty!");
                        return;
                    }
                }
            }else{
                if (callbackFlag) {
                    callback.onError(resultCode,"resultCode is not success!");
                    return;
                }
            }
        }
        //没有执行成功
        if (callbackFlag) {
            callback.onError(resultCode,"resultInfo is null or empty!");
        }
    }

    /**
     * Takes 10006 params and every param whose bizType is not excluded. With an excluded list
     * ["10006","10008"], a 10006 param still comes here while a 10008 param goes on to the
     * single-chat query. Non-numeric ids are skipped, or throw a RuntimeException out of
     * listProfile when Env.isDebug() is true. The callback rule matches the light-shop step,
     * compared against the list as that step left it.
     */
    private void queryUserInfoProfiles(List<ProfileParam> deviceList, List<Profile> profileList, RequestCallback callback) {
        List<ProfileParam> threadsList = new ArrayList<>(deviceList.size());
        for(ProfileParam profileParam:deviceList){
            if("10006".equals(profileParam.getBizType()) || !isExcludedBizType(profileParam)){
                threadsList.add(profileParam);
            }
        }
        if(threadsList.size() > 0){
            boolean callbackFlag = (deviceList.size()==threadsList.size()&&callback!=null);
            deviceList.removeAll(threadsList);
            MtopWirelessAmpUserInfomListGetRequest request = new MtopWirelessAmpUserInfomListGetRequest();
            List<Long> accountIds = new ArrayList<>();
            for (int i = 0; i < threadsList.size(); i++) {
                try{
                    accountIds.add(Long.valueOf(threadsList.get(i).getTarget().getTargetId()));
                }catch (Exception e){
                    if(Env.isDebug()){
                        throw new RuntimeException("兄弟,参数传错了");
                    }
                }

            }
            request.setAccountIds(accountIds);

            Map<String,Object> ret = ConnectionAdapterManager.instance().getConnection(1).syncRequest(request.toRequestMap());
            int resultCode = -1;

            if (ret != null && !ret.isEmpty()) {
                if (ret.containsKey("resultCode")) {
                    resultCode = (int)ret.get("resultCode");
                }
                if (resultCode == 200) {
                    //总Json 第一层
                    String data = (String)ret.get("responseData");
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            // Any exception from parsing or conversion, not only JSON errors,
                            // lands in the catch below.
                            MtopWirelessAmpUserInfomListGetResponseData model = JSON.parseObject(data, MtopWirelessAmpUserInfomListGetResponseData.class);
                            // 填充Profile
                            int startIndex = profileList.size();
                            profileList.addAll(CC2ProfileModelConverter.toProfilesFromDefaultModel(model.result));
                            // 填充业务号
                            Map<String,String> bizTypeMap = new HashMap<>();
                            for (ProfileParam profileParam:threadsList){
                                // Keyed by target id string. Converted profiles are matched by
                                // their own target id, and an unmatched one gets a null bizType.
                                bizTypeMap.put(profileParam.getTarget().getTargetId(),profileParam.getBizType());
                            }
                            // Iterates only the profiles added by this step; light-shop profiles
                            // added earlier keep their bizType.
                            for (Profile profile :profileList.subList(startIndex, profileList.size())){
                                profile.setBizType(bizTypeMap.get(profile.getTargetId()));
                            }
                            if (callbackFlag) {
                                callback.onSuccess(profileList);
                            }
                            return;
                        } catch (Exception e) {
                            if (callbackFlag) {
                                callback.onError(resultCode,e.getMessage());
                                return;
                            }
                        }
                    }else{
                        if (callbackFlag) {
                            callback.onError(resultCode,"dataJson is empty!");
                            return;
                        }
                    }
                }else{
                    if (callbackFlag) {
                        callback.onError(resultCode,"resultCode is not success!");
                        return;
                    }
                }
            }
            //没有执行成功
            if (callbackFlag) {
                callback.onError(resultCode,"resultInfo is null or empty!");
            }
        }

    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Copies one result object into the profile; optString gives an empty string for absent keys.
     * Target id, nick and display name are decrypted with SecUtils only when non-empty, so empty
     * values stay empty. extInfo becomes an empty map when absent, which fillShopUrl needs before
     * it puts shopUrl. modifyTime is stamped from the configured time provider.
     */
    private void fillProfile(Profile profile,JSONObject jsonObject){
        profile.setAccountType(jsonObject.optString("targetAccountType"));
        // 账号
        profile.setTargetId(jsonObject.optString("targetAccountId"));
        if(!TextUtils.isEmpty(profile.getTargetId())){
            profile.setTargetId(SecUtils.decryptBySecurityGuard(Env.getApplication(), profile.getTargetId()));
        }
        profile.setNick(jsonObject.optString("nick"));
        if(!TextUtils.isEmpty(profile.getNick())){
            profile.setNick(SecUtils.decryptBySecurityGuard(Env.getApplication(), profile.getNick()));
        }
        profile.setDisplayName(jsonObject.optString("displayName"));
        if(!TextUtils.isEmpty(profile.getDisplayName())){
            profile.setDisplayName(SecUtils.decryptBySecurityGuard(Env.getApplication(), profile.getDisplayName()));
        }
        profile.setBizType(jsonObject.optString("bizType"));
        profile.setAvatarURL(jsonObject.optString("headUrl"));
        String extInfoStr = jsonObject.optString("extInfo");
        profile.setSignature(jsonObject.optString("signature"));
        profile.setGender(jsonObject.optString("gender"));
        if (TextUtils.isEmpty(extInfoStr)) {
            profile.setExtInfo(new HashMap<String, String>());
        } else {
            profile.setExtInfo(JSON.parseObject(extInfoStr, new TypeReference<Map<String, String>>() {
            }));
        }
        fillShopUrl(profile,jsonObject);
        profile.setModifyTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
    }

    /**
     * Only profiles whose bizType from the response is 10007 get extInfo shopUrl, set from appUrl;
     * an absent appUrl stores an empty string.
     */
    private void fillShopUrl(Profile profile,JSONObject jsonObject){
        if("10007".equals(profile.getBizType())){
            String url = jsonObject.optString("appUrl");
            profile.getExtInfo().put("shopUrl",url);
        }
    }

    /**
     * Fixed value that is not read from config.
     */
    @Override
    public long getProfileTimeOutTime() {
        return profileTimeOut;
    }

    /**
     * 是否是排除的业务类型
     */
    private boolean isExcludedBizType(ProfileParam profileParam) {
        // Loaded once per adapter. configLoaded becomes true even when the config or its list is
        // null, so getProfileConfig is never asked again and later changes to it are not seen.
        if (!configLoaded) {
            if(this.profileConfig != null) {
                List<String> temp = this.profileConfig.getProfileConfig();
                if (temp != null) {
                    excludedBizTypes.addAll(temp);
                }
            }
            configLoaded = true;
        }
        if(excludedBizTypes.contains(profileParam.getBizType())) {
            return true;
        }
        return false;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void uninitialize() {

    }
}
