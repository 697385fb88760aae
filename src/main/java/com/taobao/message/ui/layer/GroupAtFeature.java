/*
 * Manages @-mentions in a group chat input. Typing a single "@" in handleInputTextChange fetches
 * the group members and opens a selector. onAtResultBack then swaps the typed "@" for a styled
 * AtSpan, and processHeadAt inserts a mention at the cursor. Each mention is counted per user in
 * atUserMap: onDeleteChar removes a whole mention and lowers its count, and handleActionSend
 * attaches the mentioned user ids to the outgoing send event and resets the map. atFlag blocks new
 * "@" detection while a member fetch or selection is pending. The input is found as
 * "component.message.chat.input" inside the component given to the constructor or
 * onComponentLoaded.
 */
package com.taobao.message.ui.layer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.model.ForwardingData;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.tao.msgcenter.aidl.MessageBoxShareContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import message.taobao.com.biz_tb_logic.R;

public class GroupAtFeature {

    private MessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent;

    /**
     * Keyed by user id; each value counts how many mention spans for that user are in the input,
     * and a user is dropped when the count reaches zero.
     */
    private Map<String, ATModel> atUserMap = new LinkedHashMap<>();
    /**
     * Set when an "@" triggers the member fetch and cleared when the selector is launched or a
     * result returns; while it is set, input changes are ignored.
     */
    private AtomicBoolean atFlag = new AtomicBoolean(false);

    private Context context;
    private String entityType;
    private String identity;
    private String dataSource;
    private Target target;

    public GroupAtFeature(Context context, String entityType, String identity, String dataSource, Target target, MessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent){
        this.context = context;
        this.entityType = entityType;
        this.identity = identity;
        this.dataSource = dataSource;
        this.target = target;
        this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
    }

    public void onComponentLoaded(MessageFlowWithInputOpenComponent messageFlowWithInputOpenComponent){
        this.messageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
    }

    public void handleActionSend(BubbleEvent<?> bubbleEvent) {
        // Does nothing when no mentions are tracked; otherwise it creates the data map if needed,
        // since the ids are added to it.
        if (!CollectionUtil.isEmpty(atUserMap)) {
            if (bubbleEvent.data == null) {
                bubbleEvent.data = new HashMap<String, Object>();
            }
            bubbleEvent.data.put("atUserIds", new ArrayList<String>(atUserMap.keySet()));
            // Resets tracking after the ids are handed off, so the next message starts with no
            // mentions.
            atUserMap = new HashMap<>();
        }
    }

    public void onAtResultBack(ForwardingData forwardingData){
        // Cleared first so the text edits below are not mistaken for a newly typed "@".
        atFlag.set(false);
        processAt(forwardingData.getUserId(), forwardingData.getNickName());
        ChatInputOpenComponent inputOpenComponent = (ChatInputOpenComponent) messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        SpannableString sp = getAtCharSequence(forwardingData.getUserId(), forwardingData.getNickName());
        int cursor = inputOpenComponent.getInputSelectionStart();
        // The cursor sits just after the typed "@": with "hi @" and cursor 4, nick "Bob" replaces
        // [3,4) with "@Bob", then a space goes in at 4+4-1=7, giving "hi @Bob ". With cursor 0 no
        // text changes, although the user was already counted.
        if (cursor >= 1) {
            inputOpenComponent.getInputEditableText().replace(cursor - 1, cursor, sp);
            inputOpenComponent.getInputEditableText().insert(cursor + sp.length() - 1, " ");
        }
    }

    /**
     * Repeat mentions only raise the count; the stored name is the one from the first mention.
     */
    private void processAt(String userId, String accountName) {
        if (atUserMap.containsKey(userId)) {
            atUserMap.get(userId).atTimes++;
        } else {
            ATModel model = new ATModel();
            model.atTimes = 1;
            model.name = accountName;
            atUserMap.put(userId, model);
        }
    }


