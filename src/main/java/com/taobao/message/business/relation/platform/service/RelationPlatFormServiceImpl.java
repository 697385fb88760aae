/*
 * Sends single-chat relation create and update requests over connection type 1 and mirrors the
 * server's reply into the local relation store of the identity given at construction. Both public
 * methods copy the biz type, target id, target type and an optional remark name from a
 * RelationParam into a request, then send it asynchronously. The listener parses the
 * "responseData" JSON with parseRelation. A reply counts as success only when the code is 200, the
 * result map is non-empty and the JSON parses. Otherwise callback.onError receives the numeric
 * code as a string.
 */
package com.taobao.message.business.relation.platform.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.business.relation.platform.remote.MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest;
import com.taobao.message.business.relation.platform.remote.MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relation platform service impl
 */
public class RelationPlatFormServiceImpl implements IRelationPlatformService {

    /**
     * Together with mIdentityType, selects which DataSDKService in GlobalContainer supplies the
     * RelationService that receives parsed results.
     */
    private String mIdentity;
    private String mIdentityType;


    public RelationPlatFormServiceImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;

    }

    @Override
    public void createRelation(RelationParam relation, final DataCallback<Result<Relation>> callback) {
        //service request
        MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest request = new MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest();
        request.setBizType(relation.getBizType());
        request.setTargetAccountId(relation.getTarget().getTargetId());
        request.setTargetAccountType(relation.getTarget().getTargetType());
        // The remark name is copied only when the update map holds a String under that key, so a
        // missing map, a missing key or a non-String value leaves the request field unset.
        if (relation.getUpdateMap() != null && relation.getUpdateMap().get("targetRemarkName") instanceof String) {
            request.setTargetRemarkName((String) relation.getUpdateMap().get("targetRemarkName"));
        }

        // The reply arrives later in onResult, and callback is final so the anonymous listener can
        // reach it.
        ConnectionAdapterManager.instance().getConnection(
                1).asyncRequest(request.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> result) {

                // All three checks must pass: code 200, a non-null result and a non-empty map.
                // Every other case falls through to the onError call at the end.
                if (200 == code && null != result && !result.isEmpty()) {
                    String json = (String) result.get("responseData");
                    if (!TextUtils.isEmpty(json)) {
                        Log.e("hj", "datajson " + json);
                        // parseRelation returns null for JSON it cannot parse, and that is
                        // reported as an error carrying the original code, for example "200".
                        Relation data = parseRelation(json);
                        if (data == null) {
                            if (callback != null) {
                                callback.onError(code + "", "", null);
                            }
                            return;
                        }
                        // The creation time is stamped locally from the configured time provider
                        // rather than read from the response.
                        data.setCreateTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());

                        RelationService relationService =
                                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();
                        if (relationService != null) {
                            // A null callback is passed, so the outcome of the local write is not
                            // reported to anyone.
                            relationService.addLocalRelations(Arrays.asList(data), null);
                        }
                        if (callback != null) {
                            // onComplete follows onData only on this success path; the error paths
                            // call onError alone.
                            callback.onData(Result.obtain(data));
                            callback.onComplete();
                        }

                        // Returning here keeps the trailing onError from firing after a successful
                        // reply.
                        return;

                    }

                }

                // Reached for non-200 codes, for a null or empty result map, and for empty
                // responseData. The code is sent as a string with an empty message.
                if (callback != null) {
                    callback.onError(code + "", "", null);
                }

            }
        });

    }

    @Override
    public void updateRelation(RelationParam relation, final DataCallback<Result<Boolean>> callback) {
        //service request
        MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest request = new MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest();
        request.setBizType(relation.getBizType());
        request.setTargetAccountId(relation.getTarget().getTargetId());
        request.setTargetAccountType(relation.getTarget().getTargetType());
        if (relation.getUpdateMap() != null && relation.getUpdateMap().get("targetRemarkName") instanceof String) {
            request.setTargetRemarkName((String) relation.getUpdateMap().get("targetRemarkName"));
        }
        // isBlack is sent only when the map holds a Boolean under that key; any other value leaves
        // the request flag unset.
        if (relation.getUpdateMap().get("isBlack") instanceof Boolean) {
            request.setBlack((Boolean) relation.getUpdateMap().get("isBlack"));
        }
        ConnectionAdapterManager.instance().getConnection(
                1).asyncRequest(request.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> result) {

                if (200 == code && null != result && !result.isEmpty()) {
                    String json = (String) result.get("responseData");
                    if (!TextUtils.isEmpty(json)) {
                        Log.e("hj", "datajson " + json);
                        Relation data = parseRelation(json);
                        if (data == null) {
                            if (callback != null) {
                                callback.onError(code + "", "", null);
                            }
                            return;
                        }

                        RelationService relationService =
                                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();
                        if (relationService != null) {
                            // The local update carries only isBlack, and that value comes from the
                            // server's parsed reply rather than from the request.
                            Map<String, Object> updateMap = new HashMap<>();
                            updateMap.put("isBlack", data.isBlack());
                            relationService.updateLocalRelation(data, updateMap, null);
                        }
                        if (callback != null) {
                            // On this path the caller always receives true; the parsed relation
                            // itself is not handed back.
                            callback.onData(Result.obtain(true));
                            callback.onComplete();
                        }

                        return;

                    }

                }

                if (callback != null) {
                    callback.onError(code + "", "", null);
                }

            }
        });

    }

    /**
     * Builds a Relation from the response JSON. It returns null for an empty string or for text
     * that org.json cannot parse.
     */
    private Relation parseRelation(String dataJson) {

        Relation relation = null;
        if (!TextUtils.isEmpty(dataJson)) {
            JSONObject dataJsonObj = null;
            try {
                dataJsonObj = new JSONObject(dataJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            relation = new Relation();
            relation.setBizType(dataJsonObj.optString("bizType"));
            // features is a nested JSON string that fastjson decodes into a Map. A missing or
            // empty value gives an empty map, so extInfo is never left null.
            String featrue = dataJsonObj.optString("features");
            if (!TextUtils.isEmpty(featrue)) {
                relation.setExtInfo((Map<String, Object>) JSON.parseObject(featrue, Map.class));
            } else {
                relation.setExtInfo(new HashMap<String, Object>());
            }
            // When gmtModified is missing or not numeric, optLong falls back to the current time
            // from the time provider.
            relation.setModifyTime(dataJsonObj.optLong("gmtModified",
                    ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp()));
            // A missing isBlack field reads as false.
            relation.setBlack(dataJsonObj.optBoolean("isBlack"));
            relation.setTargetId(dataJsonObj.optString("targetAccountId"));
            relation.setTargetAccountType(dataJsonObj.optString("targetAccountType"));
            relation.setRelationType(dataJsonObj.optString("relationType"));

        }

        return relation;
    }


}
