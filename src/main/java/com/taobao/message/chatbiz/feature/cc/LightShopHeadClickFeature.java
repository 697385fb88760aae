/*
 * Opens a shop page when a chat avatar of head type 1 is clicked. The click handler asks the data
 * SDK's profile service for the sender's profile with the argument "10007". It reads shopUrl from
 * the first profile's extInfo and navigates there through Nav when it is non-empty. Every head
 * click is still passed to super.handleEvent afterwards.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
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
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.biz.dynamiccard.bc.action.Nav;
import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.Arrays;
import java.util.List;

/**
 * Description : Feature for light shop
 */
@ExportExtension
public class LightShopHeadClickFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.lightShopHeadClick";
    private static final String TAG = "LightShopHeadClickFeature";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The event object is cast to MessageVO and the lookup starts, but the return value always
        // comes from super.
        if(equalsEvent(event, "EVENT_HEAD_CLICK")){
            //handle head click
            handleHeadClick((MessageVO)event.object);
        }
        return super.handleEvent(event);
    }

    /**
     * Handle head click, to H5 shop detail
     * @param vo
     */
    private void handleHeadClick(MessageVO vo){
        // Only head type 1 starts a lookup; other head types do nothing here.
        if(vo.headType == 1){
            Target sender = ((Message)vo.originMessage).getSender();
            // The DataSDKService is fetched on each click for this feature's identity and data
            // source.
            DataSDKService dataSDKService = (DataSDKService) GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource);
            ProfileService profileService = dataSDKService.getProfileService();
            if(profileService != null){
                List<ProfileParam> params = Arrays.asList(new ProfileParam[]{new ProfileParam(sender, "10007")});
                // Uses REMOTE_WHILE_LACK_LOCAL. Only onData acts, since onComplete and onError are
                // empty, so a failed lookup leads to no navigation.
                profileService.listProfile(params, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                    @Override
                    public void onData(Result<List<Profile>> data) {
                        // Only the first profile is read, matching the single param sent.
                        if(data != null && data.getData() != null && data.getData().size() > 0){
                            Profile profile = data.getData().get(0);
                            String shopUrl = (String) profile.getExtInfo().get("shopUrl");
                            if(MessageLog.isDebug()){
                                MessageLog.d(TAG, "shopUrl:"+shopUrl);
                            }
                            // An empty or missing shopUrl means no navigation.
                            if(!TextUtils.isEmpty(shopUrl)){
                                Nav.from(mContext).toUri(shopUrl);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {

                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
