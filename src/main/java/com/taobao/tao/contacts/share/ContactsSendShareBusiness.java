/*
 * Turns a list of chosen contacts into one send-share request and passes the answer to the
 * listener. send sorts each contact by the first non-empty of conversation code, user id and phone
 * number into two comma lists and a JSON array. It then copies the current share content into the
 * request, saves the contacts as recent, and starts the request with type SEND_SHARE. sendMap is
 * rebuilt on every send, so it reflects only the latest call.
 */
package com.taobao.tao.contacts.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.share.content.ShareContentManager;
import com.taobao.share.core.contacts.mtop.request.ComTaobaoRedbullContactsSendfriendshareRequest;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.contacts.response.ComTaobaoMclContactsSendshareResponse;
import com.taobao.tao.contacts.response.ComTaobaoMclContactsSendshareResponseData;
import com.taobao.tao.contacts.share.control.ContactsShareController;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends the current share (the share panel's content) to the chosen contacts: Taobao users by
 * user id, group conversations by their code, everyone else by (encoded) phone number, with the
 * sender's name and remark. The server pushes it in the app or answers who needs an SMS. The
 * chosen users are remembered by user id (getSendMap) and as recent contacts.
 */
public class ContactsSendShareBusiness implements IRemoteListener {

    /**
     * The request type passed to startRequest; it comes back as requestType in onSuccess and
     * onError.
     */
    public static final int SEND_SHARE = 20;

    public interface SendShareListener {
        void onShareSuccess(ComTaobaoMclContactsSendshareResponseData data);

        void onShareError();
    }

    private final Context context;
    private final ContactsShareController shareController;
    private final SendShareListener listener;
    /**
     * Keyed by conversation code or user id, and null until the first send.
     */
    private HashMap<String, ContactMember> sendMap;

    public ContactsSendShareBusiness(Context context, ContactsShareController shareController, SendShareListener listener) {
        this.context = context;
        this.shareController = shareController;
        this.listener = listener;
    }

    public void send(List<ContactMember> contacts, String userName, String remark, String msgType) {
        // A new map for each call, so a second send replaces the recipients of the first.
        sendMap = new HashMap<String, ContactMember>();
        StringBuilder taoFriends = new StringBuilder();
        StringBuilder groupIds = new StringBuilder();
        JSONArray phoneContacts = new JSONArray();
        // Copied, so later changes to the caller's list do not reach the saved recent contacts. A
        // null list becomes an empty request.
        ArrayList<ContactMember> chosen = contacts == null ? new ArrayList<ContactMember>() : new ArrayList<ContactMember>(contacts);
        for (ContactMember member : chosen) {
            // A member with a conversation code goes as a group even if it also has a user id, and
            // a user id wins over a number. For example, A{ccode c1}, B{userId 7} and C{userId 9}
            // give groupIds "c1" and taoFriends "7,9".
            if (!TextUtils.isEmpty(member.getCcode())) {
                append(groupIds, member.getCcode());
                sendMap.put(member.getCcode(), member);
            } else if (!TextUtils.isEmpty(member.getUserId())) {
                append(taoFriends, member.getUserId());
                sendMap.put(member.getUserId(), member);
            } else if (!TextUtils.isEmpty(member.getNumber())) {
                JSONObject phoneContact = new JSONObject();
                phoneContact.put("name", member.getName());
                phoneContact.put("phone", ContactUtils.encodeNumber(member.getNumber()));
                phoneContacts.add(phoneContact);
            }
        }
        // With no current content, the request carries the recipients and the sender's name and
        // remark, but no share url, description, picture or type.
        TBShareContent content = ShareContentManager.getInstance().getContent();
        ComTaobaoRedbullContactsSendfriendshareRequest request = new ComTaobaoRedbullContactsSendfriendshareRequest();
        request.setTaoFriends(taoFriends.toString());
        request.setGroupIds(groupIds.toString());
        request.setContacts(JSON.toJSONString(phoneContacts));
        request.setShareSendName(userName);
        request.setShareRemark(remark);
        request.setMsgType(msgType);
        if (content != null) {
            request.setShareUrl(content.url);
            // An empty description falls back to the title, so a share with a title and no
            // description still sends text.
            request.setShareDesc(TextUtils.isEmpty(content.description) ? content.title : content.description);
            request.setSharePicUrl(content.imageUrl);
            request.setShareType(content.businessId);
            // extendParams go as one JSON string. Without them, extendInfo stays unset.
            if (content.extendParams != null) {
                request.setExtendInfo(JSON.toJSONString(content.extendParams));
            }
        }
        if (shareController != null) {
            // Saved before the request starts, so the contacts are kept as recent even when the
            // send then fails.
            shareController.saveRecentShare(chosen);
        }
        // The ttid comes from ShareBizAdapter's app env.
        RemoteBusiness.build(context, request, ShareBizAdapter.getInstance().getAppEnv().getTTID())
                .registeListener(this).startRequest(SEND_SHARE, ComTaobaoMclContactsSendshareResponse.class);
    }

    /**
     * Joins values with commas and no trailing comma: appending "a" and then "b" gives "a,b".
     */
    private static void append(StringBuilder builder, String value) {
        if (builder.length() > 0) {
            builder.append(",");
        }
        builder.append(value);
    }

    /** The chosen users and groups of the last send, by user id or conversation code. */
    public HashMap<String, ContactMember> getSendMap() {
        return sendMap;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        // A null outDo, or a payload of any other type, is reported as an error rather than a
        // success.
        Object data = outDo == null ? null : outDo.getData();
        if (data instanceof ComTaobaoMclContactsSendshareResponseData) {
            listener.onShareSuccess((ComTaobaoMclContactsSendshareResponseData) data);
        } else {
            listener.onShareError();
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        // The listener is called here and in onSuccess without a null check, so the constructor
        // needs a non-null listener.
        listener.onShareError();
    }
}
