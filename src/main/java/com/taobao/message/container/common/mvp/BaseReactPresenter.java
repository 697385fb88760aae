package com.taobao.message.container.common.mvp;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.appfrm.RxLifecycle;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.container.common.custom.appfrm.SafetyObservableArrayMap;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.EventProcessor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

/**
 * A presenter for logic process
 *
 * @param <STATE> State need subscribed by View
 */
public abstract class BaseReactPresenter<STATE extends BaseState> extends EventProcessor implements BasePresenter, ObservableSource<STATE> {
	private static final String TAG = "BaseReactPresenter";
	//disposable collector(batch clear)
	private CompositeDisposable mDisposables;
	//lifecycle publisher
	private PublishSubject<PageLifecycle> mLifecycler;
	private static final int MIN_STATE_INTERVAL = 0;
	private Scheduler mScheduler;
	private PublishSubject<STATE> mSubject;
	private Pipe<STATE> mStatePipe;

	//adjust whether render with current State
	private IStateComputer<STATE> mStateComputer;
	//computer State changePayload
	private IPayloadComputer<STATE> mPayloadComputer;

	//state maintainer(back traceable)
	private StateBackTracker<STATE> mStateTracker;

	//listener for field changed
	private Pipe<MapChangedEvent<String, Object>> mFieldPipe;
	private SafetyObservableArrayMap<String, Object> mFieldMap;

	//listener for List changed
	private Pipe<MapChangedEvent<String, ListChangedEvent>> mListPipe;
	private SafetyObservableArrayMap<String, ListChangedEvent> mListMap;

	/**
	 * process your state and operations here
	 * 1. use Transformers with RxLifecycle(with/compose) to bind the view's lifecycle
	 *
	 * @param observer Observer want subscribe presenter's State
	 */
	@Override
	public void subscribe(Observer<? super STATE> observer) {
		RxObservable.transform(mFieldMap)
				.compose(RxLifecycle.<MapChangedEvent<String, Object>>bindUntilDestroy(mLifecycler))
				.subscribe(mFieldPipe);

		RxObservable.transform(mListMap)
				.compose(RxLifecycle.<MapChangedEvent<String, ListChangedEvent>>bindUntilDestroy(mLifecycler))
				.subscribe(mListPipe);

		// Each call builds a fresh chain into the shared pipes, so subscribing twice would deliver
		// every state twice; all chains end when the destroy lifecycle event is emitted.
		mSubject.observeOn(mScheduler)
				.compose(RxLifecycle.<STATE>bindUntilDestroy(mLifecycler))
				.distinctUntilChanged(new BiPredicate<STATE, STATE>() {
					@Override
					public boolean test(STATE previous, STATE current) throws Exception {
						return isSameState(previous, current);
					}
				})
				.filter(new Predicate<STATE>() {
					@Override
					public boolean test(STATE state) throws Exception {
						return shouldEmitState(state);
					}
				})
				.doOnNext(new Consumer<STATE>() {
					@Override
					public void accept(STATE s) throws Exception {
						trackState(s);
					}
				}).subscribe(mStatePipe);

		// The observer attaches to the pipe after the upstream chain is wired; states set before
		// subscribe are lost, since a PublishSubject does not replay.
		mStatePipe.getObservable().subscribe(observer);
	}

	/**
	 * clear disposable resource
	 * if your resource are recycle-able , try avoid leak here
	 */
	@Override
	public void end() {
		// Emitting destroy first ends every chain bound with bindUntilDestroy; clear then disposes
		// the list subscriptions, which are not bound to the lifecycle.
		mLifecycler.onNext(PageLifecycle.PAGE_DESTORY);
		mDisposables.clear();
	}

	/**
	 * compute ur state changePayload here
	 *
	 * @param payloadComputer
	 */
	public void setPayloadComputer(IPayloadComputer<STATE> payloadComputer) {
		this.mPayloadComputer = payloadComputer;
	}

	/**
	 * apply ur own Scheduler
	 *
	 * @param scheduler
	 */
	public void setScheduler(Scheduler scheduler) {
		// A null scheduler is ignored, keeping the main-thread scheduler set in the constructor.
		if (null != scheduler) {
			mScheduler = scheduler;
		}
	}

