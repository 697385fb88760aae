/*
 * Keeps per-account "new" badge flags for chat input items in one shared-preferences file, keyed
 * by the identifier joined with an item's action name or its new-tip URL. updateConfig reads those
 * flags into every tool of a ChatInputConfig and rolls the panel items' badges up onto the "plus"
 * entry. clearItemNew and clearItemNewTipUrl write false so that a cleared badge stays off on
 * later reads. parseRoleKey separately turns the current user's group role into a "role_" key
 * delivered as an Observable.
 */
package com.taobao.message.chat.component.composeinput.config;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.List;

public class ChatInputConfigUtil {
    private static final String TAG = "ChatInputConfigUtil";
    public static final String INPUT_CONFIG_SP = "alimp_input_config";

    /**
     * Once false is stored under identifier+actionName, showItemNewTip returns false instead of
     * falling back to the item's own showNewTip.
     */
    public static void clearItemNew(String identifier, ChatInputItemVO vo) {
        SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identifier + vo.actionName, false);
    }

    /**
     * The in-memory gif flag is cleared at once, but it is persisted only when a URL exists,
     * because the stored key is built from that URL.
     */
    public static void clearItemNewTipUrl(String identifier, ChatInputItemVO vo) {
        vo.showNewTipGif = false;
        if (!TextUtils.isEmpty(vo.newTipUrl)) {
            SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identifier + vo.newTipUrl, false);
        }
    }

    /**
     * A group ("G") conversation with both the data facade and its member service available emits
     * "role_" plus the user's group role and then completes. It errors when the member list is
     * empty or its first entry is null. Every other case, including a missing facade or service,
     * emits "role_-1" at once.
     */
    public static Observable<String> parseRoleKey(final String identifier, String entityType, Target target) {
        if ("G".equals(entityType)) {
            IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, "im_cc");
            if(dataSDKServiceFacade != null){
                IGroupMemberServiceFacade groupMemberServiceFacade = dataSDKServiceFacade.getGroupMemberService();
                if(groupMemberServiceFacade != null){
                    return PureObservable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
                            // The query asks only for the current account's user ID from
                            // AccountContainer, within the given target.
                            groupMemberServiceFacade.listGroupMembersWithMemberIds(target, Arrays
                                .asList(Target.obtain("3", AccountContainer.getUserId(identifier))), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                                new DataCallback<List<GroupMember>>() {
                                    @Override
                                    public void onComplete() {
                                        // Completion is only logged here; the emitter is completed
                                        // from onData after the role is emitted.
                                        MessageLog.d(TAG, "listGroupMembersWithTargets onComplete  ");
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object postData) {
                                        MessageLog.e(TAG, "listGroupMembersWithTargets onError  ");
                                        observableEmitter.onError(new RuntimeException("listGroupMembersWithTargets onError"));
                                    }

                                    @Override
                                    public void onData(List<GroupMember> groupMembers) {
                                        // Only the first returned member is used; for example, a
                                        // role of "1" emits "role_1".
                                        if (groupMembers != null && !groupMembers.isEmpty()) {
                                            GroupMember groupMember = groupMembers.get(0);
                                            if (groupMember == null) {
                                                onError("0", "groupMember == null", null);
                                                return;
                                            }
                                            observableEmitter.onNext("role_" + groupMember.getGroupRole());
                                            observableEmitter.onComplete();
                                        } else {
                                            onError("0", "groupMembers == null || groupMembers.isEmpty()", null);
                                        }
                                    }
                                });
                        }
                    });

                }
            }

        }

        // Fallback key, used for non-group conversations and when the group services cannot be
        // obtained.
        return Observable.just("role_-1");
    }

    /**
     * When nothing is stored, the default is the item's own showNewTip, so a badge set by the
     * config shows until it is cleared.
     */
    public static boolean showItemNewTip(String identifier, ChatInputItemVO vo) {
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP, identifier + vo.actionName, vo.showNewTip);
    }

    /**
     * Without a URL there is no gif; with one, the gif shows (default true) until
     * clearItemNewTipUrl stores false.
     */
    public static boolean showItemNewTipUrl(String identifier, ChatInputItemVO vo) {
        if (TextUtils.isEmpty(vo.newTipUrl)) {
           return false;
        }
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP, identifier + vo.newTipUrl, true);
    }

    /**
     * Items are changed in place, and a null config is ignored.
     */
    public static void updateConfig(String identifier, ChatInputConfig inputConfig) {
        if(inputConfig == null){
            return;
        }
        ChatInputItemVO panel = null;
        boolean placeholder = false;
        for (ChatInputItemVO vo : inputConfig.getInputToolArray()) {
            // If several entries are named "plus", the last one becomes the panel entry.
            if ("plus".equals(vo.actionName)) {
                panel = vo;
            }
            vo.showNewTip = ChatInputConfigUtil.showItemNewTip(identifier, vo);
            vo.showNewTipGif = ChatInputConfigUtil.showItemNewTipUrl(identifier, vo);
            // Only PANEL items feed the roll-up, so the panel entry's own stored flag is
            // overwritten after the loop: one badged panel item turns its badge on, and none turns
            // it off.
            if (vo.position == IChatInputView.ChatInputPosition.PANEL) {
                if (vo.showNewTip) {
                    placeholder = true;
                }
            }
        }
        if (panel != null) {
            panel.showNewTip = placeholder;
        }
    }
}
