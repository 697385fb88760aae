/*
 * Implements one node of a bubbling event tree. dispatch first asks intercept, which tries
 * extension nodes by descending priority and then the intercept handler registered for the event
 * name. If none consumes the event, it goes to the parent, and only when the parent chain declines
 * does this node's handleEvent run, again extension nodes before the named handler. dispatchAsync
 * follows the same order through a separate async parent, using hooks that here always emit false.
 * nodeClear empties the handlers, intercepts and extension nodes.
 */
package com.taobao.message.container.common.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.container.common.util.MDCUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *Event processor node
 *
 */
public class EventProcessor implements IEventNode,IEventAsyncNode {

    /**
     * Compile-time switch between the two dispatch bodies; while false, dispatch always runs
     * dispatchImpl.
     */
    private static final boolean RELEASE_CHECK = false;
    /**
     * Maps an event name to its single handler; a later registration under the same name replaces
     * the earlier one.
     */
    private HashMap<String, IEventHandler> mHandlers = new HashMap<>();
    private HashMap<String , IEventHandler> mIntercepts = new HashMap<>();
    private List<SortedEventNode> mExtNodes = new ArrayList<>();
    private IEventNode mParentNode;
    /**
     * Parent used by dispatchAsync only; the synchronous parent does not feed it, so each must be
     * set on its own.
     */
    private IEventAsyncNode mParentAsyncNode;

    private static class SortedEventNode implements Comparable<SortedEventNode> {

        private int priority;

        private IEventNode node;

        public SortedEventNode (IEventNode node ,int priority) {
            this.node = node;
            this.priority = priority;
        }

        public IEventNode getNode() {
            return node;
        }

        @Override
        public int compareTo(@NonNull SortedEventNode sortedEventNode) {
            // The reversed subtraction sorts higher priorities first: priorities 1, 5, 3 become 5,
            // 3, 1. Priorities must be close enough that their difference fits in an int.
            return sortedEventNode.priority - priority ;
        }
    }

