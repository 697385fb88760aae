package com.taobao.contacts.module;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.contacts.data.member.CountString;
import com.taobao.contacts.data.request.ComTaobaoRedbullContactsGettaotagRequest;
import com.taobao.contacts.data.response.ComTaobaoRedbullContactsGettaotagResponse;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * Asks the server which of the given encoded phone numbers are Taobao accounts (with their logos,
 * user ids and unique ids). The answer comes to the listener under the request type: 16 for a chunk
 * of all numbers, 17 for the recent contacts' numbers, 18 for the numbers with no cached flag.
 */
public class RequestForTaoFlagBusiness {

    public static final int GET_TAO_FLAG = 16;
    public static final int GET_TAO_FLAG_RECENT_ONLY = 17;
    public static final int GET_TAO_FLAG_PARTIAL = 18;

    private final Context context;

    public RequestForTaoFlagBusiness(Context context) {
        this.context = context;
    }

    /** One chunk of all numbers (type 16); tag goes back to the listener as the request context. */
    public void requestForTaoFlag(CountString phones, int tag, IRemoteListener listener) {
        if (phones == null) {
            return;
        }
        send(phones.catString, GET_TAO_FLAG, tag, listener);
    }

    /** kind 1: the recent contacts' numbers (type 17), 2: the numbers with no cached flag (type 18). */
    public void requestForTaoFlag(String phones, int kind, int tag, IRemoteListener listener) {
        send(phones, kind == 1 ? GET_TAO_FLAG_RECENT_ONLY : GET_TAO_FLAG_PARTIAL, tag, listener);
    }

    private void send(String phones, int requestType, int tag, IRemoteListener listener) {
        if (TextUtils.isEmpty(phones)) {
            return;
        }
        ComTaobaoRedbullContactsGettaotagRequest request = new ComTaobaoRedbullContactsGettaotagRequest();
        request.setContactsList(phones);
        RemoteBusiness.build(context, request, TaoApplication.getTTID()).registeListener(listener).reqContext(tag)
                .startRequest(requestType, ComTaobaoRedbullContactsGettaotagResponse.class);
    }
}
