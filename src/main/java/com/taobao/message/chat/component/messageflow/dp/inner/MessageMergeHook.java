/*
 * Rewrites each incoming page of messages by configured rules before the list provider stores it,
 * but only for the "imba" business type. hookBeforeDataHandle merges the page into a copy of the
 * shown list and sorts it. It then applies each REPLACE, MERGE and POSITION rule in config order,
 * asks the provider to remove shown messages that no longer survive, and returns the rest; folded
 * messages are kept in the survivor's view map under "messageList". Messages that a POSITION rule
 * pulls out wait in messageToMove until hookAfterDataHandle inserts them at offsets counted from
 * the list's end. The count taken out of the last page drives loadMergeMore, and getMergeMessage
 * finds the survivor that holds a folded message.
 */
package com.taobao.message.chat.component.messageflow.dp.inner;

import android.databinding.ObservableList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class MessageMergeHook implements IDataProviderHook<Message> {
    /**
     * Parsed once in the constructor; while it is null, hookBeforeDataHandle returns every page
     * unchanged.
     */
    private JSONObject msgJSONConfig = null;
    private final static String MERGE = "MERGE";
    private final static String REPLACE = "REPLACE";
    private final static String POSITION = "POSITION";

    private final static String SCOPE_ALL = "ALL";
    private final static String SCOPE_SPECIFIC = "SPECIFIC";

    /**
     * Business type; the rules run only when it equals "imba".
     */
    private String mType = "";
    private ListDataProvider mProvider;

    /**
     * Filled by POSITION rules in handleMerge, which clears it at the start of each rule pass;
     * hookAfterDataHandle reads it but never clears it, relying on its contains check to skip
     * messages already in the list.
     */
    private List<Message> messageToMove = new ArrayList<>();
    private Conversation mConversation;

    /**
     * Messages of the last page that a rule took out of the list (folded into another or dropped).
     */
    private int mFoldedInLastPage = 0;

    /**
     * Pages loaded again because a page lost messages to the rules; at most MAX_MERGE_LOADS in a row.
     */
    private int mMergeLoads = 0;
    private static final int MAX_MERGE_LOADS = 3;

    public MessageMergeHook(String biztype , MessageDataProvider messageDataProvider, Conversation conversation){
        // The rules live in this config at key "0" → array "imba", each entry with a tag, a scope
        // and, for SPECIFIC scope, a targets array.
        msgJSONConfig = JSON.parseObject(OrangeConfig.getInstance().getConfig("mpm_business_switch","messageListConfig",""));
        this.mType = biztype;
        this.mProvider = messageDataProvider;
        this.mConversation = conversation;
    }

    /**
     * After a page of the given direction came in: when the rules took messages of that page out
     * of the list, the page's oldest message, from which one more page is loaded to fill the
     * screen; null when nothing was taken out or MAX_MERGE_LOADS pages were loaded so already.
     */
    public Message loadMergeMore(Event<?> event, FetchType fetchType, int pageCount) {
        // Any case that ends the chain of extra loads resets the counter, so the next short page
        // may start a new chain of up to MAX_MERGE_LOADS.
        if (mFoldedInLastPage == 0 || mMergeLoads >= MAX_MERGE_LOADS || !(event.content instanceof List)) {
            mMergeLoads = 0;
            return null;
        }
        List<Message> page = new ArrayList<>((List<Message>) event.content);
        // An empty page returns null but leaves the counter as it is.
        if (page.isEmpty()) {
            return null;
        }
        // The copy is sorted with the provider's own order, and its first element is returned as
        // the anchor for the next load.
        Collections.sort(page, mProvider.getComparator());
        mMergeLoads++;
        return page.get(0);
    }

    /**
     * Whether the pages loaded again for the rules reached MAX_MERGE_LOADS, so no more loads for a
     * short page are started.
     */
    public boolean isMergeLoadMorePageCountMax(Event<?> event) {
        return mMergeLoads >= MAX_MERGE_LOADS;
    }

    /**
     * The shown message that the message with this code was folded into, or null.
     */
    public Message getMergeMessage(MsgCode code) {
        // Scans a snapshot, so changes to the provider list during the scan do not disturb the
        // loop; codes are matched only one level deep, which is enough because folding flattens
        // nested lists.
        for (Message message : new ArrayList<Message>(mProvider.getObservableList())) {
            Object folded = message.getViewMap() == null ? null : message.getViewMap().get("messageList");
            if (folded instanceof List) {
                for (Object item : (List<?>) folded) {
                    if (item instanceof Message && code != null && code.equals(((Message) item).getCode())) {
                        return message;
                    }
                }
            }
        }
        return null;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public List<Message> hookBeforeDataHandle(List<Message> list, CallContext context) {
        if (list == null || list.isEmpty()) return list;
        if(msgJSONConfig != null && "imba".equals(mType)){
            // Without a rule array the page passes through untouched, and no counters or moves are
            // updated.
            if (msgJSONConfig.getJSONObject("0") != null && msgJSONConfig.getJSONObject("0").getJSONArray("imba") != null ){
                return handleMerge(msgJSONConfig.getJSONObject("0").getJSONArray("imba"),list,this.mProvider);
            }
        }
        return list;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
        if (messageToMove.isEmpty()){
            return null;
        }
       // Of several pending messages with the same tagValue, the one nearest the end is kept and
       // the others are folded into it.
       filterSamePositionMessage(messageToMove);
        Collections.sort(messageToMove, new Comparator<Message>() {
            @Override
            public int compare(Message o1, Message o2) {
                // tagValue should be a numeric string; a missing or bad value sorts last and is
                // placed at the head by the guarded loop below.
                int index1 = sortIndexOf(o1);
                int index2 = sortIndexOf(o2);
                if (index1 < index2){
                    return -1;
                }else if (index1 > index2){
                    return 1;
                }
                return 0;
            }
        });
        // Inserts run in ascending tagValue order, and each one grows the list, so later offsets
        // are measured against the larger size.
        for (int i = 0 ; i < messageToMove.size() ; i++){
            Message message = messageToMove.get(i);
            try{
                if (!mProvider.getObservableList().contains(message)){
                    int index = Integer.parseInt((String) message.getExt().get("tagValue"));
                    if(index < mProvider.getObservableList().size()){
                        // The offset counts from the end: with 10 shown and tagValue "2", the
                        // message goes in at index 8, leaving two messages after it.
                        mProvider.addDataByIndex(message,mProvider.getObservableList().size() - index);
                    }else {
                        // An offset at or beyond the size has no slot, so the message goes to the
                        // head.
                        mProvider.addDataByIndex(message,0);
                    }
                }
            }catch (Exception exception){
                // A missing or non-numeric tagValue makes parseInt or the cast throw, and the
                // message goes to the head.
                mProvider.addDataByIndex(message,0);
            }
        }
        return null;
    }




    /**
     * Sort key for pending moves; anything that fails to parse sorts after all numeric values.
     */
    private int sortIndexOf(Message message) {
        try {
            return Integer.parseInt((String) message.getExt().get("tagValue"));
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private List<Message> handleMerge(JSONArray configList , List<Message> newDataList,ListDataProvider provider){
        if (newDataList == null || newDataList.isEmpty()) return newDataList;
        // Rules run on a copy, and the live list is touched only through removeMsgDataInThread at
        // the end.
        ObservableList serverDataList = provider.getObservableList();
        List<Message> serverData = new ArrayList<>(serverDataList);

        for (int i = 0 ; i < newDataList.size() ; i++){
            Message newData = newDataList.get(i);
            // Equality decides identity: a repeated message replaces its shown copy in place,
            // keeping any messages already folded into that copy, so earlier folds survive a
            // reload.
            if (serverData.contains(newData)){
                int oldDataIndex = serverData.indexOf(newData);
                Message oldData = serverData.get(oldDataIndex);
                // Both messages must have a non-null view map here.
                if (oldData.getViewMap().get("messageList") != null){
                    newData.getViewMap().put("messageList",oldData.getViewMap().get("messageList"));
                }
               serverData.set(oldDataIndex,newData);
            }else {
                serverData.add(newData);
            }

        }


        // Sorting before the rules matters, because REPLACE, MERGE and expiry folding choose their
        // survivors by position in this order.
        Collections.sort(serverData,provider.getComparator());

        messageToMove.clear();


        // Rules work on serverData in place and in config order, so a message moved out by an
        // earlier POSITION rule is not seen by later rules; entries with no or unknown tag are
        // skipped.
        for (int i = 0 ; i < configList.size() ; i++){
            JSONObject item = (JSONObject) configList.get(i);
            if(item.getString("tag") != null && item.getString("tag").equals(REPLACE)){
                replace(item,serverData);
            }else if(item.getString("tag") != null && item.getString("tag").equals(MERGE)){
                merge(item,serverData);
            }else if (item.getString("tag") != null && item.getString("tag").equals(POSITION)){
                List<Message> toMove = position(item,serverData);
                messageToMove.addAll(toMove);
            }
        }
        // Example: 20 shown plus a page of 10 new messages, with 26 left after the rules and 1
        // moved, gives 20 + 10 − 26 − 1 = 3 taken out of the page.
        mFoldedInLastPage = Math.max(0, serverDataList.size() + newDataList.size() - serverData.size() - messageToMove.size());
        // Messages moved out by POSITION are also missing from serverData, so any already shown
        // land in this list too.
        List<Message> deleteMessage = findDeleteMessage(serverData);

        if (provider  instanceof  MessageDataProvider){
            if (!deleteMessage.isEmpty()){
                ((MessageDataProvider)provider).removeMsgDataInThread(deleteMessage);
            }
        }
        return serverData;
    }


    /**
     * Returns the shown messages absent from the result; an empty list is returned when either
     * list is null.
     */
    private List<Message> findDeleteMessage(List<Message> result){
        List<Message> data = mProvider.getObservableList();
        List<Message> deleteList = new ArrayList<>();
        if (data == null){
            return new ArrayList<>();
        }
        if (result == null){
            return new ArrayList<>();
        }else {
            // Uses a HashSet, so the lookup depends on Message's equals and hashCode agreeing.
            Set<Message> resultSet = new HashSet<>(result);
            for (Message existMessage : data){
                if (!resultSet.contains(existMessage)){
                    deleteList.add(existMessage);
                }
            }
        }
        return deleteList;
    }


    /**
     * Appends only items not already present by equals, keeping the existing order.
     */
    private void addAndFilterSame(List<Message> mergeList ,List<Message> itemList){
        if (itemList == null || itemList.isEmpty()){
            return;
        }
        for (int i = 0 ; i< itemList.size() ; i++){
            if (!mergeList.contains(itemList.get(i))){
                mergeList.add(itemList.get(i));
            }
        }
    }

    /**
     * Folds toCombine into message's "messageList", together with anything already folded into
     * toCombine, so the folded list stays one level deep. Example: B holding [C] folded into A
     * holding [D] gives A [D, B, C].
     */
    private void addMessageDeletedToExt(Message message,Message toCombine){
        if (message.getViewMap().get("messageList") != null){
            List<Message> existData = (List<Message>) message.getViewMap().get("messageList");
            List<Message> toAdd = Arrays.asList(toCombine);
            addAndFilterSame(existData,toAdd);
            if (toCombine.getViewMap().get("messageList") != null){
                List<Message> expand = (List<Message>) toCombine.getViewMap().get("messageList");
                addAndFilterSame(existData,expand);
            }
        }else {
            // The first fold creates a new mutable list rather than storing a fixed-size one.
            List<Message> messageListExt = new ArrayList<>();
            messageListExt.add(toCombine);
            if (toCombine.getViewMap().get("messageList") != null){
                messageListExt.addAll((List<Message>)toCombine.getViewMap().get("messageList"));
            }
            message.getViewMap().put("messageList",messageListExt);
        }
    }


    private void replaceMessage(List<Message> serverData){
        Map<String,Message> messageFilter = new HashMap<>();

        // Moves the cursor to the end so the walk below runs from the last message to the first.
        ListIterator<Message> itr = serverData.listIterator();
        while (itr.hasNext()){
            itr.next();
        }

        while (itr.hasPrevious()){
            Message item = itr.previous();
            if(item.getExt() != null && item.getExt().get("tag") != null && REPLACE.equals(item.getExt().get("tag")) && item.getExt().get("tagValue") != null){
                String tagValue = (String)item.getExt().get("tagValue");
                if (!TextUtils.isEmpty(tagValue)){
                    // For each nonempty tagValue, the last REPLACE message in sort order survives,
                    // and each earlier one is folded into it and removed. Example: A, B, C sharing
                    // "x" leave only C holding [B, A].
                    if (messageFilter.get(tagValue) != null){
                        Message target = messageFilter.get(tagValue);
                        addMessageDeletedToExt(target,item);
                        itr.remove();
                    }else {
                        messageFilter.put(tagValue,item);
                    }
                }
            }
        }
    }

    private void replace(JSONObject item , List<Message> serverData){
        if (shouldOperate(item,serverData)){
            replaceMessage(serverData);
        }
    }

    /**
     * Walks from the end; the first message met for each mergeTopic becomes its target with count
     * 1, and each earlier message on the same topic is handled by its own mergeLevel.
     */
    private void mergeMessage(List<Message> serverData) {
        Map<String, Message> filterByTopic = new HashMap<>();
        Map<String, Integer> mergeCount = new HashMap<>();
        ListIterator<Message> itr = serverData.listIterator();
        while (itr.hasNext()) {
            itr.next();
        }
        while (itr.hasPrevious()) {
            Message item = itr.previous();
            if (item.getExt() != null && item.getExt().get("tag") != null && item.getExt().get("tag").equals("MERGE") && item.getExt().get("mergeDataObject") != null) {
                JSONObject mergeData = null;
                try {
                    mergeData = JSON.parseObject((String) item.getExt().get("mergeDataObject"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Bad or unparsable JSON leaves an empty object, so the message has no topic and
                // is left alone.
                if (mergeData == null) {
                    mergeData = new JSONObject();
                }
                String mergeTopic = (String) mergeData.get("mergeTopic");
                if (!TextUtils.isEmpty(mergeTopic)) {
                    if (filterByTopic.get(mergeTopic) != null) {
                        Message target = filterByTopic.get(mergeTopic);
                        int mergeLevel = 0;
                        if (mergeData.get("mergeLevel") != null) {
                            // A missing mergeLevel counts as 0.
                            mergeLevel = mergeData.getInteger("mergeLevel");
                        }
                        if (mergeLevel == -1) {
                            // Level −1 folds into the target; level 1 just drops the message with
                            // no fold.
                            addMessageDeletedToExt(target, item);
                            itr.remove();
                        } else if (mergeLevel == 0) {
                            // level 0 keeps the message untouched
                        } else if (mergeLevel == 1) {
                            itr.remove();
                        } else if (mergeLevel == 2) {
                            // The count is present because the target's put below always stores 1
                            // first.
                            int count = mergeCount.get(mergeTopic) + 1;
                            mergeCount.put(mergeTopic, count);
                            // Only level-2 messages raise the count. Counts 2 and 3 stay in place,
                            // the fourth becomes the new target, and every later one is folded
                            // into it. With six level-2 messages on one topic, the last four stay
                            // and the two oldest end up inside the fourth.
                            if (count == 4) {
                                filterByTopic.put(mergeTopic, item);
                            } else if (count > 4) {
                                addMessageDeletedToExt(target, item);
                                itr.remove();
                            }
                        }
                    } else {
                        filterByTopic.put(mergeTopic, item);
                        mergeCount.put(mergeTopic, 1);
                    }
                }
            }
        }

    }
    private void merge(JSONObject item , List<Message> serverData){
        if (shouldOperate(item,serverData)){
            mergeMessage(serverData);
        }
    }

    /**
     * Both times must be numeric strings, or parseLong throws out of the rule pass; both bounds
     * are exclusive.
     */
    private boolean isValidTime(Map<String,Object> extInfo){
        long beginTime = Long.parseLong((String) extInfo.get("MSG_START_TIME"));
        long endTime = Long.parseLong((String) extInfo.get("MSG_END_TIME"));
        long currentTime = TimeStamp.getCurrentTimeStamp();
        return beginTime < currentTime && currentTime < endTime;
    }


    /**
     * Walks backwards like replaceMessage; getExt() must be non-null for every pending message,
     * and a null tagValue is grouped like any other key.
     */
    private void filterSamePositionMessage(List<Message> data){
        ListIterator<Message> itr = data.listIterator();
        while (itr.hasNext()){
            itr.next();
        }
        Map<String,Message> existIndex = new HashMap<>();
        while (itr.hasPrevious()){
            Message message = itr.previous();
            String tagValue = (String) message.getExt().get("tagValue");
            if (existIndex.keySet().contains(tagValue)){
                Message target = existIndex.get(tagValue);
                addMessageDeletedToExt(target,message);
                itr.remove();
            }else {
                existIndex.put(tagValue,message);
            }
        }
    }
    /**
     * Splits POSITION messages that carry both times: those within their window and having a
     * tagValue are moved out, those within the window but lacking a tagValue stay, and those
     * outside it are removed as expired.
     */
    private List<Message> placeMessage(List<Message> serverData){
        List<Message> movedList = new ArrayList<>();
        Iterator<Message> itr = serverData.iterator();
        List<Message> expireList = new ArrayList<>();
        while (itr.hasNext()){
            Message item = itr.next();
            if (item.getExt() != null && item.getExt().get("tag") != null && item.getExt().get("tag").equals(POSITION) && item.getExt().get("MSG_START_TIME") != null && item.getExt().get("MSG_END_TIME") != null ){
                if (isValidTime(item.getExt())){
                    if (item.getExt().get("tagValue") != null){
                        movedList.add(item);
                        itr.remove();
                    }
                }else {
                    expireList.add(item);
                    itr.remove();
                }
            }
        }

        // Expired messages are folded into the first remaining message, or into the first moved
        // one when none remain; if both are empty, they are simply dropped.
        if (serverData != null && serverData.size() > 0){
            Message first = serverData.get(0);
            for (Message item : expireList){
                addMessageDeletedToExt(first, item);
            }
        }else {
            if (movedList != null && movedList.size() >0){
                Message first = movedList.get(0);
                for (Message item : expireList){
                    addMessageDeletedToExt(first, item);
                }
            }
        }

        return movedList;
    }
    private List<Message> position(JSONObject item , List<Message> serverData){
        if (shouldOperate(item,serverData)){
           return  placeMessage(serverData);
        }
       return new ArrayList<>();
    }



    /**
     * Returns false for an empty list, true for scope ALL, and, for SPECIFIC, true only when
     * targets holds this conversation's target id; any other scope is false.
     */
    private boolean shouldOperate(JSONObject item, List<Message> msgData){
        if (msgData == null || msgData.isEmpty()){
            return false;
        }
        if (SCOPE_ALL.equals(item.getString("scope"))){
            return true;
        }
        if(SCOPE_SPECIFIC.equals(item.getString("scope"))){
            // For SPECIFIC scope the rule must carry a targets array.
            JSONArray targets = item.getJSONArray("targets");
            for (int i = 0; i < targets.size() ; i++){
                if (targets.getString(i).equals(mConversation.getConversationIdentifier().getTarget().getTargetId())){
                    return true;
                }
            }
        }
        return false;
    }
}
