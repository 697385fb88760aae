/*
 * Exposes contact operations to Weex scripts as module methods. Most of them forward directly to
 * ContactBiz, FriendsOperation, the share library or a dialog controller. The two list getters are
 * asynchronous and report back through the supplied JSCallback: an object {data: [...]} built by
 * WeexContactConverter on data, the string onComplete on completion, or the first error string on
 * error. The uiThread flag on each JSMethod tells Weex whether to run that method on the UI
 * thread.
 */
package com.taobao.message.weex;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.message.biz.contacts.ContactBiz;
import com.taobao.message.business.directory.imba.SubscribeAccount;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.manager.FriendFromShareControlImp;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.msgcenter.MessageBox;
import com.taobao.tao.msgcenter.friend.FriendMember;
import com.taobao.tao.msgcenter.friend.FriendsOperation;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 通讯录
 */
public class WeexContactsModule extends WXModule {

    /**
     * 刷新好友列表
     */
    @JSMethod (uiThread = true)
    public void refresh(){
        // Passes the FORCE_REMOTE strategy. Nothing is returned to the script, so any new data has
        // to reach it through other ContactBiz consumers.
        ContactBiz.getInstance().refresh(TaoIdentifierProvider.getIdentifier(), FetchStrategy.FORCE_REMOTE);
    }

    /**
     * 清除好友未读数
     */
    @JSMethod (uiThread = true)
    public void markReaded(String userId){
        ContactBiz.getInstance().markReaded(TaoIdentifierProvider.getIdentifier(), userId);
    }

    /**
     * 清除好友气泡
     */
    @JSMethod (uiThread = false)
    public void markPlayBubble(int bubbleId, long userId){
        // Runs with uiThread false, unlike the other void operations in this module.
        ContactBiz.getInstance().markPlayBubble(TaoIdentifierProvider.getIdentifier(), bubbleId, userId);
    }

    /**
     * 弹出添加好友dialog
     */
    @JSMethod (uiThread = true)
    public void showAddTaoFriendDialog(String fromUserId, String formUserName, String fromHeadPic, boolean showAddButton){
        FriendFromShareControlImp.instance().showAddTaoFriendDialog(fromUserId, formUserName, fromHeadPic, showAddButton);
    }

    /**
     * 操作friend
     */
    @JSMethod (uiThread = true)
    public void operateFriend(int operateType, long targetId, @Nullable String groupName){
        FriendsOperation.operateFriend(operateType, targetId, groupName);
        // Operation type 103 also adds a fixed system message to the conversation with targetId,
        // on behalf of the current user. Other types are only forwarded. The cast requires the
        // instance context to be an Activity.
        if(103==operateType){
            MessageBox.addSystemMessage("你已经和对方成为淘友了，你们可以开始交流宝贝心得了", String.valueOf(targetId), Login.getUserId(), (Activity) mWXSDKInstance.getContext());
        }
    }

    /**
     * 分享
     */
    @JSMethod (uiThread = true)
    public void share(Map<String, Object> shareContent){
        // Copies the string fields from the script's map. extraParams is cast without checking its
        // element types.
        ShareContent content = new ShareContent();
        content.businessId = ValueUtil.getString(shareContent, "businessId");
        content.shareScene = ValueUtil.getString(shareContent, "shareScene");
        content.description = ValueUtil.getString(shareContent, "description");
        content.imageUrl = ValueUtil.getString(shareContent, "imageUrl");
        content.url = ValueUtil.getString(shareContent, "url");
        content.extraParams = (Map<String, String>) shareContent.get("extraParams");

        // Like the add-friend component, this shares only to wxfriend and shows a long Snackbar,
        // here on the container view, when the result is "no target".
        ShareBusiness.share((Activity)mWXSDKInstance.getContext(), new ArrayList(){
                    {
                        add("wxfriend");
                    }
                }, content, new ShareBusinessListener() {
                    @Override
                    public void onFinished(Map<String, String> map) {
                        if(map!=null){
                            if("no target".equalsIgnoreCase(map.get("result"))){
                                //微信分享失败
                                Snackbar.make(mWXSDKInstance.getContainerView(), "微信未安装,分享失败",Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onShare(ShareContent shareContent, ShareTargetType shareTargetType) {

                    }
                });
    }


    /**
     * 获取淘友列表
     */
    @JSMethod (uiThread = false)
    public void getTaoFriendsList(final JSCallback jsCallback){
        ContactBiz.getInstance().getTaoFriendsList((String)null, new DataCallback<Result<ArrayList<FriendMember>>>() {
            @Override
            public void onData(Result<ArrayList<FriendMember>> arrayListResult) {
                // Data is forwarded only when the result, its list and the callback are all
                // non-null. An empty list still sends {data: []}.
                if(arrayListResult!=null && arrayListResult.getData()!=null && jsCallback!=null){
                    JSONObject object = new JSONObject();
                    object.put("data", WeexContactConverter.convertFriends(arrayListResult.getData()));
                    jsCallback.invoke(object);
                }
            }

            @Override
            public void onComplete() {
                // Completion sends the literal string onComplete, so the script has to tell it
                // apart from the data object.
                jsCallback.invoke("onComplete");
            }

            @Override
            public void onError(String s, String s1, Object o) {
                // Only the first error string is passed on; the second string and the extra object
                // are dropped.
                jsCallback.invoke(s);
            }
        });
    }

    @JSMethod (uiThread = false)
    public void getSubscibeList(final JSCallback jsCallback){
        // Uses the same callback protocol as getTaoFriendsList, with the subscriptions converted
        // by convertImbaSubs.
        ContactBiz.getInstance().getSubscibeList(new DataCallback<Result<List<SubscribeAccount>>>() {
            @Override
            public void onData(Result<List<SubscribeAccount>> arrayListResult) {
                if(arrayListResult!=null && arrayListResult.getData()!=null && jsCallback!=null){
                    JSONObject object = new JSONObject();
                    object.put("data", WeexContactConverter.convertImbaSubs(arrayListResult.getData()));
                    jsCallback.invoke(object);
                }
            }

            @Override
            public void onComplete() {
                jsCallback.invoke("onComplete");
            }

            @Override
            public void onError(String s, String s1, Object o) {
                jsCallback.invoke(s);
            }
        });
    }
}
