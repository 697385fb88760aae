/*
 * Singleton that drives the share-back request and the chat bubble. init marks it ready and, on a
 * background thread after a one-second sleep, initializes SharedPreferencesUtil. parseIntent
 * stores the incoming URI and component and sends a share-back Mtop request when the URI has both
 * sourceType and un. handleActivityIntent shows the bubble from chatPopResult, set beforehand
 * through setChatPopResult. Tapping it opens chat directly for a friend, or first creates a
 * temporary relation with one retry. Every Mtop reply comes back to this object's listener
 * methods, which dispatch on the request-type constants.
 */
package com.taobao.share.core.globalpop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.share.core.config.ShareGlobals;
import com.taobao.share.core.globalpop.constants.Constants;
import com.taobao.share.core.globalpop.network.MtopComTaobaoRelationSharebackRequest;
import com.taobao.share.core.globalpop.network.MtopComTaobaoRelationSharebackResponse;
import com.taobao.share.core.globalpop.network.MtopCreateTempRelationRequest;
import com.taobao.share.core.globalpop.ui.SharePopHelper;
import com.taobao.share.core.globalpop.util.SharedPreferencesUtil;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.share.taopassword.busniess.model.ALChatPopResultModel;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * @Description 全局分享注册类
 */
public class ShareUrlProcessor implements IRemoteBaseListener{

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily without locking.
     */
    private static class InstanceHolder {
        private static ShareUrlProcessor INSTANCE = new ShareUrlProcessor();
    }

    public static ShareUrlProcessor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Request-type codes passed to startRequest; the listener callbacks compare nReqType against
     * them to tell the three requests apart.
     */
    public static int SHARE_BACK_TYPE = 1;
    public static int CREATE_TEMP_TYPE = 2;
    public static int RETRY_CREATE_TEMP_TYPE = 3;
    /**
     * uri, componentClassName and chatPopResult are shared state written by parseIntent,
     * handleActivityIntent and setChatPopResult, read by openChat and the request builders, and
     * cleared by reset.
     */
    private Uri uri = null;
    private String componentClassName;
    private String sourceType = null;
    public ALChatPopResultModel chatPopResult;
    private boolean inited = false;

    public boolean isInited() {
        return inited;
    }

