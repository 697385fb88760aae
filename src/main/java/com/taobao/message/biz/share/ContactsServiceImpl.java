/*
 * Builds a recent-contacts list from locally stored conversations. getRecentContacts maps each
 * requested biz type to a data source type and creates one conversation stream per distinct source
 * through conversationObservable. It merges their code-keyed maps together with an empty map that
 * is always present. The merged conversations are filtered back to the requested biz types, sorted
 * newest first by ConversationComparator, converted to Contacts and handed to the callback. The
 * identifier given at construction is paired with each source type to pick the DataSDKService each
 * stream reads from.
 */
package com.taobao.message.biz.share;

import android.annotation.SuppressLint;

import com.taobao.message.biz.contacts.Contacts;
import com.taobao.message.biz.contacts.ContactsService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.util.CvsBizTypeMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsServiceImpl implements ContactsService{
    /**
     * Paired with a data source type to look up the DataSDKService in GlobalContainer.
     */
    private String mIdentifier;


    public ContactsServiceImpl(String identifier){
        this.mIdentifier = identifier;
    }

    private String TAG = "ContactsService";

    /**
     * Results arrive only through the listener, never through a return value. With a null listener
     * the queries still run, but nothing is reported.
     */
    @Override
    @SuppressLint("CheckResult")
    public void getRecentContacts(List<String> bizTypes, final DataCallback<List<Contacts>> listener) {
        // cvs data source type
        final Set<String> dataSourceTypes = new HashSet<>();
        //bizType
        final Set<String> bizTypeSet = new HashSet<>();
        // The sets collapse duplicate biz types. Several biz types can share one data source type,
        // so each source is queried only once. A biz type the mapper cannot resolve still stays in
        // bizTypeSet but adds no source.
        for (String bizType : bizTypes){
            bizTypeSet.add(bizType);
            CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizTypeAllowDegrade(bizType);
            if (types != null){
                dataSourceTypes.add(types.dataSourceType);
            }
        }
        final List<Observable<Map<String,Conversation>>> allConversationObservable = new ArrayList<>();
        for (String dataSourceType : dataSourceTypes){
            allConversationObservable.add(conversationObservable(dataSourceType));
        }
        allConversationObservable.add(Observable.a(new ObservableOnSubscribe<Map<String, Conversation>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Conversation>> e) throws Exception {
                e.onNext(new HashMap<String, Conversation>());
                e.onComplete();
            }
        }));
        // The reduce merges the per-source maps into one map, and later maps overwrite earlier
        // entries with the same conversation code. An empty map is always merged in, so the
        // callback fires even when no biz type maps to a source.
        Observable.b(allConversationObservable)
                .a(new BiFunction<Map<String,Conversation>, Map<String,Conversation>, Map<String,Conversation>>() {
                    @Override
                    public Map<String,Conversation> apply(Map<String,Conversation> conversationMapA, Map<String,Conversation> conversationMapB) throws Exception {
                        // Copying into a fresh map leaves both input maps untouched.
                        Map<String, Conversation> map = new HashMap<>();
                        map.putAll(conversationMapA);
                        map.putAll(conversationMapB);
                        return map;
                    }
                }).a(new Consumer<Map<String,Conversation>>() {
                    @Override
                    public void accept(Map<String, Conversation> stringConversationMap) throws Exception {
                        Collection<Conversation> allConversation = stringConversationMap.values();
                        final List<Conversation> filterConversation = new ArrayList<>();
                        for (Conversation c : allConversation){
                            // The filter runs after the merge because a source returns every
                            // conversation it holds, including biz types that share the source but
                            // were not requested. The conversation's biz type goes through
                            // String.valueOf so it can be matched against the caller's strings.
                            if (bizTypeSet.contains(String.valueOf(c.getConversationIdentifier().getBizType()))){
                                filterConversation.add(c);
                            }
                        }
                        //sort
                        Collections.sort(filterConversation,new ConversationComparator());
                        // onData and onComplete are each called once, even when the filtered list
                        // is empty.
                        if (listener != null) {
                            listener.onData(convert(filterConversation));
                            listener.onComplete();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG,throwable.toString());
                        if (listener != null) {
                            // The error reaches the listener as the throwable's text under a fixed
                            // code, with null info and no data.
                            listener.onError("unknow",throwable.toString(),null);
                        }
                    }
                });

        return;
    }

    /**
     * Wraps one source's conversation query as a stream that emits one map of conversations keyed
     * by conversation code. The query runs on subscription with FetchStrategy.FORCE_LOCAL, so only
     * locally stored conversations are requested.
     */
    private Observable<Map<String,Conversation>> conversationObservable(final String dataSourceType){
        Observable<Map<String,Conversation>> o = Observable.a(new ObservableOnSubscribe<Map<String, Conversation>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, Conversation>> e) throws Exception {
                GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,dataSourceType).getConversationService().listAllConversation(FetchStrategy.FORCE_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> listResult) {
                        // A null result or null data emits nothing. The reduce then skips this
                        // source.
                        if (listResult != null && listResult.getData() != null){
                            e.onNext(conversationMap(listResult.getData()));
                        }
                    }
                    @Override
                    public void onComplete() {
                        e.onComplete();
                    }
                    @Override
                    public void onError(String code, String message, Object info) {
                        // A failed source completes without emitting anything, so it drops out of
                        // the merge instead of failing the whole contact query.
                        e.onComplete();
                    }
                });
            }
        }).b(Schedulers.b());

        return o;
    }

    /**
     * If two conversations share a code, the later one in the list replaces the earlier one.
     */
    private Map<String,Conversation> conversationMap(List<Conversation> conversationList){
        Map<String,Conversation> conversationMap = new HashMap<>();
        for (Conversation c : conversationList){
            conversationMap.put(c.getConvCode().getCode(),c);
        }
        return conversationMap;
    }

    /**
     * Skips null results from the single-conversation convert, which returns null only for a null
     * conversation.
     */
    private List<Contacts> convert(List<Conversation> conversationList){
        List<Contacts> contactsList = new ArrayList<>();
        for (Conversation conversation : conversationList){
            Contacts c = convert(conversation);
            if (c != null){
                contactsList.add(c);
            }
        }

        return contactsList;
    }

    private Contacts convert(Conversation conversation){
        if (conversation == null)
            return null;
        Contacts contacts = new Contacts();
        // A group conversation fills only the group id, and a user conversation fills the user id
        // and user type. Any other entity type gets neither but still carries its entity type, biz
        // type and time.
        if ("G".equals(conversation.getConversationIdentifier().getEntityType())){
            contacts.setGroupId(conversation.getConversationIdentifier().getTarget().getTargetId());
        }else if ("U".equals(conversation.getConversationIdentifier().getEntityType())){
            contacts.setUserId(conversation.getConversationIdentifier().getTarget().getTargetId());
            contacts.setUserType(conversation.getConversationIdentifier().getTarget().getTargetType());
        }

        contacts.setEntityType(conversation.getConversationIdentifier().getEntityType());
        contacts.setBizType(conversation.getConversationIdentifier().getBizType());
        // The last contact time is the summary's message time, the same value
        // ConversationComparator sorts on.
        contacts.setLastContactTime(conversation.getConvContent().getMsgSummary().getMessageTime());
        // Display name and avatar are copied from the view map only when their keys are present,
        // and the values are cast to String.
        if (conversation.getViewMap() != null && conversation.getViewMap().containsKey("displayName")){
            contacts.setDisplayName((String)conversation.getViewMap().get("displayName"));
        }
        if (conversation.getViewMap() != null && conversation.getViewMap().containsKey("avatarURL")){
            contacts.setHeadUrl((String)conversation.getViewMap().get("avatarURL"));
        }
        return contacts;
    }

    /**
     * Sorts by message time in descending order. For example, times 300, 100 and 200 come out as
     * 300, 200, 100. Equal times compare as 0, and Collections.sort is stable, so ties keep the
     * order in which the merged map's values were iterated.
     */
    private static class ConversationComparator implements Comparator<Conversation>{

        @Override
        public int compare(Conversation o1, Conversation o2) {
            long t1 = o1.getConvContent().getMsgSummary().getMessageTime();
            long t2 = o2.getConvContent().getMsgSummary().getMessageTime();
            if (t1 < t2){
                return 1;
            } else if (t1 > t2){
                return -1;
            } else {
                return 0;
            }
        }
    }
}
