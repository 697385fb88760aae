/*
 * Per-identifier singletons, held in a static concurrent map, that serve message-tree nodes. On
 * each list call the list node is rebuilt on a single-thread scheduler: it reads every
 * conversation from local storage through the data SDK's ConversationService, turns them into
 * ContentNodes sorted newest first, caches the result and emits it on the main thread. Any other
 * node id returns a copy of whatever the children map holds, and only the list key is written in
 * this class. Service change events and template updates both push the cached list onto the list
 * node's bus. customUpdateTask turns read, remove and stick tasks into service calls on a node's
 * conversations.
 */
package com.taobao.message.tree.facade;

import android.net.Uri;

import com.taobao.message.chat.ChatRouter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.support.conversation.task.StickData;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.TreeDataTemplate;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The message trees of each account. The conversation list node ("list") holds the account's
 * conversations from the data SDK, newest first; other nodes hold the children written to them.
 * A change of the conversations is posted to the list node's listeners.
 */
public class TreeOpFacade implements TreeOpFacadeInterface, EventListener {

    /**
     * Node id that selects the conversation list. It is also the key of the cached list in
     * children and of its bus in buses.
     */
    public static final String NODE_LIST = "list";
    /**
     * Used both to look up the DataSDKService and as the datasourceType parameter of chat URLs.
     */
    private static final String DATA_SOURCE = "im_cc";

    /**
     * One facade per identifier. putIfAbsent in identifier() makes concurrent callers share a
     * single instance.
     */
    private static final Map<String, TreeOpFacade> sFacades = new ConcurrentHashMap<>();

    private final String identifier;
    /**
     * Cached children per node id. Only the list node's entry is written, each time with the
     * result of the last completed read.
     */
    private final Map<String, List<ContentNode>> children = new ConcurrentHashMap<>();
    /**
     * One serialized PublishSubject per node id, created lazily by eventBus. Events sent before a
     * subscriber arrives are not replayed.
     */
    private final Map<String, Subject<TreeEvent>> buses = new ConcurrentHashMap<>();
    /**
     * Counts list reads that have started but not yet been answered. hasWriteTask reports whether
     * the count is above zero.
     */
    private final AtomicInteger writing = new AtomicInteger();
    // the list is read one read at a time, in the order asked, so a later read's list is never overtaken by an earlier one's
    private final Scheduler reads = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * The service this facade last registered with, so that the same instance is not registered
     * twice. It is read and written only under synchronized(this).
     */
    private ConversationService listenedService;

    private TreeOpFacade(String identifier) {
        this.identifier = identifier;
    }

    /**
     * A miss builds a new facade and offers it with putIfAbsent. If another thread won the race,
     * that thread's instance is returned instead and the new one is dropped.
     */
    public static TreeOpFacadeInterface identifier(String identifier) {
        TreeOpFacade facade = sFacades.get(identifier);
        if (facade == null) {
            facade = new TreeOpFacade(identifier);
            TreeOpFacade old = ((ConcurrentHashMap<String, TreeOpFacade>) sFacades).putIfAbsent(identifier, facade);
            if (old != null) {
                facade = old;
            }
        }
        return facade;
    }

    /**
     * Looks the service up on every call and registers this facade as a listener whenever the
     * service differs from the last one registered. Returns null when no DataSDKService exists for
     * this identifier.
     */
    private ConversationService conversations() {
        DataSDKService sdk = GlobalContainer.getInstance().get(DataSDKService.class, identifier, DATA_SOURCE);
        ConversationService service = sdk == null ? null : sdk.getConversationService();
        // The lookup happens outside the lock, and only the compare-and-register step is
        // serialized.
        synchronized (this) {
            if (service != null && service != listenedService) {
                service.addEventListener(this);
                listenedService = service;
            }
        }
        return service;
    }

