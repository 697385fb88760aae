/*
 * Turns a shared-URL intent into an online-chat banner. process stores the intent's URI and target
 * activity name on the singleton. When a user is logged in and the URI has both sourceType and un,
 * it sends the shareback request with the whole URI. The singleton is its own listener. onSuccess
 * shows a banner with the owner's avatar and a label chosen by the online flag, and a tap opens
 * the chat layer for that owner. The URI and activity name are shared fields, so a later process
 * call replaces them before an earlier reply or tap reads them.
 */
package com.taobao.message.notification.onlinefloat.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.model.Constants;
import com.taobao.message.notification.inner.banner.NotificationBannerHelper;
import com.taobao.message.notification.onlinefloat.business.shareback.MtopComTaobaoRelationSharebackRequest;
import com.taobao.message.notification.onlinefloat.business.shareback.MtopComTaobaoRelationSharebackResponse;
import com.taobao.message.notification.onlinefloat.business.shareback.MtopComTaobaoRelationSharebackResponseData;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 处理分享URL消息
 *
 */
public class ShareUrlProcessor implements IRemoteBaseListener {
    
    public static final String TAG = "ShareUrlProcessor";
    /**
     * Passed to startRequest and matched in every callback. Replies carrying another request type
     * are ignored.
     */
    public static int GET_BANNER_INFO = 1;
    
    /**
     * Set by process and read later in the network callback and the tap handler. mActivityName
     * keeps its old value when an intent has no component.
     */
    private Uri mUri = null;
    private String mSourceType = null;
    private String mActivityName;
    
    private static class SingletonHolder {
        private static ShareUrlProcessor instance = new ShareUrlProcessor();
    }
    
    public static ShareUrlProcessor instance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns false when the intent or its data is missing, or when the URI is not hierarchical
     * (for example mailto:x). Any hierarchical URI returns true, whether or not addToast sent a
     * request.
     */
    public boolean process(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        mUri = intent.getData();
        if (intent.getComponent() != null) {
            mActivityName = intent.getComponent().getClassName();
        }
        if (mUri != null && mUri.isHierarchical()) {
            if (addToast() == true) {
                return true;
            }
        } else {
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns false only when no user id exists for the current identifier. Otherwise it returns
     * true, even when nothing is sent. Both sourceType and un must be non-empty for the request to
     * go out. sourceType is stored, while un is only checked.
     */
    private boolean addToast() {
        String userid = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
        if (TextUtils.isEmpty(userid)) {
            return false;
        }
        mSourceType = mUri.getQueryParameter("sourceType");
        String un = mUri.getQueryParameter("un");
        if (!TextUtils.isEmpty(mSourceType) && !TextUtils.isEmpty(un)) {
            getOnlieState();
        }
        return true;
    }
    
    /**
     * 获取在线状态请求
     */
    private void getOnlieState() {
        // The reply comes back to this singleton through onSuccess or one of the error callbacks
        // below.
        MtopComTaobaoRelationSharebackRequest request = new MtopComTaobaoRelationSharebackRequest();
        request.setLongUrl(mUri.toString());
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(request, Env.getTTID()).registeListener(this);
        remoteBusiness.setBizId(Constants.WX_BIZ_ID);
        remoteBusiness.startRequest(GET_BANNER_INFO, MtopComTaobaoRelationSharebackResponse.class);
    }
    
    /**
     * Both error callbacks drop the failure, so no banner is shown and nothing is logged.
     */
    @Override
    public void onError(int requestType, MtopResponse response, Object data) {
        if (requestType == GET_BANNER_INFO) {
            return;
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object data) {
        if (requestType == GET_BANNER_INFO) {
            return;
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response,
            BaseOutDo baseOutDo, Object data) {
        if (requestType == GET_BANNER_INFO) {
            // A null or differently typed result is ignored.
            if (baseOutDo == null || !(baseOutDo instanceof MtopComTaobaoRelationSharebackResponse)) {
                return;
            }
            
            MtopComTaobaoRelationSharebackResponseData data1 = ((MtopComTaobaoRelationSharebackResponse) baseOutDo).getData();
            // An owner id is required because it builds both the avatar address and the chat
            // target.
            if (data1 == null || TextUtils.isEmpty(data1.ownerId)) {
                return;
            }

            // Uses the online wording when online is true and the plain chat wording otherwise.
            String text = data1.online ? "在线聊" : "和他聊";
            // The tap event below reads mActivityName again at tap time, so it may name a later
            // activity than this show event.
            TBS.Ext.commitEvent("Page_Extend", 2001, "ShowChatBubble", "Type=" + mActivityName);
            final MtopComTaobaoRelationSharebackResponseData d1 = data1;
            NotificationBannerHelper.instance().showOnline("http://wwc.taobaocdn.com/avatar/getAvatar.do?userId=" + data1.ownerId, text, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TBS.Ext.commitEvent("Page_Extend", 2101, "ClickChatBubble", "Type=" + mActivityName);
                    // The conversation types come from the mapper for biz type -1. Together with
                    // targetType 3 and the owner id, they select the chat to open. The online flag
                    // and the share scene travel with it.
                    CvsBizTypeMapper.Types typeMapper = CvsBizTypeMapper.getTypesFromBizType("-1");
                    Bundle params = new Bundle();
                    params.putString("targetId", d1.ownerId);
                    params.putString("targetType", "3");
                    params.putString("datasourceType", typeMapper.dataSourceType);
                    params.putString("entityType", typeMapper.entityType);
                    params.putInt("cvsType", typeMapper.cvsType);
                    params.putBoolean("conversation_online_state", d1.online);
                    params.putString("conversation_scene", "scene_share");
                    Activity currentActivity = null;
                    if (Env.getCurrentActivity() != null) {
                        currentActivity = Env.getCurrentActivity();
                    }
                    
                    // Prefers the foreground activity. A tap while that activity is finishing does
                    // nothing.
                    if (currentActivity != null) {
                        if (currentActivity.isFinishing()) {
                            return;
                        }
                        Nav.a(currentActivity).b(params).a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b()
                            .b("http://tb.cn/n/im/chatlayer");
                    } else {
                        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK,
                        // because Android rejects a non-activity start without it.
                        Nav.a(Env.getApplication()).b(params).b().a(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .b("http://tb.cn/n/im/chatlayer");
                    }
                }
                
            });
        }
    }
}
