/*
 * Fetches profiles for a list of ProfileParams and reports them through one RequestCallback.
 * listProfile splits the params into the current account, matched on selfId and targetType, and
 * everyone else. The others go to the server in batches of up to 50 numeric account ids. Each
 * batch is sent from the previous batch's async result, so batches run one after another and
 * append into one shared profile list. After the last batch, the self entries are fetched through
 * ProfileAdapterCCImpl and appended, and the callback receives the combined list.
 */
package com.taobao.mseeage.adapter.profile.impl;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.mseeage.adapter.profile.converter.Imba2ProfileModelConverter;
import com.taobao.mseeage.adapter.profile.imba.QueryProfileImbaRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileAdapterImbaImpl implements IProfileAdapter {
    private final String identifier;
    private final String type;
    /**
     * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which is two days. It is computed in int
     * arithmetic, where it fits, and then widened to long. It is used only as the fallback in
     * getProfileTimeOutTime.
     */
    private final long profileTimeOut = 2 * 24 * 60 * 60 * 1000;
    /**
     * A param counts as the current account only when its target id equals selfId and its target
     * type equals targetType; a matching id alone is not enough.
     */
    private String selfId;
    private String targetType;


    public ProfileAdapterImbaImpl(String identifier, String type, String selfId, String tType){
        this.identifier = identifier;
        this.type = type;
        this.selfId = selfId;
        this.targetType = tType;
    }


    /**
     * Null or empty input is reported as onError(0, ...) when a callback exists. A null callback
     * stops here before any request, because every later path reports through it. Example: params
     * for self plus two others send one batch of two ids, then the self lookup, then a single
     * onSuccess with up to three profiles.
     */
    @Override
    public void listProfile(List<ProfileParam> deviceList, final RequestCallback callback) {
        if(deviceList == null || deviceList.isEmpty()){
            Log.e("Profile_Imba", "Target error");
            if(callback != null) {
                callback.onError(0, "params is error ");
            }
            return;
        }
        if (callback == null) {
            Log.e("Profile_Imba", "callback error");
            return;
        }
        // 这里区分自己的账号
        // + 异步API请求服务端
        // + 回调

        final List<ProfileParam> selfList = new ArrayList<>();
        final List<ProfileParam> otherList = new ArrayList<>();
        for(ProfileParam profileParam: deviceList) {
            if (TextUtils.equals(selfId, profileParam.getTarget().getTargetId())
                    && (TextUtils.equals(profileParam.getTarget().getTargetType(), targetType))) {
                selfList.add(profileParam);
            } else {
                otherList.add(profileParam);
            }
        }

        // Other accounts go first. The self lookup starts only inside the batch success callback,
        // so it never runs if a batch returns a non-200 status, and its results land after the
        // batch results in the same list.
        if(!CollectionUtil.isEmpty(otherList)) {
            final List<Profile> profiles = new ArrayList<>();
            queryInBatches(otherList, new RequestCallback() {
                @Override
                public void onSuccess(final Object... results) {
                    if(!CollectionUtil.isEmpty(selfList)){
                        ProfileAdapterCCImpl profileAdapterCC = new ProfileAdapterCCImpl(identifier, type, 0l);
                        profileAdapterCC.listProfile(selfList, new RequestCallback() {
                            @Override
                            public void onSuccess(Object... results) {
                                // Self results are appended to the list the batches filled, so the
                                // outer callback gets one combined list instead of two separate
                                // onSuccess calls.
                                if(results != null && results[0] instanceof List){
                                    profiles.addAll((Collection<? extends Profile>) results[0]);
                                }
                                callback.onSuccess(profiles);
                            }

                            @Override
                            public void onProgress(int progress) {
                                callback.onProgress(progress);
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                callback.onError(errorCode, msg);
                            }
                        });
                    }else{
                        callback.onSuccess(profiles);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    callback.onProgress(progress);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    callback.onError(errorCode, msg);
                }
            }, profiles);
        }else if (!CollectionUtil.isEmpty(selfList)) {
            // With only self entries, the caller's callback is handed straight to
            // ProfileAdapterCCImpl.
            ProfileAdapterCCImpl profileAdapterCC = new ProfileAdapterCCImpl(identifier, type, 0l);
            profileAdapterCC.listProfile(selfList, callback);
        }
    }

    /**
     * Takes the first 50 params, converts their target ids to longs and sends them. The rest
     * travels along as leftPro and is handled by a recursive call once the response arrives.
     * Example: 120 params go out as 50, 50 and 20, and a fourth call gets an empty list and
     * reports onSuccess with everything collected.
     */
    private void queryInBatches(List<ProfileParam> deviceList, RequestCallback callback, List<Profile> profiles) {
        int maxBacthSize = 50;
        List<ProfileParam> targets = null;
        List<ProfileParam> leftPro = null;
        int indexEnd = 0;
        if (deviceList.size() > maxBacthSize) {
            indexEnd = 50;
            targets = deviceList.subList(0, indexEnd);
            // subList returns views backed by deviceList, so that list must not be structurally
            // changed while batches are pending. otherList in listProfile is local and is not
            // touched after the split.
            leftPro = deviceList.subList(indexEnd, deviceList.size());
        } else {
            targets = deviceList;
            leftPro = new ArrayList<>();
        }
        // The empty tail after the last batch ends the recursion and delivers the accumulated
        // profiles.
        if (targets.size() == 0) {
            callback.onSuccess(profiles);
            return;
        }
        QueryProfileImbaRequest imbaRequest = new QueryProfileImbaRequest();
        final Map<String,String> bizTypeMap = new HashMap<>();
        long[] accountIds = new long[targets.size()];
        try {
            for (int i = 0; i < accountIds.length; i++) {
                String targetId = targets.get(i).getTarget().getTargetId();
                // Target ids must parse as long. A non-numeric id triggers onError and ends the
                // query without sending this batch.
                accountIds[i] = Long.parseLong(targetId);
                // Maps each requested id string to its bizType, so that parsed profiles with no
                // bizType can take it from the request.
                bizTypeMap.put(targetId,targets.get(i).getBizType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(0, "params is error ");
            }
            if (MessageLog.isDebug()) {
                MessageLog.d("ProfileAdapterImbaImpl", "imbaRequest params change is error ");
            }
            return;
        }
        imbaRequest.setAccountIds(accountIds);
        sendProfileRequest(imbaRequest, bizTypeMap, profiles, leftPro, callback);
    }

    /**
     * Sends one batch on connection 1 and handles the answer in onResult. Status 200 parses
     * responseData into profiles and moves on to the next batch, even if the map or the data was
     * empty. Any other status reports onError with the status and String.valueOf(map), which is
     * "null" for a null map, and sends no further batches.
     */
    private void sendProfileRequest(QueryProfileImbaRequest imbaRequest, final Map<String, String> bizTypeMap ,final List<Profile> profiles,
                                    final List<ProfileParam> leftProfiles,
                                    final RequestCallback callback) {
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(imbaRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int i, Map<String, Object> map) {
                if (200 == i) {
                    Map<String, Object> resultuluInfo = map;
                    if (resultuluInfo == null || resultuluInfo.isEmpty()) {
                    } else {
                        String dataJSON = (String) resultuluInfo.get("responseData");
                        if (!TextUtils.isEmpty(dataJSON)) {
                            // json转化为List<Profile>
                            try {
                                ArrayList<Profile> list = Imba2ProfileModelConverter.parseProfiles(dataJSON);
                                for (Profile profile : list){
                                    if(TextUtils.isEmpty(profile.getBizType())){
                                        profile.setBizType(bizTypeMap.get(profile.getTargetId()));
                                    }
                                }
                                if(list !=  null){
                                    profiles.addAll(list);
                                }
                            }catch (Exception ex) {
                                MessageLog.e("ProfileAdapterImbaImpl", "listProfile is error " + ex.toString());
                                ex.printStackTrace();
                                callback.onError(0, "exception is " + ex);
                            }
                        }
                    }
                    queryInBatches(leftProfiles, callback, profiles);
                } else {
                    if(map != null) {
                        MessageLog.e("ProfileAdapterImbaImpl", "listProfile is error " + i + " " + map.toString());
                    }
                    if (callback != null) {
                        callback.onError(i, String.valueOf(map));
                    };
                }
            }
        });
    }

    /**
     * Nick lookups take the same path as id lookups, so non-self params still need numeric target
     * ids.
     */
    @Override
    public void listProfileByNicks(List<ProfileParam> deviceList, RequestCallback callback) {
        listProfile(deviceList, callback);
    }

    @Override
    public void updateProfile(ProfileParam profileParam, Map<String, String> properties, RequestCallback callback) {

    }

    /**
     * Reads imba_profile_out_time from the mpm_data_switch config group, in milliseconds. Missing
     * config gives "0", and a non-numeric value throws and leaves 0; both fall back to the two-day
     * default, as any negative value does. Example: "3600000" returns one hour, and "-5" returns
     * 172,800,000.
     */
    @Override
    public long getProfileTimeOutTime() {
        long imbaProfileTime = 0;
        try {
            imbaProfileTime = Long.parseLong(
                    ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch","imba_profile_out_time", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imbaProfileTime <= 0 ) {
            imbaProfileTime = profileTimeOut;
        }
        return imbaProfileTime;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void uninitialize() {

    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }
}
