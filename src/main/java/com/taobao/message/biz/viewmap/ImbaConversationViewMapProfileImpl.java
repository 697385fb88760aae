/*
 * Profile view-map lookup for conversations whose identifier type matches this instance's identity
 * type; it overrides only the filter and the profile request of ImConversationViewMapProfileImpl.
 * doListProfile requests the profiles and matches each one to every conversation with the same
 * target id, account type and biz type. It copies avatar, display name, ext info and nick into
 * those conversations and marks them loaded. When the request completes it refreshes a copy of the
 * list and posts the original.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImbaConversationViewMapProfileImpl extends ImConversationViewMapProfileImpl {
    private static String TAG = "viewMap:profile";

    public ImbaConversationViewMapProfileImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    public boolean isConversationFilter(Conversation conversation) {
        // Compares the conversation's identifier type with the identity type given to the
        // constructor.
        if (!TextUtils.equals(conversation.getIdentifierType(), mIdentityType)) {
            return true;
        }
        // A conversation already marked by profile_data_load_flag is skipped, so a profile is
        // fetched once per conversation until the flag is cleared.
        return isConversationDataMerged(conversation, "profile_data_load_flag");
    }

    @Override
    protected void doListProfile(ProfileService profileService, List<ProfileParam> profileParams, final Map<String, Conversation> conversationMap, final List<Conversation> conversations, final DataCallback<List<Conversation>> callback) {
        profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
            @Override
            public void onData(Result<List<Profile>> result) {
                // A null result writes nothing; an empty profile list is only logged.
                if (result == null) {
                    return;
                }

                List<Profile> list = result.getData();
                if (list == null || list.size() <= 0) {
                    MessageLog.e(TAG, "doListProfile  onData size is 0");
                } else {
                    for (Profile profile : list) {
                        // Matching scans the whole conversation list for each profile, so one
                        // profile can fill several conversations.
                        for (Conversation conversation : conversations) {
                            ConversationIdentifier target = conversation.getConversationIdentifier();
                            // The conversation biz type is turned into text to compare with the
                            // profile's biz type, so biz type 11 matches a profile biz type "11".
                            if (TextUtils.equals(target.getTarget().getTargetId(), profile.getTargetId()) && TextUtils.equals(target.getTarget().getTargetType(), profile.getAccountType()) && TextUtils.equals(target.getBizType() + "", profile.getBizType())) {
                                conversation.putViewMap("avatarURL", profile.getAvatarURL());
                                mergeDisplayName(conversation, profile.getDisplayName());
                                conversation.putViewMap("profileExt", profile.getExtInfo());
                                conversation.putViewMap("nick", profile.getNick());
                                conversation.putViewMap("profile_data_load_flag", true);
                            }
                        }

                    }
                }
            }

            @Override
            public void onComplete() {
                // Refresh gets a new list holding the same conversations, while the callback gets
                // the original list.
                refreshViewMap(new ArrayList<Conversation>(conversations), mIdentity, mIdentityType);
                postData(callback, conversations, true);
            }

            @Override
            public void onError(String s, String s1, Object data) {
                MessageLog.e(TAG, "--doListProfile onError " + s1);
                // Errors go to postDataOnError with the flag true and skip the refresh.
                postDataOnError(callback, conversations, true);
            }

        });
    }
}
