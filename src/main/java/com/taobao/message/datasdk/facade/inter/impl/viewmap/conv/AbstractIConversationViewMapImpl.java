/*
 * Shared base for conversation view-map handlers. It builds the cache key, reads Boolean merge
 * flags, fills displayName, delivers results to callbacks, and forwards profile, group and
 * conversation refreshes to the account's view-map service facade. That facade is looked up lazily
 * from GlobalContainer by identity with an empty type on the first refresh call and kept in
 * mIConversationViewMapService. If the lookup returns null, the refresh is skipped and the lookup
 * is tried again on the next call.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.inter.impl.all.ViewMapConfigUtil;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.List;

public abstract class AbstractIConversationViewMapImpl implements IConversationViewMapOpenPoint {
    /**
     * Joins the parts with no separator, e.g. "42", "1", "3" gives "4213". Subclass lookups must
     * build keys the same way.
     */
    protected String getConversationKey(String targetId, String targetType, String bizType) {
        return targetId + targetType + bizType;
    }

    abstract boolean isConversationFilter(Conversation conversation);

    /**
     * Returns the flag only when the stored value is a Boolean; a missing key or any other type
     * reads as false.
     */
    protected boolean isConversationDataMerged(Conversation conversation, String key) {
        boolean isMerged = false;
        Object tag = conversation.getViewMap().get(key);
        if (tag instanceof Boolean) {
            isMerged = (Boolean)tag;
        }
        return isMerged;
    }

    /**
     * Fills displayName from the conversation name only where it is empty, so names that are
     * already set are kept.
     */
    protected void mergeConversationsDisplayName(List<Conversation> conversations) {
        for (Conversation conversation : conversations) {
            if (TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(),"displayName"))) {
                ValueUtil.putValue(conversation.getViewMap(), "displayName", conversation.getConversationContent().getConversationName());
            }
        }
    }
    /**
     * A non-empty displayName wins; otherwise the conversation name is used.
     */
    protected void mergeDisplayName(Conversation conversation, String displayName) {
        if (!TextUtils.isEmpty(displayName)) {
            conversation.setViewMapValue("displayName", displayName);
        } else {
            conversation.setViewMapValue("displayName", conversation.getConversationContent().getConversationName());
        }
    }

    /**
     * Delivers only when next is true, and then sends both onData and onComplete.
     */
    protected void postData(DataCallback<List<Conversation>> callback, List<Conversation> conversations, boolean next) {
        if (callback != null && next) {
            callback.onData(conversations);
            callback.onComplete();
        }
    }

    /**
     * onData is always sent, but onComplete only when hasError is true, so with false the callback
     * gets data without a completion.
     */
    protected void postDataOnError(DataCallback<List<Conversation>> callback, List<Conversation> conversations, boolean hasError) {
        if (callback != null) {
            callback.onData(conversations);
            if (hasError) {
                callback.onComplete();
            }
        }
    }
    protected void refreshViewMapByProfile(List<Profile> profiles,String identity ,String identityType){
        if (profiles == null || profiles.size() == 0) {
            return;
        }
        if(this.mIConversationViewMapService == null) {
            this.mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class, identity, "");
        }
        MessageLog.e(ViewMapConfigUtil.TAG,identityType + " ---> refreshViewMapByProfile " + profiles.size());
        if(mIConversationViewMapService != null){
            mIConversationViewMapService.refreshViewMapByProfile(profiles);
        }
    }
    protected void refreshViewMapByGroup(List<Group> groups,String identity ,String identityType){
        if(groups == null || groups.size() == 0){
            return;
        }
        if(this.mIConversationViewMapService == null) {
            this.mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class, identity, "");
        }
        MessageLog.e(ViewMapConfigUtil.TAG,identityType + " ---> refreshViewMapByGroup " + groups.size());
        if(mIConversationViewMapService != null){
            mIConversationViewMapService.refreshViewMapByGroup(groups);
        }
    }

    protected void refreshViewMap(List<Conversation> conversations, String identity ,String identityType ) {
        if(conversations == null || conversations.size() == 0) {
            return;
        }
        MessageLog.e(ViewMapConfigUtil.TAG,identityType + " ---> refreshViewMap " + conversations.size());
        if (this.mIConversationViewMapService == null) {
            this.mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class, identity, "");
        }
        if (mIConversationViewMapService != null) {
            mIConversationViewMapService.refreshViewMap(conversations);
        }
    }
    /**
     * A single facade reference shared by all three refresh methods, filled on first use.
     */
    private IConversationViewMapServiceFacde mIConversationViewMapService;
    @Override
    public void onInitContext(UserContext userContext) {

    }
}
