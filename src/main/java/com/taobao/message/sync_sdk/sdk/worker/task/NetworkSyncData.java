/*
 * Performs one blocking sync request over mtop for one account and a map of data type to sync id,
 * and reports the outcome through the listener. The request is built from the arguments plus a
 * configured page size and sent with remoteBusiness.syncRequest, so the listener is invoked on the
 * calling thread before syncData returns. A successful response's data JSON is parsed into
 * NetworkSyncDataModel. Each branch ends by calling onSuccess or onError on the listener, and most
 * also commit a success, failure or timing record to MsgMonitor.
 */
package com.taobao.message.sync_sdk.sdk.worker.task;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.listener.GetResultListener;
import com.taobao.message.sync_sdk.network.syncdata.NetworkSyncDataModel;
import com.taobao.message.sync_sdk.network.syncdata.SyncDataRequest;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class NetworkSyncData {

    public void syncData(int namespace, int accountType, String accountId,
                         Map<String, Long> syncDataTypeIdMap, Integer source, GetResultListener<NetworkSyncDataModel, Object> listener) {
        MessageSyncFacade.SyncOpenPointProvider syncOpenPointProvider = MessageSyncFacade.getInstance().getSyncOpenPointProvider();
        // The open-point provider can veto the request. In that case the listener gets only the
        // message text, and no monitor failure is committed.
        if (syncOpenPointProvider != null && !syncOpenPointProvider.needSyncRequest(namespace, accountType, accountId)) {
            MessageLog.e("MessageSync", "syncRequest no need!!!!");
            listener.onError(null, "syncRequest no need!!!!", null);
            return;
        }
        long beginTimeStamp = TimeStamp.getCurrentTimeStamp();
        SyncDataRequest request = new SyncDataRequest();
        request.setNamespace(namespace);
        request.setAccountType(accountType);
        request.setDataTypeIdMap(syncDataTypeIdMap);
        // A null source falls back to the passive source constant.
        request.setSource(source == null ? SyncDataRequest.SOURCE_VALUE_PASSIVE : source);
        // Page size comes from the mpm_data_switch / syncsdk_fetch_size_per_page config and is 30
        // when no config provider is registered. The request carries it as a string, so a
        // configured 50 is sent as "50".
        String fetchSizeString = String.valueOf(ConfigManager.getInstance().getConfigurableInfoProvider() != null ? ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "syncsdk_fetch_size_per_page", Integer.valueOf(30)).intValue() : 30);
        request.setFetchSize(fetchSizeString);

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.reqMethod(MethodEnum.POST);

        // These wall-clock stamps only feed the debug timing log below; the timeCost statistic is
        // measured from beginTimeStamp instead.
        long mtopBeginTimeStamp = System.currentTimeMillis();
        MtopResponse mtopResponse = remoteBusiness.syncRequest();
        long mtopEndTimeStamp = System.currentTimeMillis();

        // A null response is reported with no code or message and committed as failure code "-1".
        if (mtopResponse == null) {
            listener.onError(null, null, null);
            MsgMonitor.commitFail("DataSDK", "sync_request", "-1", "mtopResponse is empty");
            return;
        }
        // Parsing needs both API success and a data object; anything else goes to the final
        // branch, which reports the mtop return code and message.
        if (mtopResponse.isApiSuccess() && mtopResponse.getDataJsonObject() != null) {
            String s = mtopResponse.getDataJsonObject().toString();
            long toStringTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(s)) {
                try {
                    NetworkSyncDataModel model = JSON.parseObject(s, NetworkSyncDataModel.class);
                    long parseTime = System.currentTimeMillis();
                    if (Env.isDebug()) {
                        MessageLog.e("MessageSync", "mtopTime = " + (mtopEndTimeStamp - mtopBeginTimeStamp) + ", toStringTime = " + (toStringTime - mtopEndTimeStamp) + ", parseTime = " + (parseTime - toStringTime));
                    }
                    // The listener runs before the statistics. An exception thrown from here on,
                    // including from the listener itself, is caught below, and onError is then
                    // called as well.
                    listener.onSuccess(model, null);
                    MsgMonitor.commitSuccess("DataSDK", "sync_request");
                    Map<String, String> mtopSuccessArgs = new HashMap<>();
                    mtopSuccessArgs.put("accountType", String.valueOf(accountType));
                    mtopSuccessArgs.put("syncDataType", String.valueOf(syncDataTypeIdMap));
                    Map<String, Double> mtopSuccessPoints = new HashMap<>();
                    // timeCost spans everything from before the request was built up to this
                    // point, including parsing and the listener call. syncCount is the size
                    // reported by the parsed model.
                    mtopSuccessPoints.put("timeCost", (double) (TimeStamp.getCurrentTimeStamp() - beginTimeStamp));
                    mtopSuccessPoints.put("syncCount", (double) model.size());
                    MsgMonitor.commitStat("DataSDK", "sync_request", mtopSuccessArgs, mtopSuccessPoints);
                    MessageLog.i("MessageSync", "sync mtop = " + s);
                } catch (Exception e) {
                    MessageLog.e("MessageSync", Log.getStackTraceString(e));
                    listener.onError(null, null, null);
                    MsgMonitor.commitFail("DataSDK", "sync_request", mtopResponse.getRetCode(), e.toString());
                }
            } else {
                MessageLog.e("MessageSync", "sync result error, mtopResponse = " + mtopResponse);
                listener.onError(null, null, null);
                MsgMonitor.commitFail("DataSDK", "sync_request", mtopResponse.getRetCode(), "data json is empty");
            }
        } else {
            MessageLog.e("MessageSync", "sync mtop error, mtopResponse = " + mtopResponse);
            listener.onError(null, null, null);
            MsgMonitor.commitFail("DataSDK", "sync_request", mtopResponse.getRetCode(), mtopResponse.getRetMsg());
        }
    }
}