    /**
     * Returns true when it has removed a whole mention itself, and false to let normal deletion
     * proceed.
     */
    public boolean onDeleteChar(Editable text) {
        if (atUserMap.size() > 0) {
            // 如果此时是选中一串文字的状态就直接跳过
            int selectionStart = Selection.getSelectionStart(text);
            int selectionEnd = Selection.getSelectionEnd(text);
            // Range selections are left to default deletion.
            if (selectionStart != selectionEnd) {
                return false;
            }

            // 判断此时光标所在位置编辑框中是否有AT字段
            if (selectionStart <= 0) {
                return false;
            }

            // 如果删除的是一个空格，也要能删除整个AT
            boolean isWhite = Character.isWhitespace(text.charAt(selectionStart - 1));
            if (isWhite) {
                selectionStart--;
            }
            AtSpan[] spans = text.getSpans(selectionStart, selectionStart, AtSpan.class);

            if (spans.length <= 0) {
                return false;
            }
            for (int i = 0; i < spans.length; i++) {
                // A cursor at the span's start is before the mention, so the mention is not
                // deleted.
                if (selectionStart == text.getSpanStart(spans[i])) {
                    return false;

                }
                // 值要删除最后有空格的
                if (isWhite) {
                    // The +1 also removes the trailing space, so in the example above [3,8) is
                    // cleared, leaving "hi ".
                    text.replace(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i]) + 1, "");
                } else {
                    text.replace(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i]), "");
                }

                // 移除标记
                text.removeSpan(spans[i]);
                // 同时 出现次数-1
                if (atUserMap.containsKey(spans[i].getUserId())) {
                    atUserMap.get(spans[i].getUserId()).atTimes--;
                    if (atUserMap.get(spans[i].getUserId()).atTimes <= 0) {
                        atUserMap.remove(spans[i].getUserId());
                    }
                }
            }

            return true;
        }

        return false;
    }

    public boolean handleInputTextChange(String input, int start, int lengthBefore, int lengthAfter){
        if (atFlag.get()) {
            return false;
        }

        // Only pure insertions are checked, and only a single inserted "@" counts; a substring out
        // of range is caught below and yields false.
        if (lengthBefore == 0) {
            try {
                String s = input.substring(start, start + 1);
                if (s.equals("@") && lengthAfter == 1) {
                    //群成员
                    //判断是否是@既不是输入的，也不是复制粘贴来的，如果换行上一行有复制粘贴的@，这里也算。
                    ChatInputOpenComponent inputOpenComponent = (ChatInputOpenComponent) messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
                    // An "@" that lands inside an existing mention span is ignored; a span that
                    // begins right after the new "@" does not block it.
                    AtSpan[] spans = inputOpenComponent.getInputEditableText().getSpans(start + 1, start + 1, AtSpan.class);
                    if (spans.length > 0 && inputOpenComponent.getInputEditableText().getSpanStart(spans[0]) != (start + 1)) {
                        return false;
                    }
                    // Set before the asynchronous fetch so further typing can't start a second
                    // fetch.
                    atFlag.set(true);//防止弹出输入法的时间太久
                    MemberMergeImpl memberMergeManager = new MemberMergeImpl(identity, dataSource);
                    // onData chunks are collected, and process runs on both completion and error,
                    // so the selector opens even when the fetch fails, just without a member list.
                    memberMergeManager.getGroupAllMembersMergeName(target, null, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<List<GroupMember>>() {
                        private List<GroupMember> groupMembers = new ArrayList<>();

                        @Override
                        public void onData(List<GroupMember> data) {
                            if (data != null && !CollectionUtil.isEmpty(data)) {
                                groupMembers.addAll(data);
                            }
                        }

                        @Override
                        public void onComplete() {
                            process();
                        }

                        @Override
                        public void onError(String errorCode, String msg, Object data) {
                            process();
                        }

                        private void process() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("controllerType", 1);
                            if (!CollectionUtil.isEmpty(groupMembers)) {
                                // The member list is added only when some members arrived; it is
                                // converted to contacts first.
                                bundle.putSerializable("groupMemberList", (Serializable) convertGroupMembers(groupMembers));
                            }
                            // The Nav chain is called with the bundle and 2004, and only then is
                            // atFlag cleared.
                            Nav.a(context).b(bundle).b(2004).b("http://m.taobao.com/go/forwardingSend.htm");
                            atFlag.set(false);
                        }
                    });
                    // True tells the caller the "@" was handled here.
                    return true;
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Counts the user and inserts a full mention at the cursor without removing any typed
     * character; when isAt is true the panel and soft input are hidden first.
     */
    public void processHeadAt(String userId, String accountName, boolean isAt){
        processAt(userId, accountName);
        ChatInputOpenComponent inputOpenComponent = (ChatInputOpenComponent) messageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
        if(isAt) {
            inputOpenComponent.hideContentAndSoftInput();
        }
        int cursor = inputOpenComponent.getInputSelectionStart();
        insertAtSpan(inputOpenComponent.getInputEditableText(), cursor, userId, accountName);
    }

    private void insertAtSpan(Editable text, int start, String userId,
                              String content) {
        SpannableString sp = getAtCharSequence(userId, content);
        // With cursor 3 and "Bob", "@Bob" goes in at 3 and the separating space at 7.
        text.insert(start, sp);
        // 在后面加一个空格，用于隔开上下的AT
        text.insert(start + sp.length(), " ");
    }

    private SpannableString getAtCharSequence(String userId, String accountName) {
        SpannableString sp = new SpannableString("@" + accountName);
        // The span covers the whole "@name" with exclusive edges, so text typed at either end is
        // not absorbed into the mention.
        sp.setSpan(new AtSpan(userId, accountName), 0, sp.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 模型类
     */
    private static class ATModel {
        public String name;
        public int atTimes = 0;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null)
                return false;
            if (getClass() != o.getClass())
                return false;
            ATModel other = (ATModel) o;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            return true;
        }
    }

    /**
     * 输入框中标记@内容的span
     */
    private static class AtSpan extends ClickableSpan {

        private String userId;
        private String nick;

        public AtSpan(String userId, String nick) {
            super();
            this.userId = userId;
            this.nick = nick;
        }

        @Override
        public void onClick(View widget) {

        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xff3d4245);
            ds.setUnderlineText(false);
        }
    }

    private List<MessageBoxShareContact> convertGroupMembers(List<GroupMember> members) {
        List<MessageBoxShareContact> retList = new ArrayList<>();
        // The current account's id and type are used to pick out the user's own member entry from
        // the list.
        String myUserId = String.valueOf(AccountContainer.getInstance().getAccount(identity).getUserId());
        String accountType = String.valueOf(AccountContainer.getInstance().getAccount(identity).getAccountType());
        for (GroupMember member : members) {
            // The user's own entry never becomes a contact. If its group role is "1", "2" or "4",
            // an everyone entry with id "#ALL" goes at the front, counting the other members, for
            // example 10 members gives "所有人(9)".
            if (TextUtils.equals(myUserId, member.getTargetId()) && TextUtils.equals(accountType, member.getAccountType())) {
                if (TextUtils.equals(member.getGroupRole(), "1") || TextUtils.equals(member.getGroupRole(), "2") || TextUtils.equals(member.getGroupRole(), "4")) {
                    MessageBoxShareContact aContact = new MessageBoxShareContact();
                    aContact.setNick("所有人");
                    aContact.setUserId("#ALL");
                    aContact.setHeadIcon(R.drawable.at_all_icon);
                    aContact.setContactType(1);
                    aContact.setDisplayName("所有人(" + (members.size() - 1) + ")");
                    retList.add(0, aContact);
                }
            } else {
                MessageBoxShareContact contact = new MessageBoxShareContact();
                contact.setContactType(1);
                contact.setUserId(member.getTargetId());
                contact.setHeadUrl(member.getAvatarURL());
                contact.setNick(member.getNickName());
                // The display name falls back to the nickname when it is empty.
                contact.setDisplayName(!TextUtils.isEmpty(member.getDisplayName()) ? member.getDisplayName() : member.getNickName());
                contact.setUpdateTime(member.getModifyTime());
                retList.add(contact);
            }
        }
        return retList;
    }
}
