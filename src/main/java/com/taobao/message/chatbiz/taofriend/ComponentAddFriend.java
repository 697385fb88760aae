/*
 * Container component for the add-friend banner in a chat. On mount it builds its model, view and
 * presenter from the props, and the base class reaches them through the three getters. Notify
 * events it receives are forwarded to the presenter as bubble events carrying the same name.
 */
package com.taobao.message.chatbiz.taofriend;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;

/**
 * Registered and preloaded with the container under NAME.
 */
@ExportComponent(name = ComponentAddFriend.NAME, register = true, preload = true)
public class ComponentAddFriend extends
    BaseComponent<ContractAddFriend.Props,
        ContractAddFriend.State,
        ViewAddFriend,
        PresenterAddFriend,
        IModelAddFriend> {
  public static final String NAME = "component.message.chat.addFriend";
  private ViewAddFriend mView;
  private PresenterAddFriend mPresenter;
  private IModelAddFriend mModel;

  /**
   * Each getter returns null until componentWillMount has run.
   */
  @Nullable @Override protected ViewAddFriend getViewImpl() {
    return this.mView;
  }

  @Nullable @Override protected PresenterAddFriend getPresenterImpl() {
    return this.mPresenter;
  }

  @Nullable @Override protected IModelAddFriend getModelImpl() {
    return this.mModel;
  }

  @Override
  public void componentWillMount(ContractAddFriend.Props props) {
    // The model is built first because the presenter takes it. All three exist before
    // super.componentWillMount so that the base class gets non-null parts.
    this.mModel = new ModelAddFriend(props);
    this.mView = new ViewAddFriend();
    this.mPresenter = new PresenterAddFriend(props, this.mModel);
    super.componentWillMount(props);
  }

  @Override
  public void onReceive(NotifyEvent event) {
    // Only the event name reaches the presenter; no other event data is carried over.
    super.onReceive(event);
    //component中转事件到Presenter 中处理
    this.mPresenter.handleEvent(new BubbleEvent<>(event.name));
  }

  @Override public int getVersion() {
    return 1;
  }

  @NonNull @Override public String getName() {
    return NAME;
  }
}
