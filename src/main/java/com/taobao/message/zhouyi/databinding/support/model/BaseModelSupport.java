/*
 * Domain model base that owns one ViewModel and routes data, load results and lifecycle calls to
 * it. Data given to setData passes through the overridable transferData hook before the ViewModel
 * receives it. The three loading entry points each call load(IDataLoadCallback), which here
 * reports SUCCESS at once. A success asks the ViewModel to notify its sync manager, and an error
 * posts a DataErrorEvent on the ViewModel's event bus. onEventMainThread maps LifecycleEvent
 * actions to the matching lifecycle method, and each of those forwards to the ViewModel.
 */
package com.taobao.message.zhouyi.databinding.support.model;

import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.DataErrorEvent;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.model.IDataLoadCallback;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

public class BaseModelSupport implements IDomainModel {
  /**
   * Created with the model and never reassigned, so getViewModel returns the same instance for the
   * model's whole life.
   */
  private ViewModel viewModel = new ViewModel();

  /**
   * Holds the value after transferData has run, not the raw argument of setData.
   */
  protected Object data;


  @Override
  public IViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Subclasses override this to fetch data. The base version reports SUCCESS synchronously on the
   * caller's thread, so the caller's success handling runs before load returns.
   */
  public void load(IDataLoadCallback loadCallback) {
    loadCallback.onLoadEvent(DataLoadEvent.SUCCESS);
  }

  @Override
  public void load(MtopModelLoadDataCallBack removeReCallback) {
    load(new IDataLoadCallback() {
      @Override
      public void onLoadEvent(DataLoadEvent dataLoadEvent) {
        // Only SUCCESS refreshes the views; other DataLoadEvent values are ignored here.
        if (dataLoadEvent == DataLoadEvent.SUCCESS) {
          getViewModel().notifySyncManager();
        }
      }

      @Override
      public void onError(String code, String msg, Object error) {
        getViewModel().getEventBus().post(new DataErrorEvent(code, msg));
      }
    });
  }

  @Override
  public void loadLocal(MtopModelLoadDataCallBack removeReCallback, String model) {
    load(new IDataLoadCallback() {
      @Override
      public void onLoadEvent(DataLoadEvent dataLoadEvent) {
        if (dataLoadEvent == DataLoadEvent.SUCCESS) {
          getViewModel().notifySyncManager();
        }
      }

      @Override
      public void onError(String code, String msg, Object error) {
        getViewModel().getEventBus().post(new DataErrorEvent(code, msg));
      }
    });
  }

  /**
   * Hook for subclasses to reshape incoming data; the default returns it unchanged.
   */
  public Object transferData(Object data) {
    return data;
  }


  /**
   * The value is transformed and stored before the ViewModel is updated, so getData and the
   * ViewModel see the same converted value.
   */
  public void setData(Object data) {
    this.data = transferData(data);
    viewModel.updateData(this.data);
  }

  public void loadData() {
    load(new IDataLoadCallback() {
      @Override
      public void onLoadEvent(DataLoadEvent dataLoadEvent) {
        if (dataLoadEvent == DataLoadEvent.SUCCESS) {
          getViewModel().notifySyncManager();
        }
      }

      @Override
      public void onError(String code, String msg, Object error) {
        getViewModel().getEventBus().post(new DataErrorEvent(code, msg));
      }
    });
  }

  @Override
  public void onViewCreated() {
    viewModel.onViewCreated();
  }


  public Object getData() {
    return data;
  }

  @Override
  public void onActivityResume() {
    viewModel.onActivityResume();
  }

  @Override
  public void onActivityPause() {

    viewModel.onActivityPause();
  }

  @Override
  public void onActivityStop() {
    viewModel.onActivityStop();
  }


  @Override
  public void onActivityDestory() {
    viewModel.onActivityDestory();
  }


  /**
   * Dispatches on the event's action, one lifecycle method per action; an action not listed here
   * is ignored.
   */
  public void onEventMainThread(LifecycleEvent lifecycleEvent) {
    if (LifecycleEvent.Action.ON_CREATE_VIEW == lifecycleEvent.getAction()) {
      onViewCreated();
    } else if (LifecycleEvent.Action.ON_RESUME == lifecycleEvent.getAction()) {
      onActivityResume();
    } else if (LifecycleEvent.Action.ON_PAUSE == lifecycleEvent.getAction()) {
      onActivityPause();
    } else if (LifecycleEvent.Action.ON_STOP == lifecycleEvent.getAction()) {
      onActivityStop();
    } else if (LifecycleEvent.Action.ON_DESOTRY == lifecycleEvent.getAction()) {
      onActivityDestory();
    }
  }

}
