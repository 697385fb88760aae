/*
 * Fans each PageLifecycle value out to two kinds of receivers: Consumers subscribed to a
 * ReplaySubject and tracked in a CompositeDisposable, and plain listeners kept in a copy-on-write
 * list. dispatch feeds the subject first and then the listeners. The subject keeps every value
 * sent, so a late Consumer replays the whole history.
 */
package com.taobao.message.container.common.custom.lifecycle;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageLifecycleDispatcher {

    private List<OnPageLifecycleEventListener> mListenerList;
    private ReplaySubject<PageLifecycle> mPublish;
    private CompositeDisposable mSubscriptions;

    public PageLifecycleDispatcher() {
        // Copy-on-write lets a listener add or remove listeners during dispatch while the loop
        // keeps iterating its snapshot.
        mListenerList = new CopyOnWriteArrayList<>();
        mPublish = ReplaySubject.create();
        mSubscriptions = new CompositeDisposable();
    }

    public void add(OnPageLifecycleEventListener listener) {
        mListenerList.add(listener);
    }

    public void dispatch (PageLifecycle lifecycle) {
        mPublish.onNext(lifecycle);
        for (OnPageLifecycleEventListener listener : mListenerList) {
            listener.onLifecycleEvent(lifecycle);
        }
    }

    public Observable<PageLifecycle> getObservable() {
        return mPublish;
    }

    public void remove(OnPageLifecycleEventListener listener) {
        mListenerList.remove(listener);
    }

    public void removeAll() {
        mListenerList.clear();
        // clear disposes the tracked subscriptions but keeps the subject and its history, so a
        // Consumer added afterwards still replays all past values.
        mSubscriptions.clear();
    }

    public Disposable add(Consumer<PageLifecycle> lifecycle) {
        Disposable dis = mPublish.subscribe(lifecycle);
        mSubscriptions.add(dis);
        return dis;
    }

    public void remove(Disposable dis) {
        // CompositeDisposable.remove also disposes the subscription.
        mSubscriptions.remove(dis);
    }

}
