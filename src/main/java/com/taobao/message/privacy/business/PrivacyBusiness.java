/*
 * Keeps three notification switches (im, market and notice) in step between a remote service and
 * the app's default SharedPreferences. syncStatus reads the switches from the server and
 * updateStatus sends new values to it; each builds an MTOP request, sends it through
 * CMRemoteBusiness and reports every outcome to an optional UpdateStatusListener. Both paths end
 * in saveSystemNotifySettings, so the stored ints change only after a reply the code accepts as
 * successful. Results come back through the listener callbacks, not as return values.
 */
package com.taobao.message.privacy.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.privacy.business.status.sync.MtopComTaobaoWirelessAmpStatusSyncRequest;
import com.taobao.message.privacy.business.status.sync.MtopComTaobaoWirelessAmpStatusSyncResponse;
import com.taobao.message.privacy.business.status.sync.MtopComTaobaoWirelessAmpStatusSyncResponseData;
import com.taobao.message.privacy.business.status.update.MtopComTaobaoWirelessAmpStatusUpdateRequest;
import com.taobao.message.privacy.business.status.update.MtopComTaobaoWirelessAmpStatusUpdateResponse;
import com.taobao.message.privacy.business.status.update.MtopComTaobaoWirelessAmpStatusUpdateResponseData;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class PrivacyBusiness {
    /**
     * Receives the outcome of syncStatus or updateStatus; onError covers a missing login session,
     * system and network errors, and replies that fail the success checks.
     */
    public interface UpdateStatusListener{
        void onSuccess(int requestId);
        void onError(int requestId);
    }

    /**
     * 同步开关状态
     */
    public static void syncStatus(final int requestId, Context context, final UpdateStatusListener listener){
        // Only syncStatus checks the session. Without a valid login no request is built, the
        // listener gets onError with the caller's own requestId, and the method returns.
        if(!Login.checkSessionValid()){
            if(listener != null){
                listener.onError(requestId);
            }
            return;
        }
        MtopComTaobaoWirelessAmpStatusSyncRequest  request = new MtopComTaobaoWirelessAmpStatusSyncRequest();
        // updateStatus sets the same namespace and account type, so keep the two requests matching
        // when changing either one.
        request.setNamespace(0L);
        request.setAccountType(3);
        // The response class given to startRequest is the type the reply is parsed into, which
        // onSuccess then confirms with instanceof.
        CMRemoteBusiness.build(context,request, TaoApplication.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if(listener != null){
                    listener.onError(i);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A success callback still counts as an error unless the reply is the sync
                // response type and carries data.
                if(baseOutDo != null && baseOutDo instanceof MtopComTaobaoWirelessAmpStatusSyncResponse && baseOutDo.getData() != null){
                    MtopComTaobaoWirelessAmpStatusSyncResponseData data = ((MtopComTaobaoWirelessAmpStatusSyncResponse) baseOutDo).getData();
                    // The argument order must match the parameters of saveSystemNotifySettings
                    // (im, market, notice), not the order of the fields on the data object.
                    saveSystemNotifySettings(data.im, data.market, data.notice);
                    if(listener != null){
                        listener.onSuccess(i);
                    }
                }else{
                    if(listener != null){
                        listener.onError(i);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if(listener != null){
                    listener.onError(i);
                }
            }
        }).startRequest(requestId, MtopComTaobaoWirelessAmpStatusSyncResponse.class);
    }

    /**
     * 更新开关状态
     */
    public static void updateStatus(final int requestId, Context context, final int isIm, final int isMarket, final int isNoti, final UpdateStatusListener listener){
        MtopComTaobaoWirelessAmpStatusUpdateRequest request = new MtopComTaobaoWirelessAmpStatusUpdateRequest();
        request.setNamespace(0L);
        request.setAccountType(3);
        JSONObject object = new JSONObject();
        // The three switches are packed into one JSON string; for isIm=1, isMarket=0 and isNoti=1
        // it holds im=1, notice=1 and market=0.
        object.put("im", isIm);
        object.put("notice", isNoti);
        object.put("market", isMarket);
        request.setSwitchStatus(object.toJSONString());
        CMRemoteBusiness.build(context, request, TaoApplication.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if(listener != null){
                    listener.onError(i);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Success requires the update response type, non-null data and result true. The
                // cast is only reached after instanceof has passed, so it cannot throw.
                if(baseOutDo != null && baseOutDo instanceof MtopComTaobaoWirelessAmpStatusUpdateResponse && baseOutDo.getData() != null
                        && ((MtopComTaobaoWirelessAmpStatusUpdateResponseData) baseOutDo.getData()).result){
                    // The stored values are the ones the caller sent, not values read from the
                    // reply, because the reply carries only the result flag.
                    saveSystemNotifySettings(isIm,isMarket,isNoti);
                    if(listener != null){
                        listener.onSuccess(i);
                    }
                }else{
                    if(listener != null){
                        listener.onError(i);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if(listener != null){
                    listener.onError(i);
                }
            }
        }).startRequest(requestId, MtopComTaobaoWirelessAmpStatusUpdateResponse.class);
    }

    /**
     * Writes the three switch values to the default SharedPreferences under fixed keys. It is
     * called only from the two success paths above, so the keys hold the last values the server
     * confirmed.
     */
    private static void saveSystemNotifySettings(int isIm,int isMarket,int isNotice){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Globals.a()).edit();
        editor.putInt("is_im_notification", isIm);
        editor.putInt("is_market_notification", isMarket);
        editor.putInt("is_platform_notification", isNotice);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so nothing is returned to check.
        editor.apply();
    }
}
