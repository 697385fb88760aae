/*
 * Reports messages of a one-to-one conversation as read. internalRequest fills the builder with
 * the actor, the receiver id converted by hupanIdToTbId and one entry per message. It sends the
 * request under 16386 for the object entry format or 16385 for the array format. onSuccess parses
 * the single reply and forwards the raw result to the callback only when code is 0 and result.msgs
 * is non-empty; other parsed replies go to the error path.
 */
package com.alibaba.mobileim.message.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.tcp.BaseCloudRequest;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.request.builder.P2PMsgReadFlagRequestBuilder;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.List;

public class P2PMessageReadFlagRequest extends BaseCloudRequest {
    private List<IMsg> msgs;
    private String msgReceiverId;
    /**
     * Never reassigned, so entries are always built as objects and the command id is 16386.
     */
    private boolean useNew = true;

    public P2PMessageReadFlagRequest(String account, List<IMsg> msgs, String userId, IWxCallback callback) {
        super(account, callback);
        this.msgs = msgs;
        this.msgReceiverId = userId;
    }


    @Override
    protected void internalRequest() {
        P2PMsgReadFlagRequestBuilder p2PMsgReadFlagRequestBuilder = new P2PMsgReadFlagRequestBuilder()
                ;
        p2PMsgReadFlagRequestBuilder.setActor(getActor());
        // An empty receiver is only logged; the request is still sent without it.
        if (!TextUtils.isEmpty(msgReceiverId)) {
            p2PMsgReadFlagRequestBuilder.setMsgReceiverId(AccountUtils.hupanIdToTbId(msgReceiverId));
        } else {
            WxLog.e(TAG, "msgReceiverId is empty");
        }
        if (msgs != null) {
            JSONArray msgsArray = new JSONArray();
            for (IMsg msg : msgs) {
                if (useNew) {
                    JSONObject msgObject;
                    try {
                        msgObject = new JSONObject();
                        // The real id is preferred and sent as a string; a real id of 0 falls back
                        // to the local message id.
                        if (msg.getRealMsgId() != 0) {
                            msgObject.put("uuid", "" + msg.getRealMsgId());
                        } else {
                            msgObject.put("uuid", "" + msg.getMsgId());
                        }
                        // With time 1700 and millisecond time 1700000 the two agree, so "time":
                        // 1700 is sent. With 1700123 the "millisecond" field is sent instead, and
                        // a millisecond time of 0 also sends "time".
                        if (msg.getMillisecondTime() != 0 && (msg.getTime() * 1000) != msg.getMillisecondTime()) {
                            msgObject.put("millisecond", msg.getMillisecondTime());
                        } else {
                            msgObject.put("time", msg.getTime());
                        }
                        msgsArray.add(msgObject);
                    } catch (Exception e) {
                        // 跳过无法组装的消息
                    }
                } else {
                    // The array form carries only the id string and the seconds time, with no
                    // millisecond value.
                    JSONArray msgArray = new JSONArray();
                    if (msg.getRealMsgId() != 0) {
                        msgArray.add("" + msg.getRealMsgId());
                    } else {
                        msgArray.add("" + msg.getMsgId());
                    }
                    msgArray.add(msg.getTime());
                    msgsArray.add(msgArray);
                }
            }
            p2PMsgReadFlagRequestBuilder.setMsgs(msgsArray);
        } else {
            WxLog.e(TAG, "msgs is empty");
        }
        requestImpl(p2PMsgReadFlagRequestBuilder.build());
    }

    @Override
    protected int getCmdId() {
        return useNew?16386:16385;
    }

    private static final String TAG = "P2PMessageReadFlagRequest";


    @Override
    public void onSuccess(Object... result) {
        // A missing or multi-element result returns without calling the callback, so the caller
        // gets neither success nor error.
        if (result == null || result.length != 1) {
            return;
        }
        try {

            WxLog.d(TAG, "P2PMessageReadFlagRequest result is " + result[0].toString());
            JSONObject jsonObject = JSON.parseObject(result[0].toString());
            JSONObject resultObject = jsonObject.getJSONObject("result");
            JSONArray msgArray = resultObject == null ? null : resultObject.getJSONArray("msgs");
            // Code 0 with no or empty msgs is still treated as an error, reported with code 0 and
            // the result text.
            if (jsonObject.getIntValue("code") == 0 && msgArray != null && msgArray.size() > 0) {
                mCallback.onSuccess(result);
            } else {
                super.onError(jsonObject.getIntValue("code"), jsonObject.getString("result"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSON parse failures are caught here; they reach the caller as error 1.
            mCallback.onError(1, "json error");
        }
    }
}
