/*
 * Supplies profiles to the data SDK through asynchronous network requests. A lookup by id sends
 * all target ids in one list-get request and converts the reply with CC2ProfileModelConverter. A
 * lookup by nick goes out in batches of at most 50. Each batch's reply handler converts the reply,
 * appends the profiles to a shared result list and then starts the next batch. Batches therefore
 * run one after another, and the callback fires once: with success after the last batch, or with
 * the first error. Cache lifetime comes from remote config, with a two-day default.
 */
package com.taobao.mseeage.adapter.profile.impl;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc.MtopWirelessAmpUserInfomListGetRequest;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc.MtopWirelessAmpUserInfomListGetResponseData;
import com.taobao.mseeage.adapter.profile.converter.CC2ProfileModelConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileAdapterCCImpl implements IProfileAdapter {


    private final String identifier;
    private final String type;
    /**
     * 1000*60*60*24*2 = 172,800,000 ms, which is two days. The product fits in an int, so it does
     * not overflow before widening to long. It is used when the configured timeout is missing or
     * not positive.
     */
    private final long cacheTtl = 1000*60*60*24*2;
    private long expireTime;

    public ProfileAdapterCCImpl(String identifier, String type, long expireTime)
    {
        this.identifier = identifier;
        this.type = type;
        this.expireTime = expireTime;

    }
    @Override
    public void initialize() {

    }

    @Override
    public void listProfile(List<ProfileParam> params, RequestCallback callback) {

        queryProfilesById(params, callback) ;
    }

    /**
     * Sends every target id in one request; the callback receives either the converted list or a
     * single error.
     */
    private void queryProfilesById(final List<ProfileParam> params, final RequestCallback callback)
    {
        if (params == null || params.isEmpty()) {
            Log.e("Profile_cc doListByIds","Target error");
            callback.onError(-1, "param is null");
            return;
        }

        if (callback == null) {
            Log.e("Profile_cc doListByIds","callback error");
            return;
        }

        MtopWirelessAmpUserInfomListGetRequest requestData = new MtopWirelessAmpUserInfomListGetRequest();
        ArrayList<Long> targetIds = new ArrayList<>();
        for (int i=0 ; i< params.size() ; i++)
        {
            // A target id such as "12a" fails Long.valueOf. Release builds log it and skip that
            // id, so the request can carry fewer ids than params. Debug builds rethrow it as a
            // RuntimeException out of this method.
            try {
                targetIds.add(Long.valueOf(params.get(i).getTarget().getTargetId())) ;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if(Env.isDebug()){
                    throw new RuntimeException("兄弟,参数传错了");
                }
            }

        }
        requestData.setTargetIds(targetIds);
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(requestData.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int i, Map<String, Object> map) {
                // A non-200 code is passed through as the error code. A 200 with an empty map or
                // empty responseData ends in onError(-1). A parse or conversion exception ends in
                // onError(0).
                if(200 == i)
                {
                    if(map != null && !map.isEmpty())
                    {
                        String json = (String)map.get("responseData");
                        if(!TextUtils.isEmpty(json))
                        {
                            try {
                                MtopWirelessAmpUserInfomListGetResponseData responseData = JSON.parseObject(json, MtopWirelessAmpUserInfomListGetResponseData.class);
                                List<Profile> profiles = CC2ProfileModelConverter.toProfilesFromDefaultModel(responseData.result);
                                callback.onSuccess(profiles);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                callback.onError(0, "Exception " +e);
                            }
                            // Returning here keeps the fallback onError below from also firing
                            // after the success or exception path.
                            return;
                        }
                    }
                    callback.onError(-1, "json is error");
                }
                else {
                    callback.onError(i, "error code is " +i);
                }
            }
        });

    }

    @Override
    public void listProfileByNicks(List<ProfileParam> params, RequestCallback callback) {

        if (params == null || params.isEmpty()) {
            callback.onError(-1, "param is null");
            return;
        }
        queryProfilesByNick(params, callback, new ArrayList<Profile>());
    }

    // Queries nicks in batches of 50, accumulating into result until none remain.
    private void queryProfilesByNick(List<ProfileParam> datas, RequestCallback callback, List<Profile> result) {
        List<ProfileParam> tmps;
        List<ProfileParam> olds;
        // subList returns views of datas, so the remaining tail is not copied. With 120 params,
        // batches of 50, 50 and 20 are sent. The next call, on an empty list, reports success with
        // all accumulated profiles.
        if (datas.size() > 50) {
            tmps = datas.subList(0, 50);
            olds = datas.subList(50, datas.size());
        }
        else {
            tmps = datas;
            olds = new ArrayList<ProfileParam>();
        }
        // Reached only when datas is empty, which happens after the last batch; listProfileByNicks
        // rejects an empty first call before it gets here.
        if (tmps.size() == 0) {
            MessageLog.e("ProfileAdapterCCImpl", "getProfileByNickSequence onSuccess");
            callback.onSuccess(result);
            return;
        }
        // Channel 1 selects the nick lookup in sendBatchRequest.
        sendBatchRequest(tmps, callback, 1L, olds, result);
    }


    @Override
    public void updateProfile(ProfileParam target, Map<String, String> ext, RequestCallback callback) {

        if (target != null && ext != null && !ext.isEmpty()) {
            return;
        }
    }


    /**
     * Reads cc_profile_out_time under mpm_data_switch, defaulting to "0". A value of 0, a negative
     * value, or any exception while reading or parsing falls back to cacheTtl. A value of
     * "3600000" yields one hour.
     */
    @Override
    public long getProfileTimeOutTime() {
        long mTime;
        Long configuredTime = 0L;
        try {
            configuredTime = Long.parseLong(ConfigManager
                    .getInstance()
                    .getConfigurableInfoProvider()
                    .getConfig(
                            "mpm_data_switch",
                            "cc_profile_out_time",
                            "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTime = configuredTime;
        if (mTime <= 0) {
            mTime = cacheTtl;
        }
        return mTime;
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
    public void uninitialize() {

    }

    /**
     * Compares the main looper with the calling thread's looper; it is only used for a debug log
     * of which thread runs the reply handler.
     */
    public boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * olds holds the params still to send, and result holds the profiles gathered so far. On
     * success this method hands both back to queryProfilesByNick, which drives the next batch.
     */
    private void sendBatchRequest(final List<ProfileParam> params, final RequestCallback callback, final long channel, final List<ProfileParam> olds, final List<Profile> result) {
        if (params == null || params.isEmpty()) {
            Log.e("Profile_cc","Target error");
            callback.onError(-1, "param is null");
            return;
        }

        if (callback == null) {
            Log.e("Profile_cc","callback error");
            return;
        }

        MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest request = new MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest();
        List<String> targets = new ArrayList<String>();

        for (int i=0; i<params.size(); i++) {
            targets.add(params.get(i).getTarget().getTargetId());
        }
        // All targets go under the single key "0". Channel 1 sends them as nicks and channel 0 as
        // user ids; any other channel sets neither.
        HashMap<String, List<String>> userNicks = new HashMap<String, List<String>>();
        userNicks.put("0", targets);
        if (channel == 1) {
            request.setTargetUserNicks(userNicks);
        } else if (channel == 0) {
            request.setTargetUserIds(userNicks);
        }
        request.setChannel(channel);
        request.setBizId(70L);
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(request.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int i, Map<String, Object> map) {
                if(200 == i)
                {
                    if(Env.isDebug()){
                        MessageLog.e("Thread","current thread is "+isMainThread());
                    }

                    if(map == null || map.isEmpty())
                    {
                        callback.onError(-1, "json is error ");
                        return;
                    }
                    String json = (String)map.get("responseData");
                    if(!TextUtils.isEmpty(json))
                    {
                        try {
                            // The reply is a JSON object whose values are lists of account
                            // records. TypeReference keeps the generic element types through
                            // parsing.
                            HashMap<String,List<MtopCybertronFollowAccountByNickResponseData>> responseData = JSON.parseObject(json, new TypeReference<HashMap<String,List<MtopCybertronFollowAccountByNickResponseData>>>() {
                            });
                            List<Profile> profiles = new ArrayList<>();
                            for(Map.Entry<String,List<MtopCybertronFollowAccountByNickResponseData>> entryMap:responseData.entrySet()){
                                profiles = CC2ProfileModelConverter.toProfilesFromNickData(entryMap.getValue());
                            }
                            //将tbcnid和userid改成一致
                            if(channel == 1){
                                // For nick lookups, each profile first keeps its original id and
                                // account type in ext as userId and userType. It is then retyped
                                // to account type 3 and biz type 11001, with a target id of
                                // cntaobao plus the nick, so nick abc becomes cntaobaoabc.
                                for (int j=0; j<profiles.size(); j++) {
                                    Profile profile = profiles.get(j);
                                    final String targetId = profiles.get(j).getTargetId();
                                    if (profile.getExtInfo() == null) {
                                        profile.setExtInfo(new HashMap<String, String>());
                                    }
                                    profile.getExtInfo().put("userId", targetId);
                                    profile.getExtInfo().put("userType", profile.getAccountType());
                                    profile.setAccountType("3");
                                    profile.setBizType("11001");
                                    profile.setTargetId("cntaobao"+profiles.get(j).getNick());
                                }
                            }
                            result.addAll(profiles);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            callback.onError(0, "exception " +e);
                            return;
                        }
                    }
                    // Reached after a successful append, and also when responseData is empty, in
                    // which case this batch adds nothing and the next batch still runs. The
                    // empty-map and exception paths return before this point and stop the chain.
                    queryProfilesByNick(olds, callback, result);
                }
                else {
                    // A non-200 code ends the chain, and profiles gathered by earlier batches are
                    // not delivered.
                    callback.onError(i, "error code is " +i);
                }
            }
        });

    }

}