    /**
     * Whether to consume the event
     *
     * @param event
     * @return
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        for (SortedEventNode node : mExtNodes) {
            // Extension nodes receive a copy made by MDCUtil.simpleCopyBubbleEvent, not the event
            // itself, and the first node returning true ends the search before any named handler
            // runs.
            if (node.node != null && node.node.handleEvent(MDCUtil.simpleCopyBubbleEvent(event))) {
                return true;
            }
        }
        // The loop is a linear search for the key equal to event.name; since empty keys are never
        // registered, a null or empty name matches nothing and yields false.
        Iterator iterator = this.mHandlers.keySet().iterator();
        String key ;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            key = (String) iterator.next();
        } while (!TextUtils.equals(event.name, key));
        return this.mHandlers.get(key).handleEvent(event);
    }

    @Override
    public Observable<Boolean> handleEventAsync(BubbleEvent<?> event) {
        return Observable.just(false);
    }

    /**
     * Whether to intercept the event
     *
     * @param event
     * @return
     */
    @Override
    public boolean intercept(BubbleEvent<?> event) {
        for (SortedEventNode node : mExtNodes) {
            // Unlike handleEvent, extension nodes get the original event here, so a change one of
            // them makes is seen by every later step.
            if (node.node != null && node.node.intercept(event)) {
                return true;
            }
        }
        Iterator iterator = this.mIntercepts.keySet().iterator();
        String key ;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            key = (String) iterator.next();
        } while (!TextUtils.equals(event.name, key));
        return this.mIntercepts.get(key).handleEvent(event);
    }

    @Override
    public Observable<Boolean> interceptAsync(BubbleEvent<?> event) {
        return Observable.just(false);
    }

    /**
     * setDispatchParent
     *
     * @param parent
     */
    @Override
    public void setDispatchParent(IEventNode parent) {
        this.mParentNode = parent;
    }

    @Override
    public IEventNode getDispatchParent() {
        return this.mParentNode;
    }


    /**
     * Add extension node. Nodes execute in order of priority
     * @param node
     * @param priority The node with the bigger numerical value, is the priority component
     */
    @Override
    public void addExtensionNode(IEventNode node , int priority) {
        // Collections.sort is stable, so nodes of equal priority keep the order they were added
        // in.
        mExtNodes.add(new SortedEventNode(node ,priority));
        Collections.sort(mExtNodes);
    }

    @Override
    public void removeExtensionNode(IEventNode node) {
        // Matches by identity and keeps scanning, so every entry for that node is removed,
        // whatever priority each was added with.
        Iterator<SortedEventNode> iterator = mExtNodes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().node == node) {
                iterator.remove();
            }
        }
    }

    /**
     * Mutable holder that carries the event and the consumed flag from one flatMap stage to the
     * next.
     */
    private static class ConsumerEventContext{

        public BubbleEvent<?> event;
        public boolean isConsume;

        public ConsumerEventContext(BubbleEvent<?> event, boolean isConsume) {
            this.event = event;
            this.isConsume = isConsume;
        }
    }

    @Override
    public Observable<Boolean> dispatchAsync(BubbleEvent<?> event) {
        // Example with an async parent: interceptAsync emits false and the parent's dispatchAsync
        // emits false, so handleEventAsync decides, which with the defaults here is false. A true
        // at either earlier step short-circuits to true.
        return Observable.just(new ConsumerEventContext(event,false))
                .flatMap(new Function<ConsumerEventContext, ObservableSource<ConsumerEventContext>>() {
                    @Override
                    public ObservableSource<ConsumerEventContext> apply(ConsumerEventContext context) throws Exception {
                        return interceptAsync(context.event).map(new Function<Boolean, ConsumerEventContext>() {
                            @Override
                            public ConsumerEventContext apply(Boolean b) throws Exception {
                                context.isConsume =b;
                                return context;
                            }
                        });
                    }
                })
                .flatMap(new Function<ConsumerEventContext, ObservableSource<? extends Boolean>>() {
                    @Override
                    public ObservableSource<? extends Boolean> apply(ConsumerEventContext context) throws Exception {
                        if(context.isConsume){
                            return Observable.just(true);
                        }
                        if(mParentAsyncNode != null) {
                            return mParentAsyncNode
                                    .dispatchAsync(context.event).map(new Function<Boolean, ConsumerEventContext>() {
                                        @Override
                                        public ConsumerEventContext apply(Boolean consume) throws Exception {
                                            context.isConsume= consume;
                                            return context;
                                        }
                                    })
                                    .flatMap(new Function<ConsumerEventContext, ObservableSource<? extends Boolean>>() {
                                @Override
                                public ObservableSource<? extends Boolean> apply(ConsumerEventContext c) throws Exception {
                                    if(c.isConsume){
                                        return Observable.just(true);
                                    }
                                    return handleEventAsync(c.event);
                                }
                            });
                        }else{
                            return handleEventAsync(context.event);
                        }
                    }
                });
    }

    /**
     * setAsyncDispatchParent
     *
     * @param parent
     */
    @Override
    public void setAsyncDispatchParent(IEventAsyncNode parent) {
        this.mParentAsyncNode = parent;
    }

    @Override
    public IEventAsyncNode getAsyncDispatchParent() {
        return this.mParentAsyncNode;
    }

    /**
     * Dispatch event batch
     *
     * @param events
     */
    public void dispatchBatch(List<BubbleEvent> events) {
        // Null or empty lists are ignored, and each dispatch result is discarded, so one event
        // being consumed does not stop the rest.
        if (events != null && events.size() >0 ) {
            for (BubbleEvent event : events) {
                dispatch(event);
            }
        }
    }

    /**
     * Dispatch event , first intercept this event if intercept failed , dispatch this event to parent
     * just like android view bubble dispatch.
     *
     * @param event
     */
    @Override
    public boolean dispatch(BubbleEvent<?> event) {
        return RELEASE_CHECK ? this.dispatchImplWithReleaseCheck(event) : this.dispatchImpl(event);
    }

    private boolean dispatchImpl(BubbleEvent<?> event) {
        // Trace for a chain from A to B, dispatched at A with nothing intercepting: B has no
        // parent, so B.handleEvent runs, and only if it returns false does A.handleEvent run. The
        // topmost node thus handles the event before the node it was dispatched from, and true is
        // returned if any step consumed it.
        if (this.intercept(event)) {
            return true;
        } else {
            if (this.mParentNode != null) {
                if (!this.mParentNode.dispatch(event) && !this.handleEvent(event)) {
                    return false;
                }
            } else if (!this.handleEvent(event)) {
                return false;
            }

            return true;
        }
    }

    private boolean dispatchImplWithReleaseCheck(BubbleEvent<?> event) {
        // Sets the event's countdown to this node's depth, so that later checkLevel calls can
        // return it to the pool.
        event.setLevel(this.getDeepLevel());
        if (this.intercept(event)) {
            BubbleEvent.release(event);
            return true;
        } else {
            if (this.mParentNode != null) {
                if (this.mParentNode.dispatch(event)) {
                    BubbleEvent.release(event);
                    if (!this.mParentNode.dispatch(event) && !this.handleEvent(event)) {
                        return false;
                    }

                    return true;
                }

                boolean handled = this.handleEvent(event);
                event.checkLevel();
                return handled;
            } else if (!this.handleEvent(event)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Counts this node plus every ancestor: a node with a parent and a grandparent returns 3.
     * Parents must not form a cycle, or the walk never ends.
     */
    private int getDeepLevel() {
        int deepLevel = 1;

        for (IEventDispatcher parent = this.getDispatchParent(); parent != null; parent = parent.getDispatchParent()) {
            ++deepLevel;
        }

        return deepLevel;
    }



    /**
     * Listen to event node, the lower level intercept or consume event after,to notice the new level.
     *
     * @param target event key
     * @param handler Event handler
     */
    public void registerEventHandler(String target, IEventHandler handler) {
        // Null or empty targets and null handlers are dropped silently rather than rejected.
        if (!TextUtils.isEmpty(target) && handler != null) {
            this.mHandlers.put(target, handler);
        }

    }

    /**
     * Listen to event node, the lower level can process existing event levels.
     *
     * @param target event key
     * @param handler Event handler
     */
    public void registerEventIntercept(String target, IEventHandler handler) {
        // Same rules as registerEventHandler; intercept consults these only after the extension
        // nodes.
        if (!TextUtils.isEmpty(target) && handler != null) {
            this.mIntercepts.put(target, handler);
        }
    }

    /**
     * clear node
     */
    public void nodeClear() {
        // Parent links are kept, so the node still forwards dispatches upward after clearing.
        this.mHandlers.clear();
        this.mIntercepts.clear();
        this.mExtNodes.clear();
    }
}
