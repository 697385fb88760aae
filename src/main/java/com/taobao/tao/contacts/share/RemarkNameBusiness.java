package com.taobao.tao.contacts.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.share.core.contacts.mtop.request.ComTaobaoRedbullContactsGetremarknameRequest;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The remark names the user gave friends (user id to name): asked from the server, merged with
 * those a share's answer carries, and kept in the app's preferences for the send bar to show.
 */
public class RemarkNameBusiness implements IRemoteListener {

    private static final String PREFS = "contacts_remark_names";

    private final Context context;

    public RemarkNameBusiness(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void loadRemarkNames() {
        RemoteBusiness.build(context, new ComTaobaoRedbullContactsGetremarknameRequest(),
                ShareBizAdapter.getInstance().getAppEnv().getTTID()).registeListener(this).startRequest();
    }

    /** Keeps the names of a JSON object of user id to remark name; other text is ignored. */
    public void saveFriendInfo(String friendInfo) {
        if (TextUtils.isEmpty(friendInfo)) {
            return;
        }
        JSONObject names;
        try {
            names = JSON.parseObject(friendInfo);
        } catch (Exception e) {
            return;
        }
        if (names == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> entry : names.entrySet()) {
            if (entry.getValue() != null) {
                editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        editor.apply();
    }

    /** The remark name of the user, or null. */
    public String getRemarkName(String userId) {
        return TextUtils.isEmpty(userId) ? null : prefs().getString(userId, null);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        if (response != null && response.getDataJsonObject() != null) {
            saveFriendInfo(response.getDataJsonObject().toString());
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
    }
}
