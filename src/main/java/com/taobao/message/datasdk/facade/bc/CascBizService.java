/*
 * Sends casc requests for a user over mtop and reports each outcome as a string through a
 * RequestCallbackWrapper. requestData is the dispatcher. The appIds daldafen_server and
 * cloud_auto_reply need a receiver and go to dedicated card-send and rich-text-click requests.
 * Every other appId is packed with ItfProtocolUtil and sent through the generic packet tunnel, as
 * getToken also is. Every path ends in mtopRequest, which builds the call for the numeric user id,
 * starts it, and forwards either the raw response JSON or the mtop error code and message.
 */
package com.taobao.message.datasdk.facade.bc;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.wx.casc.mtop.MtopTaobaoDgwCardSendRequest;
import com.taobao.message.datasdk.ext.wx.casc.mtop.MtopTaobaoDgwRichtextClickRequest;
import com.taobao.message.datasdk.ext.wx.casc.mtop.MtopTaobaoWwsRpctunnelItfpacketSendRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascResponse;
import com.taobao.message.datasdk.ext.wx.casc.protocol.GetTokenRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.GetTokenResponse;
import com.taobao.message.datasdk.ext.wx.casc.protocol.ItfProtocolUtil;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class CascBizService {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static CascBizService instance = new CascBizService();
    private static final String TAG = "CascBizService";

    private CascBizService() {
    }

    public static CascBizService getInstance() {
        return instance;
    }

    /**
     * Packs the token request into the tunnel payload, sends it as a POST, then unpacks the
     * "result" string of the reply into a GetTokenResponse. A retCode of 0 delivers the token to
     * onSuccess, and any other retCode goes to onError with the token text as the message. If the
     * reply lacks "result" or cannot be unpacked, onError receives code 0 and the whole reply
     * JSON.
     */
    void getToken(final String userId, GetTokenRequest getTokenRequest, final RequestCallbackWrapper<String> callback) {
        try {
            String data = ItfProtocolUtil.packItfProtocol(getTokenRequest);

            MtopTaobaoWwsRpctunnelItfpacketSendRequest request = new MtopTaobaoWwsRpctunnelItfpacketSendRequest();
            // Only the command value differs between getToken and cascRequest; the sub-command,
            // app id, device type and version are set the same way in both.
            request.setCmd(16777222L);
            request.setSubCmd(0L);
            request.setAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
            request.setDevType(82L);
            request.setVersion(SysUtil.getIMVersion());
            // In debug builds, a failure to set the payload is rethrown so it surfaces at once. In
            // release builds, the callback gets -1 and the method returns without sending.
            try {
                request.setData(data);
            } catch (Exception setDataException) {
                if (Env.isDebug()) {
                    throw new RuntimeException(setDataException);
                }
                if (callback != null) {
                    callback.onError(-1, "packItfProtocol failed!");
                }
                return;
            }

            mtopRequest(userId, request, new RequestCallbackWrapper<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (callback != null) {
                        try {
                            String result = jsonObject.getString("result");
                            GetTokenResponse rsp = new GetTokenResponse();
                            ItfProtocolUtil.unpackItfProtocol(rsp, result);
                            if (rsp.getRetCode() == 0) {
                                callback.onSuccess(rsp.getToken());
                            } else {
                                callback.onError(rsp.getRetCode(), rsp.getToken());
                            }
                        } catch (Exception e) {
                            MessageLog.e(TAG, "onSuccess with exception:" + jsonObject.toString());
                            // Code 0 here marks a reply that arrived but could not be read, which
                            // keeps it apart from -1 for a payload that could not be built.
                            callback.onError(0, jsonObject.toString());
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            }, true);

        } catch (PackException e) {
            // A PackException from packItfProtocol gets the same debug/release split as the
            // setData failure above.
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            } else {
                if (callback != null) {
                    callback.onError(-1, "packItfProtocol failed!");
                }
            }
        }
    }

    /**
     * Follows the same flow as getToken but for a CascRequest. The reply's "result" is unpacked
     * into a CascResponse, and its rspData goes to onSuccess when retCode is 0, or to onError with
     * that retCode otherwise. It is reached only from the default branch of requestData.
     */
    private void cascRequest(final String userId, CascRequest cascRequest, final RequestCallbackWrapper<String> callback) {
        try {
            String data = ItfProtocolUtil.packItfProtocol(cascRequest);

            MtopTaobaoWwsRpctunnelItfpacketSendRequest request = new MtopTaobaoWwsRpctunnelItfpacketSendRequest();
            request.setCmd(301991425L);
            request.setSubCmd(0L);
            request.setAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
            request.setDevType(82L);
            request.setVersion(SysUtil.getIMVersion());
            try {
                request.setData(data);
            } catch (Exception setDataException) {
                if (Env.isDebug()) {
                    throw new RuntimeException(setDataException);
                }
                if (callback != null) {
                    callback.onError(-1, "packItfProtocol failed!");
                }
                return;
            }

            mtopRequest(userId, request, new RequestCallbackWrapper<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (callback != null) {
                        try {
                            String result = jsonObject.getString("result");
                            CascResponse rsp = new CascResponse();
                            ItfProtocolUtil.unpackItfProtocol(rsp, result);
                            if (rsp.getRetCode() == 0) {
                                callback.onSuccess(rsp.getRspData());
                            } else {
                                callback.onError(rsp.getRetCode(), rsp.getRspData());
                            }
                        } catch (Exception e) {
                            MessageLog.e(TAG, "onSuccess with exception:" + jsonObject.toString());
                            callback.onError(0, jsonObject.toString());
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            }, true);

        } catch (PackException e) {
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            } else {
                if (callback != null) {
                    callback.onError(-1, "packItfProtocol failed!");
                }
            }
        }
    }

    /**
     * Routes by appId. For example, appId "daldafen_server" with receiver "r1" passes the empty
     * check, falls through, passes the check again and calls sendCard. The same appId with an
     * empty receiver gets onError(0, ...) and stops at the first break. Any other appId, such as
     * "x", goes to the tunnel through cascRequest with no receiver check.
     */
    void requestData(final String userId, CascRequest cascRequest, final RequestCallbackWrapper<String> callback) {
        String appId = cascRequest.getAppId();
        // The daldafen_server case has no break once the receiver is present, so it falls through
        // into the cloud_auto_reply block, which checks the receiver again and dispatches on the
        // appId.
        switch (appId) {
            case "daldafen_server":
                if (TextUtils.isEmpty(cascRequest.getReceiver())) {
                    if (Env.isDebug()) {
                        // Only debug builds show the toast; the error callback below fires in
                        // every build.
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Env.getApplication(), "Hi，兄弟，请带上receiver参数", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    callback.onError(0, "缺少receiver参数");
                    break;
                }
            case "cloud_auto_reply":
                if (TextUtils.isEmpty(cascRequest.getReceiver())) {
                    if (Env.isDebug()) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Env.getApplication(), "Hi，兄弟，请带上receiver参数", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    callback.onError(0, "缺少receiver参数");
                    break;
                }

                // Both appIds share the block after the receiver check, so these equals tests pick
                // the request type. Exactly one of them matches, because the case labels let only
                // these two values in.
                if (cascRequest.getAppId().equals("daldafen_server")) {
                    sendCard(userId, cascRequest, callback);
                }
                if (cascRequest.getAppId().equals("cloud_auto_reply")) {
                    cloudAutoReply(userId, cascRequest, callback);
                }
                break;
            default:
                cascRequest(userId, cascRequest, callback);
        }
    }

    /**
     * userId must be a decimal number string, because Long.parseLong throws NumberFormatException
     * on any other value before a request is made. When postMethod is true the method is forced to
     * POST; when false it stays at the builder's default.
     */
    private void mtopRequest(@NonNull final String userId, IMTOPDataObject request, final RequestCallbackWrapper<JSONObject> callback, boolean postMethod) {
        MtopBusiness mtopBusiness = CMRemoteBusiness.build(request, Env.getTTID(), Long.valueOf(Long.parseLong(userId)));
        if (postMethod) {
            mtopBusiness.reqMethod(MethodEnum.POST);
        }
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "onError:" + mtopResponse.getRetMsg());
                if (callback != null) {
                    callback.onError(i, mtopResponse.getRetMsg());
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (callback != null) {
                    // Success is handed to a pool thread, so the callback and any unpacking inside
                    // it run off the listener's thread. Both error paths call back directly on the
                    // listener's thread.
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            callback.onSuccess(mtopResponse.getDataJsonObject());
                        }
                    });
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "onSystemError:" + mtopResponse.getRetMsg());
                if (callback != null) {
                    callback.onError(i, mtopResponse.getRetMsg());
                }
            }
        });
        // The call does not block; its outcome arrives only through the listener registered above.
        mtopBusiness.startRequest();
    }

    /**
     * Sends a card to the receiver, using site as the domain and forwarding only the "data" field
     * of the reqData JSON; for example, reqData {"data":"abc","k":1} sends "abc". On success it
     * returns the whole response JSON as text, with no retCode check.
     */
    private void sendCard(final String userId, CascRequest cascRequest, final RequestCallbackWrapper<String> callback) {
        MtopTaobaoDgwCardSendRequest request = new MtopTaobaoDgwCardSendRequest();
        request.setReceiver(cascRequest.getReceiver());
        request.setDomain(cascRequest.getSite());
        request.setData(JSON.parseObject(cascRequest.getReqData()).getString("data"));
        mtopRequest(userId, request, new RequestCallbackWrapper<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject.toString());
                }
            }

            @Override
            public void onError(int i, String errString) {
                if (callback != null) {
                    callback.onError(i, errString);
                }
            }
        }, false);
    }

    /**
     * Works like sendCard but builds a rich-text click request with the receiver as toId. reqData
     * must likewise be a JSON object, and only its "data" field is forwarded.
     */
    private void cloudAutoReply(final String userId, CascRequest cascRequest, final RequestCallbackWrapper<String> callback) {
        MtopTaobaoDgwRichtextClickRequest request = new MtopTaobaoDgwRichtextClickRequest();
        request.setData(JSON.parseObject(cascRequest.getReqData()).getString("data"));
        request.setDomain(cascRequest.getSite());
        request.setToId(cascRequest.getReceiver());
        mtopRequest(userId, request, new RequestCallbackWrapper<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(jsonObject.toString());
                }
            }

            @Override
            public void onError(int i, String errString) {
                if (callback != null) {
                    callback.onError(i, errString);
                }
            }
        }, false);
    }
}