    @Override
    public Observable<List<ContentNode>> list(String treeId, final String nodeId) {
        // A non-list node gets a copy of its cached children, or an empty list when none are
        // cached, so callers cannot change the cache.
        if (!NODE_LIST.equals(nodeId)) {
            List<ContentNode> nodes = children.get(nodeId);
            return Observable.just(nodes == null ? Collections.<ContentNode>emptyList() : new ArrayList<>(nodes))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        // The list node's whole body runs on the single reads thread and blocks there until the
        // service answers, so reads are served one at a time in subscription order.
        return Observable.<List<ContentNode>>create(emitter -> {
            ConversationService service = conversations();
            // Without a service the result is an empty list, and nothing is cached or counted as a
            // write.
            if (service == null) {
                emitter.onNext(Collections.<ContentNode>emptyList());
                emitter.onComplete();
                return;
            }
            // Incremented before the request so that hasWriteTask is true while this read is
            // pending. finish decrements it once.
            writing.incrementAndGet();
            final CountDownLatch answered = new CountDownLatch(1);
            service.listAllConversation(FetchStrategy.FORCE_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
                // Starts empty, so a completion that arrives without any onData emits an empty
                // list.
                private List<ContentNode> nodes = Collections.emptyList();
                private boolean done;

                // A null Result or null data is converted to an empty list rather than causing a
                // failure.
                @Override
                public void onData(Result<List<Conversation>> data) {
                    // the last answer is the whole list
                    nodes = toNodes(data == null ? null : data.getData());
                }

                @Override
                public void onComplete() {
                    // Only the first terminal callback, whichever it is, caches the list, emits it
                    // and decrements the counter.
                    if (finish()) {
                        // The cache keeps the list itself while subscribers get a copy, so changes
                        // a subscriber makes to its list do not reach children.
                        children.put(NODE_LIST, nodes);
                        emitter.onNext(new ArrayList<>(nodes));
                        emitter.onComplete();
                    }
                    // The latch is counted down on every terminal callback, including a repeated
                    // one, so the reads thread is released either way.
                    answered.countDown();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorObj) {
                    if (finish()) {
                        // On error the cache keeps its previous list. tryOnError drops the error
                        // if the subscriber has already been disposed.
                        emitter.tryOnError(new IllegalStateException(errorCode + ": " + errorMsg));
                    }
                    answered.countDown();
                }

                // Synchronized so that two terminal callbacks cannot both see done as false.
                private synchronized boolean finish() {
                    if (done) {
                        return false;
                    }
                    done = true;
                    writing.decrementAndGet();
                    return true;
                }
            });
            // Holds the reads thread until a terminal callback arrives, which is what makes the
            // next list read wait. An interrupt makes await throw, and create delivers that as an
            // error.
            answered.await();
        }).subscribeOn(reads).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds one node per non-null conversation, with NODE_LIST as the parent, and then sorts the
     * nodes newest first by sort.key.
     */
    private List<ContentNode> toNodes(List<Conversation> list) {
        List<ContentNode> nodes = new ArrayList<>();
        if (list == null) {
            return nodes;
        }
        for (Conversation conversation : list) {
            if (conversation == null) {
                continue;
            }
            // The node id is the conversation code's value if there is one, otherwise the target
            // id, otherwise null.
            String nodeId = conversation.getConvCode() != null ? conversation.getConvCode().getCode()
                    : conversation.getConversationIdentifier() != null && conversation.getConversationIdentifier().getTarget() != null
                    ? conversation.getConversationIdentifier().getTarget().getTargetId() : null;
            ContentNode node = new ContentNode(nodeId, NODE_LIST, conversation);
            Map<String, Object> view = new HashMap<>();
            if (conversation.getViewMap() != null) {
                view.putAll(conversation.getViewMap());
            }
            // These unconditional puts overwrite any value copied from the conversation's map,
            // unlike the putIfSet keys below.
            view.put("ext.componentName", "component.message.category.conversation");
            // Both the target id and the chat URL need a non-null identifier and a non-null
            // target; otherwise neither key is set.
            if (conversation.getConversationIdentifier() != null && conversation.getConversationIdentifier().getTarget() != null) {
                view.put("ext.targetId", conversation.getConversationIdentifier().getTarget().getTargetId());
                view.put("view.actionUrl", convActionUrl(conversation.getConversationIdentifier()));
            }
            // The sort time is the later of the modify time and the last message's time. For
            // example, a modify time of 100 and a message time of 250 give 250.
            long time = conversation.getModifyTime();
            ConversationContent content = conversation.getConvContent();
            // the conversation's own view map (names and heads the data SDK filled in) comes first
            if (content != null) {
                putIfSet(view, "view.title", content.getConvName());
                putIfSet(view, "view.headIcon", content.getHeadUrl());
                view.put("view.tipNumber", content.getUnReadNumber());
                if (content.getMsgSummary() != null) {
                    putIfSet(view, "view.content", content.getMsgSummary().getContent());
                    time = Math.max(time, content.getMsgSummary().getMessageTime());
                }
            }
            view.put("view.tipType", conversation.getRemindType());
            view.put("sort.key", time);
            node.setViewMap(view);
            nodes.add(node);
        }
        // Compares b before a, so the list is in descending order. Collections.sort is stable, so
        // conversations with equal times keep the order the service returned them in.
        Collections.sort(nodes, (a, b) -> Long.compare(toLong(b.getViewMap().get("sort.key")), toLong(a.getViewMap().get("sort.key"))));
        return nodes;
    }

    /**
     * The tree config's conv.actionUrl (its function convActionUrl): the chat page of the
     * conversation, by its target, kind and biz type on this channel.
     */
    private static String convActionUrl(ConversationIdentifier id) {
        // The caller has already checked that the identifier and its target are non-null, and
        // getTarget is dereferenced twice here.
        return Uri.parse(ChatRouter.ROUTE_URL_DYNAMIC_CHAT).buildUpon()
                .appendQueryParameter("entityType", id.getEntityType())
                .appendQueryParameter("targetType", id.getTarget().getTargetType())
                .appendQueryParameter("cvsType", String.valueOf(id.getCvsType()))
                .appendQueryParameter("datasourceType", DATA_SOURCE)
                .appendQueryParameter("bizType", String.valueOf(id.getBizType()))
                .appendQueryParameter("targetId", id.getTarget().getTargetId())
                .build().toString();
    }

    /**
     * Writes only when the value is non-null and the key is absent or mapped to null, so an
     * existing value is kept.
     */
    private static void putIfSet(Map<String, Object> view, String key, Object value) {
        if (value != null && view.get(key) == null) {
            view.put(key, value);
        }
    }

    /**
     * A non-number, including a missing key, sorts as 0 and therefore lands after every node that
     * has a positive time.
     */
    private static long toLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    @Override
    public Observable<TreeEvent> eventBus(String treeId, String nodeId, int type) {
        // Subscribing to the list node's bus makes sure the facade listens to the conversation
        // service, so data SDK changes reach that bus.
        if (NODE_LIST.equals(nodeId)) {
            conversations();
        }
        // Uses the same get-then-putIfAbsent pattern as identifier(), so concurrent callers for
        // one node share a single subject.
        Subject<TreeEvent> bus = buses.get(nodeId);
        if (bus == null) {
            // toSerialized lets onEvent and other threads call onNext concurrently.
            bus = PublishSubject.<TreeEvent>create().toSerialized();
            Subject<TreeEvent> old = ((ConcurrentHashMap<String, Subject<TreeEvent>>) buses).putIfAbsent(nodeId, bus);
            if (old != null) {
                bus = old;
            }
        }
        return bus;
    }

    @Override
    public Observable<ContentNode> fetch(String treeId, final String nodeId) {
        // Runs a fresh list read every time, so it waits its turn on the reads thread. It emits
        // the first node with a matching id, or completes empty, and a null nodeId matches
        // nothing.
        return list(treeId, NODE_LIST).flatMap(nodes -> {
            for (ContentNode node : nodes) {
                if (nodeId != null && nodeId.equals(node.getNodeId())) {
                    return Observable.just(node);
                }
            }
            return Observable.<ContentNode>empty();
        });
    }

    @Override
    public boolean hasWriteTask() {
        // True only while a list read is pending, not while a custom task's service call is
        // running.
        return writing.get() > 0;
    }

    /**
     * A chat page asks it for its conversation's node when it leaves: the list node's listeners
     * read the list again.
     */
    @Override
    public void customUpdateTemplateTask(String nodeId, int taskType, TreeDataTemplate template) {
        // Re-publishes the cached list to the list node's bus, taking the same path as a data SDK
        // change.
        onEvent(null);
    }

    /**
     * A task on a node: read (10001) marks its conversations read, remove (10002) deletes them,
     * stick (10004) pins them to the top or unpins them. A node's conversations are the children
     * it lists, or the conversation of a node of the list. The data SDK's change event then has the
     * list node's listeners read the list again.
     */
    @Override
    public void customUpdateTask(Task task) {
        if (!(task.getData() instanceof BaseTreeData)) {
            return;
        }
        String nodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
        // A node with cached children acts on all of them. Otherwise the cached list is searched
        // for a node with that id.
        List<ContentNode> nodes = children.get(nodeId);
        if (nodes == null) {
            nodes = new ArrayList<>();
            // Searches the last completed list read, so a conversation that has not appeared in
            // one yet is not found.
            for (ContentNode node : children.containsKey(NODE_LIST) ? children.get(NODE_LIST) : Collections.<ContentNode>emptyList()) {
                if (node.getNodeId() != null && node.getNodeId().equals(nodeId)) {
                    nodes.add(node);
                }
            }
        }
        List<ConversationIdentifier> ids = new ArrayList<>();
        for (ContentNode node : nodes) {
            // Only nodes backed by a Conversation contribute identifiers, and other nodes are
            // skipped.
            if (node.getObject() instanceof Conversation) {
                ids.add(((Conversation) node.getObject()).getConversationIdentifier());
            }
        }
        ConversationService service = conversations();
        // Nothing is sent when there is no service or when no conversation matched.
        if (service == null || ids.isEmpty()) {
            return;
        }
        // The remaining arguments are null, so the calls' results are not observed here.
        if (task.getType() == 10001) {
            service.markReaded(ids, null, null);
        } else if (task.getType() == 10002) {
            service.deleteConversation(ids, null, null);
        } else if (task.getType() == 10004 && task.getData() instanceof StickData) {
            Map<ConversationIdentifier, Map<String, Object>> positions = new HashMap<>();
            for (ConversationIdentifier id : ids) {
                Map<String, Object> position = new HashMap<>();
                // 1 pins and 0 unpins, and the same value is sent for every matched conversation.
                position.put("position", ((StickData) task.getData()).isStick() ? 1 : 0);
                positions.put(id, position);
            }
            service.updateConversation(positions, null);
        }
    }

    /**
     * A change of the account's conversations: the list node's listeners read it again.
     */
    @Override
    public void onEvent(Event<?> event) {
        // The event's content is not read: any change event, or the null passed by
        // customUpdateTemplateTask, sends the cached list.
        Subject<TreeEvent> bus = buses.get(NODE_LIST);
        if (bus != null) {
            // Sends the last cached list, which is null before any read has completed. The tree id
            // is fixed at "1".
            bus.onNext(new TreeEvent("1", NODE_LIST, children.get(NODE_LIST)));
        }
    }
}
