/*
 * Base for a view that observes a STATE stream and draws each state onto the View built in
 * onCreate. It lets subclasses react to property and list-property change streams through
 * overridable bridges, and forwards bubble events to an optional event node. onCreate must run
 * before states arrive, since onNext hands the stored view to render. onDestroy disposes the
 * bridged subscriptions and drops the event node.
 */
package com.taobao.message.container.common.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventNode;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseReactView<STATE extends BaseState> implements Observer<STATE> {
	private static final String TAG = "BaseReactView";

	/**
	 * Holds only the subscriptions made by the two subscribe...ChangedEvent methods, so onDestroy
	 * can dispose them together.
	 */
	private CompositeDisposable mDisposables;
	private View mView;
	private IEventNode mEventNode;


	/**
	 * 创建view, 在onCreate时自动调用
	 *
	 * @param context
	 */
	protected abstract View createView(@NonNull RuntimeContext context, @Nullable ViewGroup viewGroup);

	/**
	 * 渲染view
	 *
	 * @param state
	 */
	protected abstract void render(View view, @NonNull STATE state);

	public BaseReactView() {
		mDisposables = new CompositeDisposable();
	}

	/**
	 * 在Activity/fragment/view onCreate时自动回调
	 */
	public void onCreate(@NonNull final RuntimeContext context, @Nullable ViewGroup viewGroup) {
		// mView stays null until this runs; a state delivered earlier reaches render with a null
		// view.
		mView = createView(context, viewGroup);
	}

	/**
	 * 在Activity/fragment/view onDestroy时自动回调
	 */
	public void onDestroy() {
		// clear disposes every bridged subscription but leaves the composite usable, so bridges
		// subscribed after onDestroy are still tracked.
		mDisposables.clear();
		// From here on, dispatch returns false until a node is set again.
		mEventNode = null;
	}


	/**
	 * 返回View
	 *
	 * @return
	 */
	public View getView() {
		return mView;
	}

	/**
	 * bridge your event to custom Consumer
	 *
	 * @param propertyObservable input ur own ObservableSource
	 */
	public void subscribePropertyChangedEvent(Observable<MapChangedEvent<String, Object>> propertyObservable) {
		// The bridge subscribes at once; keeping its Disposable lets onDestroy stop delivery.
		mDisposables.add(getPropertyBridge().apply(propertyObservable));
	}

	/**
	 * bridge your list change event to custom Consumer
	 *
	 * @param propertyObservable input ur own ObservableSource
	 */
	public void subscribeListPropertyChangedEvent(Observable<MapChangedEvent<String, ListChangedEvent>> propertyObservable) {
		mDisposables.add(getListPropertyBridge().apply(propertyObservable));
	}

	@NonNull
	protected ObservableBridge<MapChangedEvent<String, Object>> getPropertyBridge() {
		// subscribe() has no error callback, so an error from the stream or from onPropertyChanged
		// goes to RxJavaPlugins' global handler.
		return new ObservableBridge<MapChangedEvent<String, Object>>() {
			@Override
			public Disposable apply(Observable<MapChangedEvent<String, Object>> upstream) {
				return upstream
						.doOnNext(new Consumer<MapChangedEvent<String, Object>>() {
							@Override
							public void accept(MapChangedEvent<String, Object> stringObjectMapChangedEvent) throws Exception {
								notifyPropertyChanged(stringObjectMapChangedEvent);
							}
						}).subscribe();
			}
		};
	}

	@NonNull
	protected ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
		return new ObservableBridge<MapChangedEvent<String, ListChangedEvent>>() {
			@Override
			public Disposable apply(Observable<MapChangedEvent<String, ListChangedEvent>> upstream) {
				return upstream.doOnNext(new Consumer<MapChangedEvent<String, ListChangedEvent>>() {
					@Override
					public void accept(MapChangedEvent<String, ListChangedEvent> stringListChangedEventMapChangedEvent) throws Exception {
						notifyListPropertyChanged(stringListChangedEventMapChangedEvent);
					}
				}).subscribe();
			}
		};
	}

	private void notifyPropertyChanged(MapChangedEvent<String, Object> event)
			throws Exception {
		// Passes the key together with the value stored under that key in the map the event
		// carries.
		onPropertyChanged(event.getKey(), event.getMap().get(event.getKey()));
	}

	private void notifyListPropertyChanged(MapChangedEvent<String, ListChangedEvent> event)
			throws Exception {
		onListPropertyChanged(event.getKey(), event.getMap().get(event.getKey()));
	}

	/**
	 * bubble your event to store processor
	 *
	 * @param event bubble event, object need implements BubbleEvent
	 */

	public boolean dispatch(BubbleEvent<?> event) {
        // With no node set, the event is not delivered and false is returned; otherwise the node's
        // own result is passed back.
        if(mEventNode != null){
            return mEventNode.dispatch(event);
        }else {
            return false;
        }

	}

	/**
	 * The Disposable is not kept, so onDestroy does not cancel the state subscription;
	 * mDisposables covers only the bridged streams.
	 */
	@Override
	public void onSubscribe(Disposable disposable) {

	}

	/**
	 * auto process your state here
	 */
	@Override
	public void onNext(STATE state) {
		// Runs on whatever thread the upstream emits on.
		render(mView, state);
	}

	/**
	 * Errors are ignored; by the Rx contract no further states arrive after one.
	 */
	@Override
	public void onError(Throwable throwable) {

	}


	@Override
	public void onComplete() {

	}

	/**
	 * should be override when your presenter's field changed
	 *
	 * @param key   params key
	 * @param value params value
	 */
	protected void onPropertyChanged(String key, Object value) {
		//null op
	}

	/**
	 * Default does nothing; receives the list change event stored under name.
	 */
	protected void onListPropertyChanged(String name, ListChangedEvent value) {
		//null op
	}

    public IEventNode getEventNode() {
        return mEventNode;
    }

    public void setEventNode(IEventNode eventNode) {
        this.mEventNode = eventNode;
    }

    /**
     * bridge your event stream to custom consumer
     *
     * @param <Upstream>
     */
    public interface ObservableBridge<Upstream> {
        /**
         * Must subscribe to upstream and return that Disposable, which the
         * subscribe...ChangedEvent methods add to mDisposables.
         */
        Disposable apply(Observable<Upstream> upstream);
    }
}
