/*
 * Routes posted events to subscriber methods. Register collects a subscriber's methods and files
 * each one as a Subscription under its event type, in priority order. Post walks the event's
 * class, superclasses and interfaces and hands each matching subscription to postToSubscription,
 * which picks the thread. Two maps, guarded by the bus lock, link subscribers to event types and
 * back, so unregister can find everything one subscriber added. Deliveries that run later re-check
 * Subscription.active, so an unregister in between drops them.
 */
package com.taobao.message.kit.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.taobao.message.kit.eventbus.meta.SubscriberInfo;
import com.taobao.message.kit.eventbus.meta.SubscriberInfoIndex;
import com.taobao.message.kit.util.LocalLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The messaging event bus: subscribers register, and each posted event is handed to the
 * subscriber methods of its class and of its superclasses and interfaces, on the thread their
 * ThreadMode names. Subscriber methods come from the builder's indexes, else from the
 * {@link Subscribe} annotations of the class and its superclasses.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    /**
     * Per event type, the subscriptions in descending priority; copy-on-write, so post can iterate
     * outside the lock while register and unregister change the list.
     */
    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();
    /**
     * Per subscriber, the event type of each subscribed method (one entry per method), used by
     * unregister to reach its subscriptions.
     */
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    /**
     * Per posted class, its flattened type hierarchy, computed once by lookupAllEventTypes and
     * guarded by its own lock.
     */
    private final Map<Class<?>, List<Class<?>>> eventTypesCache = new HashMap<>();
    private final List<SubscriberInfoIndex> subscriberInfoIndexes;
    private final ExecutorService executorService;
    private final BackgroundPoster backgroundPoster;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    public EventBus() {
        this(new EventBusBuilder());
    }

    EventBus(EventBusBuilder builder) {
        // Uses the builder's executor, else its own cached pool; the indexes are copied, so later
        // addIndex calls on the builder do not reach this bus.
        executorService = builder.executorService != null ? builder.executorService : Executors.newCachedThreadPool();
        subscriberInfoIndexes = new ArrayList<>(builder.subscriberInfoIndexes);
        backgroundPoster = new BackgroundPoster(this);
    }

    ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Method lookup (index or reflection) runs before the lock is taken; only the map updates are
     * synchronized.
     */
    public void register(Object subscriber) {
        List<SubscriberMethod> methods = findSubscriberMethods(subscriber.getClass());
        synchronized (this) {
            for (SubscriberMethod method : methods) {
                subscribe(subscriber, method);
            }
        }
    }

    private void subscribe(Object subscriber, SubscriberMethod subscriberMethod) {
        Class<?> eventType = subscriberMethod.eventType;
        Subscription newSubscription = new Subscription(subscriber, subscriberMethod);
        CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
        if (subscriptions == null) {
            subscriptions = new CopyOnWriteArrayList<>();
            subscriptionsByEventType.put(eventType, subscriptions);
        } else {
            // The same subscriber object already filed under this type with the same Method means
            // a second registration, which throws.
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber && subscription.subscriberMethod.method.equals(subscriberMethod.method)) {
                    throw new EventBusException("Subscriber " + subscriber.getClass() + " already registered to event " + eventType);
                }
            }
        }
        // Inserts before the first subscription of lower priority, so equal priorities keep
        // registration order; with priorities [5, 3, 3], a new 4 goes to index 1 and a new 3 to
        // index 3.
        int index = subscriptions.size();
        for (int i = 0; i < subscriptions.size(); i++) {
            if (subscriberMethod.priority > subscriptions.get(i).subscriberMethod.priority) {
                index = i;
                break;
            }
        }
        subscriptions.add(index, newSubscription);
        List<Class<?>> subscribedEvents = typesBySubscriber.get(subscriber);
        if (subscribedEvents == null) {
            subscribedEvents = new ArrayList<>();
            typesBySubscriber.put(subscriber, subscribedEvents);
        }
        subscribedEvents.add(eventType);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        // Removing the entry first means a repeated unregister finds nothing and only logs.
        List<Class<?>> subscribedTypes = typesBySubscriber.remove(subscriber);
        if (subscribedTypes == null) {
            LocalLog.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Class<?> eventType : subscribedTypes) {
            List<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
            if (subscriptions != null) {
                for (Subscription subscription : subscriptions) {
                    if (subscription.subscriber == subscriber) {
                        // Cleared before removal so deliveries already queued on the handler,
                        // background poster or executor skip this subscriber; removing while
                        // iterating is allowed on a copy-on-write list.
                        subscription.active = false;
                        subscriptions.remove(subscription);
                    }
                }
            }
        }
    }

    /**
     * The event must be non-null, since its class is read first. Each type's subscriptions are
     * fetched under the lock but called outside it, so a subscriber method can post or register
     * without holding the bus lock.
     */
    public void post(Object event) {
        boolean delivered = false;
        for (Class<?> eventType : lookupAllEventTypes(event.getClass())) {
            CopyOnWriteArrayList<Subscription> subscriptions;
            synchronized (this) {
                subscriptions = subscriptionsByEventType.get(eventType);
            }
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                postToSubscription(subscription, event);
                delivered = true;
            }
        }
        if (!delivered) {
            LocalLog.d(TAG, "No subscribers registered for event " + event.getClass());
        }
    }

    private void postToSubscription(final Subscription subscription, final Object event) {
        switch (subscription.subscriberMethod.threadMode) {
            // On the main thread the call is direct; from any other thread it is posted and checks
            // active again when it runs.
            case MAIN:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invokeSubscriber(subscription, event);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (subscription.active) {
                                invokeSubscriber(subscription, event);
                            }
                        }
                    });
                }
                break;
            // Only posts made from the main thread go through the background poster; from any
            // other thread the method runs at once on that thread.
            case BACKGROUND:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    backgroundPoster.enqueue(subscription, event);
                } else {
                    invokeSubscriber(subscription, event);
                }
                break;
            // Always a separate executor task, whatever thread posted.
            case ASYNC:
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (subscription.active) {
                            invokeSubscriber(subscription, event);
                        }
                    }
                });
                break;
            default:
                invokeSubscriber(subscription, event);
                break;
        }
    }

    /**
     * The fields are read before release because releasePendingPost nulls them and returns the
     * node to the pool for reuse.
     */
    void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        PendingPost.releasePendingPost(pendingPost);
        if (subscription.active) {
            invokeSubscriber(subscription, event);
        }
    }

    /**
     * An exception thrown by the subscriber arrives wrapped in InvocationTargetException; it is
     * logged and dropped, so delivery goes on with the remaining subscriptions.
     */
    void invokeSubscriber(Subscription subscription, Object event) {
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            LocalLog.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscription.subscriber.getClass() + " " + e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    private List<Class<?>> lookupAllEventTypes(Class<?> eventClass) {
        synchronized (eventTypesCache) {
            List<Class<?>> eventTypes = eventTypesCache.get(eventClass);
            if (eventTypes == null) {
                Set<Class<?>> types = new LinkedHashSet<>();
                for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
                    types.add(clazz);
                    addInterfaces(types, clazz.getInterfaces());
                }
                eventTypes = new ArrayList<>(types);
                eventTypesCache.put(eventClass, eventTypes);
            }
            return eventTypes;
        }
    }

    private static void addInterfaces(Set<Class<?>> types, Class<?>[] interfaces) {
        for (Class<?> interfaceClass : interfaces) {
            // Recursing only for an interface not yet seen keeps shared superinterfaces from being
            // walked again.
            if (types.add(interfaceClass)) {
                addInterfaces(types, interfaceClass.getInterfaces());
            }
        }
    }

    /**
     * Climbs from the subscriber class and stops at the first java., javax. or android. class, so
     * framework superclasses are never scanned.
     */
    private List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        List<SubscriberMethod> methods = new ArrayList<>();
        Set<String> seenSignatures = new LinkedHashSet<>();
        Class<?> clazz = subscriberClass;
        while (clazz != null && !isSystemClass(clazz)) {
            SubscriberInfo info = findSubscriberInfo(clazz);
            // An index entry replaces reflection for that class; if the entry says not to check
            // superclasses, the walk ends there.
            if (info != null) {
                Collections.addAll(methods, info.getSubscriberMethods());
                if (!info.shouldCheckSuperclass()) {
                    break;
                }
            } else {
                for (Method method : clazz.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    int modifiers = method.getModifiers();
                    // Reflection keeps only public, non-static methods that carry @Subscribe; all
                    // others are skipped silently.
                    if (subscribe == null || (modifiers & Modifier.PUBLIC) == 0 || (modifiers & Modifier.STATIC) != 0) {
                        continue;
                    }
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    // An annotated method with zero parameters or several aborts registration.
                    if (parameterTypes.length != 1) {
                        throw new EventBusException("@Subscribe method " + method + " must have exactly 1 parameter");
                    }
                    // Keyed by name plus parameter type. Subclasses are scanned first, so a
                    // superclass method that is overridden is skipped and only the override is
                    // kept.
                    if (!seenSignatures.add(method.getName() + ">" + parameterTypes[0].getName())) {
                        continue;
                    }
                    methods.add(new SubscriberMethod(method, parameterTypes[0], subscribe.threadMode(), subscribe.priority()));
                }
            }
            clazz = clazz.getSuperclass();
        }
        // Throws rather than register a subscriber with no subscriber methods.
        if (methods.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriberClass
                    + " and its super classes have no public methods with the @Subscribe annotation");
        }
        return methods;
    }

    /**
     * Indexes are asked in the order they were added, and the first non-null answer wins.
     */
    private SubscriberInfo findSubscriberInfo(Class<?> clazz) {
        for (SubscriberInfoIndex index : subscriberInfoIndexes) {
            SubscriberInfo info = index.getSubscriberInfo(clazz);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    private static boolean isSystemClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }
}
