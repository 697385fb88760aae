/*
 * Converts Android data-binding observables into RxJava Observables. Each transform call returns a
 * cold Observable: every subscribe registers a new change callback on the data-binding object,
 * emits from that callback while the subscriber is not disposed, and removes the callback when the
 * subscription is disposed. The transform2 overloads either map each property change to the
 * field's current value or, for lists, emit a ListChangedEvent that describes the change. Nothing
 * is emitted at subscription time, so only changes made after subscribing are seen.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableByte;
import android.databinding.ObservableChar;
import android.databinding.ObservableDouble;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.databinding.ObservableLong;
import android.databinding.ObservableMap;
import android.databinding.ObservableShort;

import io.reactivex.disposables.Disposable;

public class RxObservable {


    /**
     * Each getter casts the wrapped Observable to the matching data-binding type and reads its
     * current value; a mismatched type throws ClassCastException, which RxJava's map turns into
     * onError on the stream.
     */
    static Object getFieldValue(Field field) throws Exception {
        ObservableField obj = (ObservableField) (field.getField());
        return obj.get();
    }

    static Boolean getBooleanValue(Field field) throws Exception {
        ObservableBoolean obj = (ObservableBoolean) (field.getField());
        return obj.get();
    }

    static Byte getByteValue(Field field) throws Exception {
        ObservableByte obj = (ObservableByte) (field.getField());
        return obj.get();
    }


    static Character getCharValue(Field field) throws Exception {
        ObservableChar obj = (ObservableChar) (field.getField());
        return obj.get();
    }

    static Double getDoubleValue(Field field) throws Exception {
        ObservableDouble obj = (ObservableDouble) (field.getField());
        return obj.get();
    }

    static Float getFloatValue(Field field) throws Exception {
        ObservableFloat obj = (ObservableFloat) (field.getField());
        return obj.get();
    }


    static Integer getIntValue(Field field) throws Exception {
        ObservableInt obj = (ObservableInt) (field.getField());
        return obj.get();
    }

    static Short getShortValue(Field field) throws Exception {
        ObservableShort obj = (ObservableShort) (field.getField());
        return obj.get();
    }

    static Long getLongValue(Field field) throws Exception {
        ObservableLong obj = (ObservableLong) (field.getField());
        return obj.get();
    }

    /**
     * 将原有模式转化为 基于事件订阅的模式
     */
    public static <T extends Observable> io.reactivex.Observable<Field<T>> transform(T
            observable) {
        // The callback is created per subscriber, so two subscribers register two callbacks and
        // each removes only its own on dispose.
        return io.reactivex.Observable.create((e) -> {
            Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (!e.isDisposed()) {
                        // Raw construction, unchecked at compile time; sender is the object whose
                        // property changed, paired with the id the callback reported.
                        Field<T> field = new Field(sender, propertyId);
                        e.onNext(field);
                    }
                }
            };
            // Registration happens inside create, so it runs on each subscribe and not when
            // transform is called.
            observable.addOnPropertyChangedCallback(onPropertyChangedCallback);
            //注册解注册回调
            e.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    observable.removeOnPropertyChangedCallback(onPropertyChangedCallback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }

    /**
     * The property id is discarded and the field is read inside map right after the change
     * callback fires: after set("a"), subscribers receive "a". RxJava 2 rejects null items, so if
     * the field is set to null, the mapper's null result ends the stream with an error.
     */
    public static <T> io.reactivex.Observable<T> transform2(ObservableField<T> observableT) {
        return transform(observableT).map(t -> (T) getFieldValue(t));
    }

    /**
     * The primitive overloads follow the same pattern and box the current value; for example,
     * set(true) on an ObservableBoolean emits Boolean.TRUE.
     */
    public static  io.reactivex.Observable<Boolean> transform2(ObservableBoolean observableT) {
        return transform(observableT).map(t -> getBooleanValue(t));
    }

    /**
     * Emits the list object itself for every kind of change. All range callbacks delegate to
     * onChanged, so subscribers get the whole list with no positions or change kind.
     */
    public static <T> io.reactivex.Observable<ObservableList<T>> transform(ObservableList<T>
            observable) {
        return io.reactivex.Observable.create(subscriber -> {
            ObservableList.OnListChangedCallback<ObservableList<T>> onListChangedCallback = new ObservableList.OnListChangedCallback<ObservableList<T>>() {
                @Override
                public void onChanged(ObservableList<T> sender) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onNext(sender);
                    }
                }

                @Override
                public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int
                        itemCount) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int
                        itemCount) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int
                        toPosition, int itemCount) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int
                        itemCount) {
                    onChanged(sender);
                }
            };
            observable.addOnListChangedCallback(onListChangedCallback);
            // Disposal unregisters only this subscriber's callback, so the list stops holding a
            // reference to it.
            subscriber.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    observable.removeOnListChangedCallback(onListChangedCallback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }

    public static  io.reactivex.Observable<Byte> transform2(ObservableByte observableT) {
        return transform(observableT).map(t -> getByteValue(t));
    }

    public static io.reactivex.Observable<Character> transform2(ObservableChar observableT) {
        return transform(observableT).map(t -> getCharValue(t));
    }


    /**
     * Each change emits a new MapChangedEvent holding the map and the key reported by the
     * callback; no old value is carried.
     */
    public static<K, V> io.reactivex.Observable<MapChangedEvent<K, V>> transform(ObservableMap<K,
            V> observable) {
        return io.reactivex.Observable.create((subscriber) -> {
            ObservableMap.OnMapChangedCallback onMapChangedCallback = new ObservableMap
                    .OnMapChangedCallback<ObservableMap<K, V>, K, V>() {
                @Override
                public void onMapChanged(ObservableMap<K, V> sender, K key) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onNext(new MapChangedEvent<K,V>(sender,key));
                    }
                }
            };
            observable.addOnMapChangedCallback(onMapChangedCallback);
            subscriber.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    observable.removeOnMapChangedCallback(onMapChangedCallback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }


    public static  io.reactivex.Observable<Double> transform2(ObservableDouble observableT) {
        return transform(observableT).map(t -> getDoubleValue(t));
    }

    public static io.reactivex.Observable<Float> transform2(ObservableFloat observableT) {
        return transform(observableT).map(t -> getFloatValue(t));
    }

    public static   io.reactivex.Observable<Integer> transform2(ObservableInt observableT) {
        return transform(observableT).map(t -> getIntValue(t));
    }

    public static  io.reactivex.Observable<Short> transform2(ObservableShort observableT) {
        return transform(observableT).map(t -> getShortValue(t));
    }

    public static  io.reactivex.Observable<Long> transform2(ObservableLong observableT) {
        return transform(observableT).map(t -> getLongValue(t));
    }

    /**
     * Unlike transform(ObservableList), this keeps the change kind and positions. Inserting 2
     * items at index 3 emits INSERTED with from 3, count 2, to -1. Moving 1 item from index 0 to 4
     * emits MOVED with from 0, count 1, to 4.
     */
    public static <T> io.reactivex.Observable<ListChangedEvent<T>> transform2(ObservableList<T>
            observable) {
        return io.reactivex.Observable.create(subscriber ->{
            ObservableList.OnListChangedCallback<ObservableList<T>> onListChangedCallback = new ObservableList.OnListChangedCallback<ObservableList<T>>() {
                // This is the single emission point for all five callbacks, so the disposed check
                // is made in one place.
                private void next(ListChangedEvent<T> event) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onNext(event);
                    }
                }

                @Override
                public void onChanged(ObservableList<T> sender) {
                    // A whole-list change has no range, so from, count and to are all -1.
                    next(new ListChangedEvent(sender, ListChangedEvent.Type.CHANGED, -1, -1, -1));
                }

                @Override
                public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int
                        itemCount) {
                    // Range changes reuse the CHANGED code and differ from onChanged only by
                    // carrying positionStart and itemCount.
                    next(new ListChangedEvent(sender, ListChangedEvent
                            .Type.CHANGED, positionStart, itemCount, -1));
                }

                @Override
                public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int
                        itemCount) {
                    next(new ListChangedEvent(sender,
                            ListChangedEvent.Type.INSERTED, positionStart, itemCount, -1));
                }

                @Override
                public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int
                        toPosition, int
                        itemCount) {
                    // Only MOVED fills the to slot, with toPosition.
                    next(new ListChangedEvent<T>(sender,
                            ListChangedEvent.Type
                                    .MOVED, fromPosition, itemCount, toPosition));
                }

                @Override
                public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int
                        itemCount) {
                    next(new ListChangedEvent<T>(sender,
                            ListChangedEvent.Type.REMOVED, positionStart, itemCount, -1));
                }
            };
            observable.addOnListChangedCallback(onListChangedCallback);
            subscriber.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    observable.removeOnListChangedCallback(onListChangedCallback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }


}
