/*
 * Routes profile requests for one identity and bizType pair to adapters fetched from
 * GlobalContainer on every call. General listing and updates go to IProfileAdapter. Single-chat
 * listing, the reject check and the timeout prefer an ISingleChatProfileAdapter when one is
 * registered for the pair.
 */
package com.taobao.message.datasdk.adapter;

import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.datasdk.kit.provider.profile.ISingleChatProfileAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CheckUtil;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.RequestCallback;

import java.util.List;
import java.util.Map;

/**
 * Profile wap class
 */
public class ProfileRemoteServiceWap {

    private String mIdentity;
    private String mBizType;

    public ProfileRemoteServiceWap(String identity,String bizType) {
        mIdentity = identity;
        mBizType = bizType;
    }

    public void listProfiles(List<ProfileParam> profileParams, final RequestCallback callback) {
        // The adapter is looked up on each call, so an adapter registered after construction is
        // still picked up.
        IProfileAdapter profileAdapter = GlobalContainer.getInstance().get(IProfileAdapter.class,mIdentity,mBizType);
        CheckUtil.checkSafeIsNull(profileAdapter);
        profileAdapter.listProfile(profileParams,callback);
    }

    public void updateProfile(ProfileParam profileParam, Map<String,String> targetParams, RequestCallback callback) {
        IProfileAdapter iProfileAdapter = GlobalContainer.getInstance().get(IProfileAdapter.class,mIdentity,mBizType);
        CheckUtil.checkSafeIsNull(iProfileAdapter);
        iProfileAdapter.updateProfile(profileParam,targetParams,callback);
    }


    /**
     * The bizType argument only decides whether a single-chat adapter is tried; the lookup itself
     * always uses the stored mBizType.
     */
    public long getTimeOutTime(String bizType) {
        if(!TextUtils.isEmpty(bizType)){
            ISingleChatProfileAdapter iProfileAdapter = GlobalContainer.getInstance().get(ISingleChatProfileAdapter.class,mIdentity,mBizType);
            if(iProfileAdapter!=null){
                return iProfileAdapter.getProfileTimeOutTime();
            }
        }
        // This path is reached when bizType is empty or no single-chat adapter is registered.
        IProfileAdapter iProfileAdapter = GlobalContainer.getInstance().get(IProfileAdapter.class,mIdentity,mBizType);
        CheckUtil.checkSafeIsNull(iProfileAdapter);
        return iProfileAdapter.getProfileTimeOutTime();
    }

    /**
     * Returns false without calling the callback when no single-chat adapter is registered, so the
     * caller must handle that path itself.
     */
    public boolean listSingleChatProfile(List<ProfileParam> sessionList,RequestCallback requestCallback){
        ISingleChatProfileAdapter iProfileAdapter = GlobalContainer.getInstance().get(ISingleChatProfileAdapter.class,mIdentity,mBizType);
        if(iProfileAdapter!=null){
            iProfileAdapter.listProfile(sessionList,requestCallback);
            return true;
        }
        return false;
    }

    /**
     * True exactly when an ISingleChatProfileAdapter is registered for this identity and bizType.
     */
    public boolean isRejectBizProfile(){
        ISingleChatProfileAdapter iProfileAdapter = GlobalContainer.getInstance().get(ISingleChatProfileAdapter.class,mIdentity,mBizType);
        if(iProfileAdapter!=null){
            return true;
        }
        return false;
    }

}
