/*
 * Handles taps on a message avatar in a BC chat. A tap on the user's own avatar opens that user's
 * account page. A tap on the other side's avatar fetches the chat target's profile through the
 * injected im_bc profile service. For a seller-type profile it then opens either a service
 * evaluation page or the shop page; for any other profile it opens the account page.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.activity.MyTaoAccountActivity;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.wangxin.util.TBWangxinConfigUtils;
import com.taobao.message.wangxin.util.WXUtils;

import java.util.Arrays;
import java.util.List;

@ExportExtension
public class BCHeadClickFeature extends ChatBizFeature {

    private static final String TAG = "BCHeadClickFeature";
    public static final String NAME = "extension.message.chat.BCHeadClick";

    @Service(dataSource = "im_bc")
    public ProfileService mProfileService;

    @Override
    public void componentWillMount(@NonNull ChatLayer p) {
        super.componentWillMount(p);
        // Binds mProfileService for this identity through the binder class.
        InjectHelper.inject(this, mIdentity);
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Head clicks are consumed here and not passed to the parent. The event object is cast to
        // the tapped MessageVO.
        if(equalsEvent(event, "EVENT_HEAD_CLICK")){
            handleHeadClick((MessageVO) event.object);
            return true;
        }
        return super.handleEvent(event);
    }

    private void handleHeadClick(MessageVO messageVO) {
        // Only headType 1 counts as the other party; any other value, including 0, is treated as
        // the user's own avatar.
        boolean isSelf = messageVO.headType != 1;
        // Read for both branches, but used only in the evaluation page address.
        final String senderId =((Message) messageVO.originMessage).getSender().getTargetId();
        if(isSelf){
            // Opens the account page with the user id and account type as text and biz type
            // "11001".
            MyTaoAccountActivity.invoke(mContext, String.valueOf(mIAccount.getUserId()),
                    String.valueOf(mIAccount.getAccountType()), "11001",
                    String.valueOf(mIAccount.getUserId()), null, null);
        }else {
            //查询聊天对象的资料
            final GlobalContainer globalContainer = GlobalContainer.getInstance();
            final DataSDKService dataSDKService = globalContainer.get(DataSDKService.class, mIdentity, mDataSource);
            // The check uses the data source's profile service, while the request itself goes
            // through the injected mProfileService.
            if(dataSDKService.getProfileService() != null) {
                // The profile is fetched for the chat target, not for the message sender.
                listProfile(mTarget, new DataCallback<Profile>() {
                    @Override
                    public void onData(Profile profile) {
                        if (profile != null) {
                            final String shopName = profile.getDisplayName();
                            // Only a userType ext value equal to the string "1" counts as a shop.
                            // Any other value, or none, opens the account page with the profile's
                            // id, account type, biz type and userId.
                            if("1".equals(profile.getExtInfo().get("userType"))){
                                if(TBWangxinConfigUtils.enableEServiceEvaluation(mIAccount.getLongNick())){  //跳转到服务评价页
                                    // An empty display name falls back to the main account of the
                                    // target id, so the evaluation page always receives a shop
                                    // name.
                                    String sellName = TextUtils.isEmpty(shopName)? WXUtils.getMainAccount(mTarget.getTargetId()):shopName;
                                    String evaluateUrl = "https://market.m.taobao.com/app/sj/bc-interact/pages/service-evaluating?wh_weex=true&accountNick=" + senderId +"&" +
                                        "shopName=" + sellName + "&wx_navbar_transparent=true";
                                    Nav.a(mContext).b(evaluateUrl);

                                }else {
                                    // When evaluation is disabled for this account, the shop page
                                    // is opened with the profile's userId.
                                    Nav.a(mContext).b("http://shop.m.taobao.com/shop/shop_index.htm?" +
                                            "user_id=" + profile.getExtInfo().get("userId"));
                                }
                            }else {
                                MyTaoAccountActivity.invoke(mContext, profile.getTargetId(),
                                    profile.getAccountType(), profile.getBizType(),
                                    (String) profile.getExtInfo().get("userId"), null, null);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object o) {
                        // Failures are only logged; the tap then has no visible result.
                        MessageLog.e(TAG, "errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                    }
                });
            }
        }
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private void listProfile(Target target, final DataCallback<Profile> callback){
        if(mProfileService != null){
            // A single param for the target with biz type "11001". The request goes remote only
            // when the local copy is lacking.
            final ProfileParam profileParam = new ProfileParam(target);
            profileParam.setBizType("11001");
            final List<ProfileParam> params = Arrays.asList(profileParam);
            mProfileService.listProfile(params, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                @Override
                public void onData(Result<List<Profile>> listResult) {

                    if(callback!= null){
                        // Only the first profile of the result is passed on. A null or empty
                        // result reaches the caller as onData(null), which the head-click callback
                        // ignores.
                        if(listResult != null && listResult.getData() != null && listResult.getData().size() > 0){
                            callback.onData(listResult.getData().get(0));
                        } else {
                            callback.onData(null);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if(callback != null){
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    // Errors are forwarded unchanged to the caller's callback.
                    if(callback != null){
                        callback.onError(s, s1,o);
                    }
                }
            });
        }
    }
}
