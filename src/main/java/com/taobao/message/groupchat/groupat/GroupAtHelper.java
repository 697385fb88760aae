/*
 * Manages @-mentions in a group chat input box. When the user types a single "@", it opens a
 * member picker page. When a member comes back, it puts a non-underlined span "@nick " into the
 * input text and counts that user in atUserMap. onDeleteChar removes a whole mention at once and
 * lowers its count, and handleActionSend copies the mentioned user ids into the outgoing send
 * event, then resets the map. The input component is looked up by name in the component group
 * given to the constructor or to onComponentLoaded, so that group must be set before any method
 * that reads the input.
 */
package com.taobao.message.groupchat.groupat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GroupAtHelper {

    /**
     * Marks the exact text range of one mention and carries its user id, so deletion can find
     * which counter to lower. Clicking it does nothing.
     */
    private static class AtSpan extends ClickableSpan {

        private String userId;
        private String nick;

        public AtSpan(String userId, String nick) {
            this.userId = userId;
            this.nick = nick;
        }

        public String getNick() {
            return nick;
        }

        public String getUserId() {
            return userId;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {

        }

        /**
         * Draws mention text in a fixed dark color with no underline, instead of ClickableSpan's
         * default link look.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFF3D4245);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Per-user mention counter: atTimes is the number of mention spans for that user inserted and
     * not yet deleted. equals compares only name, while atUserMap is keyed by user id.
     */
    private static class ATModel{
        public int atTimes;
        public String name;

        public ATModel(){
            atTimes = 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (ATModel.class != obj.getClass())
                return false;

            ATModel atModel = (ATModel) obj;

            if(name == null){
                if(atModel.name != null){
                    return false;
                }
            }else if (!name.equals(atModel.name)){
                return false;
            }

            return true;
        }
    }

    private Context context;
    private String dataSource;
    private String entityType;
    private String identity;
    private Target target;
    private AbsComponentGroup messageFlowWithInputOpenComponent;

    /**
     * Chooses between two picker pages. It is read once in the constructor and defaults to the
     * member list page.
     */
    private boolean isNewGroupAtPage = true;

    /**
     * Keyed by user id. Insertion order is kept, so atUserIds on send follow the order in which
     * users were first mentioned.
     */
    private Map<String, ATModel> atUserMap = new LinkedHashMap<String, ATModel>();
    /**
     * While true, handleInputTextChange ignores every edit, so text changes made while the picker
     * is being opened cannot open it again. It is cleared after navigation or when a result comes
     * back.
     */
    private AtomicBoolean atFlag = new AtomicBoolean(false);

    public GroupAtHelper(Context context, String entityType, String identity, String dataSource, Target target,
                         AbsComponentGroup openMessageFlowWithInputComponent){
        this.context = context;
        this.entityType = entityType;
        this.identity = identity;
        this.dataSource = dataSource;
        this.target = target;
        this.messageFlowWithInputOpenComponent = openMessageFlowWithInputComponent;
        // The comparison ignores case. Any value other than "1", including an unexpected one,
        // selects the older picker, which loads members before navigating.
        isNewGroupAtPage = ConfigCenterManager.getConfig(
                "message_box_switch",
                "newGroupAtPage", "1")
                .equalsIgnoreCase("1");
    }

    public boolean onDeleteChar(Editable editable) {
        if (atUserMap.size() > 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);

            if (selectionStart == selectionEnd) {
                boolean atSpanReplaceSpace = false;
                int endPosition = selectionStart;
                if (selectionStart <= 0) {
                    return false;
                }
                char character = editable.charAt(endPosition - 1);
                // insertAtSpan always appends a space after a mention, so a backspace right after
                // that space removes the mention along with it.
                if (Character.isWhitespace(character)) {
                    endPosition = selectionStart - 1;
                    atSpanReplaceSpace = true;
                }

                AtSpan[] spans = editable.getSpans(endPosition, endPosition, AtSpan.class);
                if (spans.length > 0) {
                    for (int i = 0; i < spans.length; i++) {
                        // A caret at the span's start means the character being deleted lies
                        // before the mention, so it is left to the default delete.
                        if (endPosition == editable.getSpanStart(spans[i])) {
                            return false;
                        }
                        
                        if (atSpanReplaceSpace) {
                            editable.replace(editable.getSpanStart(spans[i]), editable.getSpanEnd(spans[i]) + 1, "");
                        } else {
                            editable.replace(editable.getSpanStart(spans[i]), editable.getSpanEnd(spans[i]), "");
                        }
                        // The entry is dropped only at zero, so a user mentioned twice stays in
                        // the send list until both spans are gone.
                        if (atUserMap.containsKey(spans[i].getUserId())) {
                            atUserMap.get(spans[i].getUserId()).atTimes--;
                            if (atUserMap.get(spans[i].getUserId()).atTimes <= 0) {
                                atUserMap.remove(spans[i].getUserId());
                            }
                        }
                        editable.removeSpan(spans[i]);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 群成员数据转换成@页面需要的格式
     */
    private List<MessageBoxShareContact> convertGroupMembers(List<GroupMember> groupMemberList) {
        List<MessageBoxShareContact> result = new ArrayList<MessageBoxShareContact>();

        // Both the account's user id and its target type must match for a member to count as the
        // current user.
        String userId  = String.valueOf(AccountContainer.getInstance().getAccount(identity).getUserId());
        String targetType  = String.valueOf(AccountContainer.getInstance().getAccount(identity).getTargetType());
        for (GroupMember groupMember : groupMemberList) {
            // The current user never gets a row of their own.
            if(com.taobao.message.kit.util.TextUtils.equals(userId, groupMember.getTargetId()) && com.taobao.message.kit.util.TextUtils.equals(targetType, groupMember.getAccountType())) {
                // the current user is not listed; with roles "1", "2" or "4" an "everyone" entry goes first instead
                if (com.taobao.message.kit.util.TextUtils.equals(groupMember.getGroupRole(), "1")
                        || com.taobao.message.kit.util.TextUtils.equals(groupMember.getGroupRole(), "2")
                        || com.taobao.message.kit.util.TextUtils.equals(groupMember.getGroupRole(), "4")) {
                    MessageBoxShareContact messageBoxShareContact = new MessageBoxShareContact();
                    messageBoxShareContact.setNick("所有人");
                    messageBoxShareContact.setUserId("#ALL");
                    messageBoxShareContact.setHeadIcon(R.drawable.at_all_icon);
                    messageBoxShareContact.setContactType(1);
                    // The count excludes the current user, so a list of 10 members shows 9. Adding
                    // at index 0 puts this entry first even when the current user appears late in
                    // the list.
                    messageBoxShareContact.setDisplayName("所有人(" + (groupMemberList.size() - 1) + ")");
                    result.add(0,messageBoxShareContact);
                }
            } else {
                MessageBoxShareContact messageBoxShareContact = new MessageBoxShareContact();
                messageBoxShareContact.setContactType(1);
                messageBoxShareContact.setUserId(groupMember.getTargetId());
                messageBoxShareContact.setHeadUrl(groupMember.getAvatarURL());
                messageBoxShareContact.setNick(groupMember.getNickName());
                // Falls back to the nickname when the group display name is empty.
                messageBoxShareContact.setDisplayName(!TextUtils.isEmpty(groupMember.getDisplayName()) ? groupMember.getDisplayName() : groupMember.getNickName());
                messageBoxShareContact.setUpdateTime(groupMember.getModifyTime());
                result.add(messageBoxShareContact);
            }
        }
        return result;
    }

    /**
     * The visible text is "@" + nick, or uiMessage when that is non-null. Either way one AtSpan
     * covers all of it. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the
     * mention.
     */
    private SpannableString getAtCharSequence(String userId, String nick, String uiMessage) {
        SpannableString atChar = new SpannableString("@" + nick);
        if (uiMessage != null) {
            atChar = new SpannableString(uiMessage);
        }
        AtSpan span = new AtSpan(userId, nick);
        atChar.setSpan(span, 0, atChar.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return atChar;
    }

    /**
     * Inserts the span at start and then a space right after it. onDeleteChar depends on that
     * trailing space.
     */
    private void insertAtSpan(Editable content, int start, String userId, String nick, String uiMessage) {
        SpannableString atSpan = getAtCharSequence(userId, nick, uiMessage);
        content.insert(start, atSpan);
        content.insert(start + atSpan.length(), " ");
    }

    /**
     * With no tracked mentions, the event is left unchanged. Otherwise the ids are copied into the
     * event's data map, which is created if absent, and tracking starts over for the next message.
     */
    public void handleActionSend(BubbleEvent<?> bubbleEvent) {
        if (!CollectionUtil.isEmpty(atUserMap)) {
            if (bubbleEvent.data == null) {
                bubbleEvent.data = new HashMap<>();
            }
            bubbleEvent.data.put("atUserIds", new ArrayList<>(atUserMap.keySet()));
            atUserMap = new HashMap<>();
        }
    }

    /**
     * Takes TextWatcher-style arguments (start, before, count). It reacts only to pure insertions
     * (before == 0) whose first inserted char is "@", and returns true when it began opening the
     * picker.
     */
    public boolean handleInputTextChange(String inputString, int start, int before, int count) {
        if (atFlag.get()) {
            return false;
        }
        if (before == 0) {
            try {
                // An out-of-range start makes substring throw. The catch below turns that into a
                // false return.
                if (inputString.substring(start, start + 1).equals("@")){
                    // A count other than 1 means "@" arrived as part of a paste or longer
                    // insertion, so no picker opens.
                    if (count != 1) {
                        return false;
                    } else {
                        InputContract.Interface input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
                        AtSpan[] spans = input.getInputEditableText().getSpans(start + 1, start + 1, AtSpan.class);
                        // A span that reaches over start + 1 without beginning there means the "@"
                        // was typed inside an existing mention, so no picker opens.
                        if (spans.length > 0 && input.getInputEditableText().getSpanStart(spans[0]) != start + 1) {
                            return false;
                        }
                    }
                    atFlag.set(true);
                    // The member list page receives only the target id and display flags, so the
                    // flag is cleared right after navigating. The older page needs the members
                    // loaded first.
                    if(isNewGroupAtPage){
                        Bundle bundle = new Bundle();
                        bundle.putString("targetId",target.getTargetId());
                        bundle.putBoolean("isEditMode", false);
                        bundle.putBoolean("isShowAddButton",false);
                        bundle.putBoolean("isAtMember",true);
                        Nav nav = Nav.a(context);
                        nav.a(bundle);
                        nav.a(2004);
                        nav.b("https://short.example/n/im/group/chat_member_list");
                        atFlag.set(false);
                    }else{
                        MemberMergeImpl mergeMember = new MemberMergeImpl(identity,dataSource);
                        // The callback collects every onData batch and opens the picker once, on
                        // completion or on error. After an error it opens with whatever members
                        // arrived, possibly none.
                        mergeMember.getGroupAllMembersMergeName(target, null,
                                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {

                                    private List<GroupMember> groupMemberList = new ArrayList<GroupMember>();

                                    private void process(){
                                        Bundle atMapBundle = new Bundle();
                                        atMapBundle.putInt("controllerType", 1);
                                        // The member list is attached only when non-empty. It goes
                                        // in as Serializable, which is why MessageBoxShareContact
                                        // implements it.
                                        if (!CollectionUtil.isEmpty(groupMemberList)) {
                                            atMapBundle.putSerializable("groupMemberList", (Serializable) convertGroupMembers(groupMemberList));
                                        }
                                        Nav nav = Nav.a(context);
                                        nav.a(atMapBundle);
                                        nav.a(2004);
                                        nav.b("http://m.mall.example/n/im/group/group_at");
                                        atFlag.set(false);
                                    }

                                    @Override
                                    public void onComplete() {
                                        process();
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMessage, Object extra) {
                                        process();
                                    }

                                    @Override
                                    public void onData(List<GroupMember> groupMembers) {
                                        if(groupMembers != null && !CollectionUtil.isEmpty(groupMembers)){
                                            groupMemberList.addAll(groupMembers);
                                        }
                                    }
                                });
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void onAtResultBack(ForwardingData data) {
        atFlag.set(false);
        processAt(data.getUserId(), data.getNickName());

        InputContract.Interface input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        SpannableString atSpan = getAtCharSequence(data.getUserId(), data.getNickName(), null);
        int selection = input.getInputSelectionStart();
        if (selection < 1) {
            return;
        }
        input.getInputEditableText().replace(selection - 1, selection, atSpan);
        input.getInputEditableText().insert(selection + atSpan.length() - 1, " ");
    }

    /**
     * Replaces the group used to look up the input component. Later calls use this one.
     */
    public void onComponentLoaded(AbsComponentGroup messageFlowWithInputOpenComponent) {
        this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
    }

    /**
     * A user already known just gets a higher count, and the stored name stays the nick from the
     * first mention. A new user starts at 1.
     */
    public void processAt(String userId, String nick) {
        if (this.atUserMap.containsKey(userId)) {
            this.atUserMap.get(userId).atTimes++;
        } else {
            ATModel model = new ATModel();
            model.atTimes = 1;
            model.name = nick;
            this.atUserMap.put(userId, model);
        }
    }

    /**
     * Focuses the input and shows the keyboard. It does nothing when the group or the input
     * component is absent.
     */
    public void restoreSoftInput() {
        if(messageFlowWithInputOpenComponent != null){
            InputContract.Interface input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
            if(input != null){
                input.requestFocus(true);
                input.showSoftInput();
            }
        }
    }

    /**
     * Passes a null uiMessage, so the span text becomes "@" + nick.
     */
    public void processAt(String userId, String nick, boolean isOpenInput) {
        processAt(userId,nick,isOpenInput,null);
    }

    /**
     * Same steps as the ForwardingData overload, but takes the id and nick directly.
     */
    public void onAtResultBack(String userId, String nick) {
        atFlag.set(false);
        processAt(userId, nick);

        InputContract.Interface input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        SpannableString atSpan = getAtCharSequence(userId, nick, null);
        int selection = input.getInputSelectionStart();
        if (selection < 1) {
            return;
        }
        input.getInputEditableText().replace(selection - 1, selection, atSpan);
        input.getInputEditableText().insert(selection + atSpan.length() - 1, " ");
    }

    /**
     * Counts the user and, when isOpenInput is set, first hides the input panels and keyboard. It
     * then inserts the mention and a space at the caret. Unlike onAtResultBack, it replaces no
     * character.
     */
    public void processAt(String userId, String nick, boolean isOpenInput, String uiMessage) {
        processAt(userId, nick);
        InputContract.Interface input = (InputContract.IInput)messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        if(isOpenInput){
            //close input
            input.hideContentAndSoftInput();
        }
        int selection = input.getInputSelectionStart();
        insertAtSpan(input.getInputEditableText(), selection, userId, nick, uiMessage);
    }
}
