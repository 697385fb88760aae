/*
 * Provides shared helpers for conversation view-map providers. They fill the displayName view-map
 * entry from the conversation name, deliver results to a DataCallback, build cache keys, copy
 * matched profiles into a profile open point's LRU cache, and forward conversation, profile or
 * group lists to an IConversationViewMapService. That service is looked up lazily and kept in one
 * field shared by the three refresh methods.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.biz.openpointimpl.ComposeMessageReportOpenPointProvider;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationReportOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.IConversationViewMapService;
import com.taobao.message.service.base.conversationviewmap.ViewMapConfigUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * 拆分viewMap辅助类
 */

public abstract class AbstractConversationViewMapImpl implements ConversationReportOpenPointProvider {

    /**
     * Subclasses decide which conversations their handle logic skips.
     */
    abstract boolean isConversationFilter(Conversation conversation);

    /**
     * Only empty display names are filled, so a value already in the view map is kept.
     * Conversations with an empty name need a non-null getConvContent.
     */
    protected void mergeConversationsDisplayName(List<Conversation> conversations) {
        for (Conversation conversation : conversations) {
            if (TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(),"displayName"))) {
                ValueUtil.putValue(conversation.getViewMap(),"displayName", conversation.getConvContent().getConvName());
            }
        }
    }


    /**
     * A non-empty new name wins. Otherwise the conversation name is used, overwriting any existing
     * displayName.
     */
    protected void mergeDisplayName(Conversation conversation, String newDisplayName) {
        if (!TextUtils.isEmpty(newDisplayName)) {
            conversation.putViewMap("displayName", newDisplayName);
        } else {
            conversation.putViewMap("displayName", conversation.getConvContent().getConvName());
        }
    }

    /**
     * Delivers nothing until isEnd is true, then sends the list and completes, so calls with isEnd
     * false reach the callback not at all.
     */
    protected void postData(DataCallback<List<Conversation>> dataCallback,List<Conversation> list, boolean isEnd) {
        if (dataCallback != null) {
            if (isEnd){
                dataCallback.onData(list);
                dataCallback.onComplete();
            }
        }
    }

    /**
     * Unlike postData, every call delivers the list, and completion follows only when isEnd is
     * true.
     */
    protected void postDataOnError(DataCallback<List<Conversation>> dataCallback,List<Conversation> list, boolean isEnd) {
        if (dataCallback != null) {
            dataCallback.onData(list);
            if (isEnd) {
                dataCallback.onComplete();
            }
        }
    }

    /**
     * A missing or non-Boolean value counts as not merged.
     */
    protected boolean isConversationDataMerged(Conversation conversation, String flag) {
        Object data = conversation.getViewMap().get(flag);
        if (data instanceof Boolean) {
            return (Boolean) data;
        }
        return false;
    }

    /**
     * Plain concatenation with no separator, so "123" + "3" + "11" gives "123311".
     */
    protected String getConversationKey(String targetId, String targetType, String bizType) {

        String key = targetId + targetType + bizType;
        return key;
    }

    /**
     * Searches the configured message report providers for the profile open point, keeping the
     * last match. Each profile is stored under every param whose target id and target type equal
     * the profile's target id and account type. Nothing is cached when no such provider is
     * configured.
     */
    protected void addProfielCache(String identify,String identityType,List<ProfileParam> profileParams, List<Profile> profiles) {
        MessageReportOpenPointProvider impl = null;
        List<MessageReportOpenPointProvider> list = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identify,identityType).getMessageReportOpenPointProviders();
        if (list != null) {
            for (MessageReportOpenPointProvider item : list) {
                if (item instanceof ComposeMessageReportOpenPointProvider.AbstractProfileOpenPointProvider) {
                    impl = item;
                }
            }
        }

        if (impl != null) {
            for (ProfileParam profileParam : profileParams) {
                for (Profile profile : profiles) {
                    if (TextUtils.equals(profileParam.getTarget().getTargetId(), profile.getTargetId()) &&
                            TextUtils.equals(profileParam.getTarget().getTargetType(), profile.getAccountType())) {
                        ((ComposeMessageReportOpenPointProvider.AbstractProfileOpenPointProvider)impl).profileLruCache.put(profileParam, profile);
                    }
                }
            }
        }
    }

    /**
     * Shared by the three refresh methods. It is set on the first non-null lookup and looked up
     * again on later calls while it stays null.
     */
    private IConversationViewMapService mIConversationViewMapService;

    protected void refreshViewMap(List<Conversation> list,String mIdentify,String mIdentityType) {
        if (list != null && list.size() != 0) {
            MessageLog.e(ViewMapConfigUtil.TAG, mIdentityType+" ---> refreshViewMap " + list.size());
            if (this.mIConversationViewMapService == null) {
                // The lookup uses mIdentify with an empty identity type, and mIdentityType appears
                // only in the log line.
                this.mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapService.class, mIdentify, "");
            }
            if (this.mIConversationViewMapService != null) {
                this.mIConversationViewMapService.refreshViewMap(list);
            }
        }
    }

    protected void refreshViewMapByProfile(List<Profile> list,String mIdentify,String mIdentityType) {
        if(list != null && list.size() !=0) {
            if (this.mIConversationViewMapService == null) {
                this.mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapService.class, mIdentify, "");
            }
            MessageLog.e(ViewMapConfigUtil.TAG, mIdentityType+" ---> refreshViewMapByProfile " + list.size());
            if (this.mIConversationViewMapService != null) {
                this.mIConversationViewMapService.refreshViewMapByProfile(list);
            }
        }
    }

    protected void refreshViewMapByGroup(List<Group> list,String mIdentify,String mIdentityType) {
        if(list != null && list.size() !=0) {
            if (this.mIConversationViewMapService == null) {
                this.mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapService.class, mIdentify, "");
            }
            MessageLog.e(ViewMapConfigUtil.TAG, mIdentityType+" ---> refreshViewMapByGroup " + list.size());
            if (this.mIConversationViewMapService != null) {
                this.mIConversationViewMapService.refreshViewMapByGroup(list);
            }
        }
    }

}