	/**
	 * input ur State here and inform
	 *
	 * @param state ur new State should be refreshed
	 */
	public void setState(final STATE state) {
		// Null states are dropped here because RxJava rejects null values in onNext.
		if (null == state) {
			return;
		}

		mSubject.onNext(state);
	}

	/**
	 * set ur back-traceable supporter
	 *
	 * @param stateBackTracker an StateBackTracker
	 */
	public void setStateBackTracker(StateBackTracker<STATE> stateBackTracker) {
		this.mStateTracker = stateBackTracker;
	}

	/**
	 * input ur custom state computer concrete implements
	 *
	 * @param stateComputer StateComputer<STATE>
	 */
	public void setStateComputer(IStateComputer<STATE> stateComputer) {
		this.mStateComputer = stateComputer;
	}

	public StateBackTracker<STATE> getStateBackTracker() {
		return this.mStateTracker;
	}

	/**
	 * use RxMap to save your common params
	 *
	 * @param name  param name
	 * @param value param Value
	 */
	public synchronized void setProperty(final String name, final Object value) {
		mFieldMap.put(name, value);
	}

	/**
	 * observe your field changed events
	 *
	 * @return observable of field changes
	 */
	public Observable<MapChangedEvent<String, Object>> getPropertyChangedEvent() {
		return mFieldPipe.getObservable();
	}

	/**
	 * use RxList to save your common ListProperty
	 *
	 * @param name List property name
	 * @param list ListInfo
	 */
	public synchronized void setListProperty(final String name, final ObservableExArrayList<?> list) {
		if (TextUtils.isEmpty(name) || null == list) {
			return;
		}

		// The seed event with type 4 covers the whole list from 0 to size, so the current contents
		// are stored immediately instead of waiting for the first change.
		mDisposables.add(RxObservable.transform2(list)
				.observeOn(mScheduler)
				.startWith(new ListChangedEvent(list,
						4,
						0,
						list.size(),
						-1))
				.subscribe(new Consumer<ListChangedEvent>() {
					@Override
					public void accept(ListChangedEvent changedEvent) throws Exception {
						storeListProperty(name, changedEvent);
					}
				}));
	}

	/**
	 * observe your ListField change events
	 *
	 * @return observable of list field changes
	 */
	public Observable<MapChangedEvent<String, ListChangedEvent>> getListPropertyChangedEvent() {
		return mListPipe.getObservable();
	}


	/**
	 * Only ImmutableState instances are kept, since mutable states stored by reference could
	 * change after being recorded.
	 */
	private void trackState(BaseState state) throws Exception {
		if (null != mStateTracker && state instanceof ImmutableState) {
			mStateTracker.popState((STATE) state);
		}
	}

	//adjust whether emit state to view
	private boolean shouldEmitState(STATE state) throws Exception {
		if (null != mStateComputer) {
			// The computer's filter returns true to suppress a state, so its result is inverted
			// here.
			return !mStateComputer.filter(state);
		}
		return true;
	}

	/**
	 * Returns true only when the computer deems the states equal; without a computer it is always
	 * false, so every state passes.
	 */
	private boolean isSameState(STATE previous, STATE current) throws Exception {
		if (null != mPayloadComputer) {
			Bundle payload = mPayloadComputer.getChangePayload(previous, current);
			if (null != payload) {
				// A non-null payload is written onto the incoming state, which mutates an object
				// the caller passed to setState.
				current.payload = payload;
			}
		}

		if (null != mStateComputer) {
			return mStateComputer.equals(previous, current);
		}
		return false;
	}

	private void storeListProperty(String name, ListChangedEvent events) throws Exception {
		mListMap.put(name, events);
	}

	public BaseReactPresenter() {
		mScheduler = MainThreadScheduler.create();
		mDisposables = new CompositeDisposable();
		mLifecycler = PublishSubject.create();
		// Keeps at most the last 5 emitted states.
		mStateTracker = new StateBackTracker<>(5);
		mFieldMap = new SafetyObservableArrayMap<>();
		mListMap = new SafetyObservableArrayMap<>();
		mSubject = PublishSubject.create();
		mStatePipe = new Pipe<>();
		mFieldPipe = new Pipe<>();
		mListPipe = new Pipe<>();

	}
}
