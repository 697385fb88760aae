/*
 * Acts as a global lifecycle bus for components, with one static subject for each of five stages:
 * assemble, will mount, did mount, will unmount and exception. Each onX method publishes a
 * component to its stage, and the matching X method lets other code observe that stage. The
 * subjects are PublishSubjects, so a subscriber sees only components published after it
 * subscribed. The streams never complete, since only onNext is ever called on them.
 */
package com.taobao.message.container.common.util;

import com.taobao.message.container.common.component.IComponentized;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class MDCPlugins {

    /**
     * Serialized so onNext may be called from several threads while observers still receive items
     * one at a time.
     */
    private static Subject<Object> assemble = PublishSubject.create().toSerialized();
    private static Subject<Object> willMount = PublishSubject.create().toSerialized();
    private static Subject<Object> didMount = PublishSubject.create().toSerialized();
    private static Subject<Object> willUnMount = PublishSubject.create().toSerialized();
    private static Subject<Object> exception = PublishSubject.create().toSerialized();

    /**
     * ofType passes through only IComponentized items, which is the only type the onX methods
     * emit.
     */
    public static Observable<IComponentized> assemble() {
        return assemble.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> willMount() {
        return willMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> didMount() {
        return didMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> willUnMount() {
        return willUnMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> exception() {
        return exception.ofType(IComponentized.class);
    }

    public static void onAssemble(IComponentized componentized) {
        assemble.onNext(componentized);
    }

    public static void onWillMount(IComponentized componentized) {
        willMount.onNext(componentized);
    }

    public static void onDidMount(IComponentized componentized) {
        didMount.onNext(componentized);
    }

    public static void onWillUnMount(IComponentized componentized) {
        willUnMount.onNext(componentized);
    }

    public static void onException(IComponentized componentized) {
        exception.onNext(componentized);
    }
}
