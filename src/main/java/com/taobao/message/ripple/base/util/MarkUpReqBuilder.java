/*
 * Fetches from the server the relations that are missing locally. markUp builds a MarkUpRequest
 * whose whereClause is a JSON array with one entry per RelationParam. Each entry pairs the self
 * account from target with that param's peer account and bizType. The API name is chosen from
 * dataType, the request is sent asynchronously, and the response is parsed into Relation objects
 * for the callback.
 */
package com.taobao.message.ripple.base.util;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.ripple.base.procotol.body.v2.RelationValuesRemoteTO;
import com.taobao.message.ripple.base.procotol.body.v2.SyncRebaseBodyV2;
import com.taobao.message.ripple.base.procotol.convert.v2.RelationAdapterConverter;
import com.taobao.message.ripple.base.sync.rebase.network.v2.ResponseSyncRebaseDataListV2;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarkUpReqBuilder {

    private static final String TAG = "MarkUpReqBuilder";

    /**
     * Callback contract: on success, onData is called and then onComplete. On any failure, only
     * onError is called, with no onComplete.
     */
    public static void markUp(Target target, List<RelationParam> list, String dataType, final DataCallback<Result<List<Relation>>> dataCallback) {

        MarkUpRequest markUpRequest = new MarkUpRequest();
        markUpRequest.setSyncDataType(dataType);

        List<RelationValuesRemoteTO> relationValuesRemoteTOs = new ArrayList<>();
        // The entries keep the order of list. An empty list yields "[]" as the whereClause.
        for (RelationParam r: list) {
            RelationValuesRemoteTO relationValuesRemoteTO = new RelationValuesRemoteTO();
            relationValuesRemoteTO.selfAccountId = target.getTargetId();
            relationValuesRemoteTO.selfAccountType = target.getTargetType();
            relationValuesRemoteTO.targetAccountId = r.getTarget().getTargetId();
            relationValuesRemoteTO.targetAccountType = r.getTarget().getTargetType();
            relationValuesRemoteTO.bizType = r.getBizType();

            relationValuesRemoteTOs.add(relationValuesRemoteTO);
        }

        markUpRequest.setWhereClause(

                JSON.toJSONString(relationValuesRemoteTOs)
        );

        // dataType is compared without regard to case. A value other than these three leaves the
        // API name unset by this method.
        if(dataType.equalsIgnoreCase("tao_friend")){
            markUpRequest.setAPI_NAME("mtop.com.taobao.wireless.amp.sync2.batchmakeup.relation");
        }
        if(dataType.equalsIgnoreCase("temp_relation")){
            markUpRequest.setAPI_NAME("mtop.com.taobao.wireless.amp.sync2.makeup.singlechat");
        }
        if (dataType.equalsIgnoreCase("imba_relation")){
            markUpRequest.setAPI_NAME("mtop.taobao.wireless.amp.imba.sync2.relation.batchMakeup");
        }

        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(markUpRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int resultCode, Map<String, Object> returnMap) {
                // Only result code 200 is parsed. Any other code goes to onError with the code as
                // the error code string.
                if (200 == resultCode) {
                    if (null == returnMap || returnMap.isEmpty()) {
                        dataCallback.onError("-1", " not exist ", String.valueOf(returnMap));
                    } else {
                        // success
                        Object responseStringObject = returnMap.get("responseData");
                        // responseData is expected to be a String; it is cast directly.
                        if (responseStringObject == null || TextUtils.isEmpty((String) responseStringObject)) {
                            dataCallback.onError("-1", " not exist ", returnMap.toString());
                        } else {

                            if (MessageLog.isDebug()) {
                                MessageLog.d(TAG, "MarkUpReqBuilder markup onData \n" + responseStringObject);
                            }

                            // 转化为 SyncRebaseBodyV2
                            try {
                                ResponseSyncRebaseDataListV2 responseSyncRebaseDataList = JSON.parseObject((String) responseStringObject, ResponseSyncRebaseDataListV2.class);
                                // The relations sit at body.iDataType.bizData. If any level is
                                // missing, the resulting exception is caught below and reported
                                // through onError.
                                List<SyncRebaseBodyV2.EventWithData> packageList = responseSyncRebaseDataList.body.iDataType.bizData;

                                List<Relation> relationWrapperList = new ArrayList<>();
                                Relation relationTemp;
                                for (SyncRebaseBodyV2.EventWithData data : packageList) {

                                    // Each entry's value becomes one Relation, and response order
                                    // is kept.
                                    relationTemp = RelationAdapterConverter.convert(data.value);
                                    relationWrapperList.add(relationTemp);
                                }

                                dataCallback.onData(Result.obtain(relationWrapperList));
                                dataCallback.onComplete();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dataCallback.onError("", "", e);
                            }

                        }
                    }
                } else {
                    dataCallback.onError(resultCode + "", "", String.valueOf(returnMap));
                    MessageLog.e(TAG, "resultCode==" + resultCode + "\n" + String.valueOf(returnMap));
                }
            }
        });

    }

    /**
     * Sends a one-item makeup request for the imba_relation data type built from fixed sample
     * targets.
     */
    public static void main(String arg[]) {
        Target target = Target.obtain("3", "131375534") ;
        Target target3 ;

        List<RelationParam> list = new ArrayList<>();

        target3 = Target.obtain("-1", "1533819325378");
        list.add(new RelationParam(target3, "20301"));

        markUp(target, list, "imba_relation", null);

    }

}