    /**
     * inited ends up true on every call, and a new initializer thread is started each time, even
     * when already inited.
     */
    public void init(){
        if(!inited){
            inited = !inited;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SharedPreferencesUtil.init();
            }
        }, ShareUrlProcessor.class.getName()).start();
    }

    public void parseIntent(Intent intent) {
        // Returning before any assignment leaves the state from an earlier intent untouched when
        // this intent carries no data URI.
        if (intent == null || intent.getData() == null) {
            return;
        }
        uri = intent.getData();

        if (intent.getComponent() != null) {
            componentClassName = intent.getComponent().getClassName();
        }

        // getQueryParameter throws on opaque URIs such as a mailto: URI, so only hierarchical ones
        // are queried.
        if (uri != null && uri.isHierarchical()) {
            sourceType = uri.getQueryParameter("sourceType");
            String un = uri.getQueryParameter("un");
            // Both parameters must be non-empty before a share-back is requested; requestShareBack
            // then reads the uri just stored.
            if (!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(un)) {
                requestShareBack();
            }
        }
    }

    /**
     * componentClassName becomes "" rather than null, so buildDetailQuery matches no detail
     * activity; sourceType is left as it was.
     */
    public void reset() {
        inited = false;
        componentClassName = "";
        uri = null;
        chatPopResult = null;
    }

    /**
     * The current epoch milliseconds are stored as text under the key; the lifecycle observer
     * parses them back and compares the age with SDKConfig.expireSeconds.
     */
    public void saveTimestamp(String key) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        SharedPreferencesUtil.put(key, String.valueOf(System.currentTimeMillis()));
    }

    public void setChatPopResult(ALChatPopResultModel chatPopResult) {
        this.chatPopResult = chatPopResult;
    }

    /**
     * The component class is recorded before the bubble is shown so that later openChat and
     * buildDetailQuery calls see it; the result is true whether or not anything was done.
     */
    public boolean handleActivityIntent(Intent intent) {
        if(intent != null && intent.getComponent() != null){
            componentClassName = intent.getComponent().getClassName();
            addChatPopView();
        }
        return true;
    }

    private void addChatPopView() {
        String logMessage = "addChatPop " + (chatPopResult == null || chatPopResult.userId <= 0);
        // The bubble is shown only for a cached result with a positive userId, the same rule that
        // openChat and requestTempRelation apply.
        if (chatPopResult != null && chatPopResult.userId > 0) {
            final String anickname = chatPopResult.nick;
            // The statistics page name is chosen by whether the cached user is a friend.
            String statPageName = chatPopResult.friend ? "Page_Relation_Share_FollowBack_ChatBubble-Friend-Show" : "Page_Relation_Share_FollowBack_ChatBubble-NotFriend-Show";
            SharePopHelper.getInstance().show(chatPopResult.avatar, anickname, statPageName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String logMessage = "showOnline onClick " + chatPopResult.friend;
                    if (chatPopResult.friend) {
                        openChat();
                    } else {
                        if (TextUtils.isEmpty(String.valueOf(chatPopResult.userId))) {
                            return;
                        }
                        //请求好友关系临时数据
                        requestTempRelation(CREATE_TEMP_TYPE);
                    }
                }
            });
        }
    }

    /**
     * Returns null unless the recorded component is one of the two detail activities and the
     * TB_Detail preferences hold non-empty JSON.
     */
    private String buildDetailQuery() {
        String queryString = null;
        if (componentClassName != null && (componentClassName.equals(Constants.DetailActivityName)
                || componentClassName.equals(Constants.WrapperDetailActivityName))) {
            SharedPreferences mySharedPreferences = ShareGlobals.getContext().getSharedPreferences("TB_Detail",
                    Activity.MODE_PRIVATE);
            String json = mySharedPreferences.getString("key\uff1adetail_data_for_global_bubble", "");
            if (!TextUtils.isEmpty(json)) {
                // Six fields of the stored detail bean become chat URL parameters.
                ALDetailAffectionBean detailAffectionBean = JSON.parseObject(json, ALDetailAffectionBean.class);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("title", detailAffectionBean.title);
                params.put("shop", detailAffectionBean.shop);
                params.put("price", detailAffectionBean.price);
                params.put("pic", detailAffectionBean.pic);
                params.put("itemid", detailAffectionBean.itemid);
                params.put("url",detailAffectionBean.url);
                queryString = buildQueryString(params);
            }
        }
        return queryString;
    }

    /**
     * Entries are joined with '&' and only values are URL-encoded, e.g. {title="a b"} gives
     * "title=a+b"; the order follows the map's iteration order.
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            stringBuilder.append(String.format("%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue())));
        }
        return stringBuilder.toString();
    }

    /**
     * 打开聊天页面
     */
    private void openChat() {
        // Without a cached result with a positive userId no event is logged and nothing is opened.
        long anuid = 0;
        if (chatPopResult != null && chatPopResult.userId > 0) {
            anuid = chatPopResult.userId;
        } else {
            return;
        }
        //stat
        TBS.Ext.commitEvent("Page_Share", 19999, chatPopResult.friend ? "Page_Relation_Share_FollowBack_ChatBubble-Friend-Click" : "Page_Relation_Share_FollowBack_ChatBubble-NotFriend-Click", "Type=" + componentClassName);
        //build Deatil Query
        String params = buildDetailQuery();
        //keep detailUrl to be the prefix of chat detailUrl
        String detailUrl = "http://links.example/n/im/chat?";
        // Without detail parameters the chat URL is used bare, ending in '?'.
        if (params != null) {
            //将详情的params拼接成聊天url参数
            detailUrl = "http://links.example/n/im/chat?" + params;
        }
        // The bundle carries the chat URL and the target user id along with the navigation.
        Bundle bundle = new Bundle();
        bundle.putString("familyDetailUrl", detailUrl);
        try {
            bundle.putLong("amp_uid", anuid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The bundle is handed to the Nav instance before its b method is called with the same
        // URL.
        Nav nav = Nav.a(ShareGlobals.getContext());
        nav.a(bundle);
        nav.b(detailUrl);
    }

    /**
     * The retry uses its own request type, so a failed retry ends with a toast instead of another
     * retry: CREATE_TEMP_TYPE fails, RETRY_CREATE_TEMP_TYPE is sent, and its failure shows the
     * message.
     */
    private void retryCreateTempRelation() {
        requestTempRelation(RETRY_CREATE_TEMP_TYPE);
    }

    private void requestTempRelation(final int nReqType) {
        // The sender is the logged-in user and the receiver is the cached bubble user.
        if(chatPopResult != null && chatPopResult.userId > 0){
            MtopCreateTempRelationRequest request = new MtopCreateTempRelationRequest();
            request.setSendUserId(ShareBizAdapter.getInstance().getLogin().getUserId());
            request.setReceiceUserId(String.valueOf(chatPopResult.userId));
            RemoteBusiness remoteBusiness = (RemoteBusiness) RemoteBusiness.build(request, ShareBizAdapter.getInstance().getAppEnv().getTTID()).useWua();
            remoteBusiness.registeListener((MtopListener) this);
            remoteBusiness.setBizId(Constants.ItemSize);
            // nReqType comes back unchanged to onSuccess, onError or onSystemError, which decide
            // what follows.
            remoteBusiness.startRequest(nReqType, BaseOutDo.class);
        }
    }

    private void requestShareBack() {
        // Without a valid login session no share-back is sent and no event is logged.
        if (!ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
            return;
        }
        MtopComTaobaoRelationSharebackRequest request = new MtopComTaobaoRelationSharebackRequest();
        request.setLongUrl(uri.toString());
        RemoteBusiness rb = RemoteBusiness.build(request, ShareBizAdapter.getInstance().getAppEnv().getTTID()).registeListener((MtopListener) this);
        rb.setBizId(Constants.ItemSize);
        rb.startRequest(SHARE_BACK_TYPE, MtopComTaobaoRelationSharebackResponse.class);
    }

    /**
     * 分享数据上传数据点
     */
    @Override
    public void onSuccess(int nReqType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // A successful share-back only records a statistics event.
        if (nReqType == SHARE_BACK_TYPE) {
            if (baseOutDo != null && baseOutDo instanceof MtopComTaobaoRelationSharebackResponse) {
            }
            TBS.Ext.commitEvent("Page_Share", 19999, "shareBackSucc", "");
        } else if (nReqType == CREATE_TEMP_TYPE) {
            TBS.Ext.commitEvent("Page_Share", 19999, "createTempCvsSucc", "");
            openChat();
        } else if (nReqType == RETRY_CREATE_TEMP_TYPE) {
            TBS.Ext.commitEvent("Page_Share", 19999, "retryCreateTempCvsSucc", "");
            openChat();
        }
    }

    @Override
    public void onError(int nReqType, MtopResponse mtopResponse, Object o) {
        // onError and onSystemError treat each request type the same way: share-back failures are
        // only logged, a first temporary-relation failure triggers one retry, and a retry failure
        // shows an error toast.
        if (nReqType == SHARE_BACK_TYPE) {
            TBS.Ext.commitEvent("Page_Share", 19999, "shareBackFaile", "");
        } else if (nReqType == CREATE_TEMP_TYPE) {
            TBS.Ext.commitEvent("Page_Share", 19999, "createTempCvsFaile", "");
            retryCreateTempRelation();
        } else if (nReqType == RETRY_CREATE_TEMP_TYPE){
            TBS.Ext.commitEvent("Page_Share", 19999, "retryCreateTempCvsFaile", "");
            TBToast.a(ShareGlobals.getContext(), "系统异常，请稍后再试").h();
        }
    }

    @Override
    public void onSystemError(int nReqType, MtopResponse mtopResponse, Object o) {
        if (nReqType == SHARE_BACK_TYPE) {
            TBS.Ext.commitEvent("Page_Share", 19999, "shareBackFaile", "");
        } else if (nReqType == CREATE_TEMP_TYPE) {
            TBS.Ext.commitEvent("Page_Share", 19999, "createTempCvsFaile", "");
            retryCreateTempRelation();
        } else if (nReqType == RETRY_CREATE_TEMP_TYPE){
            TBS.Ext.commitEvent("Page_Share", 19999, "retryCreateTempCvsFaile", "");
            TBToast.a(ShareGlobals.getContext(), "系统异常，请稍后再试").h();
        }
    }

}
