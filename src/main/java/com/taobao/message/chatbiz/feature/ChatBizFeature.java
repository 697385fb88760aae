/*
 * Abstract base for chat page features mounted on a ChatLayer. On mount it fills shared fields
 * from the layer's props, such as context, data source, target, biz and conversation types,
 * account and conversation, and then listens to the page lifecycle, turning each event into an
 * empty onPage hook that subclasses override. Lifecycle errors are only logged. Static helpers
 * match container events by name or by name plus an integer argument.
 */
package com.taobao.message.chatbiz.feature;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.base.conversation.ConversationCacheManager;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.layer.ChatLayer;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;

public abstract class ChatBizFeature extends ComponentExtension<ChatLayer> {
  protected BaseProps mProps;
  protected ILayerManager mLayerManager;
  protected Bundle mParam;
  protected String mDataSource;
  protected String mIdentity;
  protected String mExtra;
  public Activity mContext;
  protected OpenContext mOpenContext;
  /**
   * Holds the lifecycle listener added on mount; componentWillUnmount calls a() on it.
   */
  protected CompositeDisposable mDisposables = new CompositeDisposable();
  protected String mCCode;
  protected IAccount mIAccount;
  protected Target mTarget;
  protected int mBizType;
  protected int mCvsType;
  protected String mEntityType;
  /**
   * Taken from the "conversation" param when present, otherwise from the conversation cache; it
   * may still be null, so subclasses must handle that.
   */
  protected Conversation mConversation;

  private static final String TAG = "ChatBizFeature";

  @CallSuper
  @Override
  public void componentWillMount(@NonNull ChatLayer component) {
    super.componentWillMount(component);
    // Must run first: it sets mOpenContext, which the lifecycle listener below is taken from.
    initData(component.getProps());
    mDisposables.add(mOpenContext.getPageLifecycle()
        .a(it -> {
          switch (it) {
            case PAGE_CREATE:
              onPageCreate();
              break;
            case PAGE_START:
              onPageStart();
              break;
            case PAGE_RESUME:
              onPageResume();
              break;
            case PAGE_PAUSE:
              onPagePause();
              break;
            case PAGE_STOP:
              onPageStop();
              break;
            case PAGE_DESTORY:
              onPageDestroy();
              break;
            default:
              break;
          }
        }, e -> MessageLog.e(TAG, e.toString())));
  }

  @CallSuper
  @Override
  public void componentWillUnmount() {
    super.componentWillUnmount();
    mDisposables.a();
  }

  protected void onPageCreate() {
  }

  protected void onPageResume() {
  }

  protected void onPageStart() {
  }

  protected void onPagePause() {
  }

  protected void onPageStop() {
  }

  protected void onPageDestroy() {

  }

  private void initData(BaseProps props) {
    mProps = props;
    mContext = props.getOpenContext().getContext();
    mDataSource = props.getDataSource();
    mIdentity = props.getIdentify();
    mExtra = props.getExtra();
    mParam = props.getParam();
    mOpenContext = props.getOpenContext();
    mLayerManager = props.getOpenContext().getLayerManager();

    mCCode = props.getParam().getString("ccode");
    String targetId = props.getParam().getString("targetId");
    String targetType = props.getParam().getString("targetType");
    mEntityType = props.getParam().getString("entityType");
    // bizType and cvsType default to -1 when the bundle lacks them; they are part of the cache
    // lookup key below.
    mBizType = props.getParam().getInt("bizType", -1);
    mCvsType = props.getParam().getInt("cvsType", -1);
    mTarget = Target.obtain(targetType, targetId);
    mIAccount = AccountContainer.getInstance().getAccount(mIdentity);

    // A Conversation in the bundle wins; any other Serializable or null falls through to the cache
    // lookup.
    Serializable serializable = props.getParam().getSerializable("conversation");
    if (serializable != null && serializable instanceof Conversation) {
      MessageLog.e(TAG, "get feature conversation, name: " + this.getName());
      mConversation = (Conversation) serializable;
    } else {
      MessageLog.e(TAG, "feature conversation is null !!!  Get from cache"
          + "bizType:" + mBizType + " cvsType:" + mCvsType + " entityType:" + mEntityType + " target:"
              + mTarget.toString() + " name:" + this.getName());

      // The cache key is built from target, cvsType, bizType and entityType, so a missing bundle
      // value (-1) looks up a different key.
      mConversation = ConversationCacheManager.getInstance().getConversation(
          ConversationIdentifier.obtain(mTarget, mCvsType, mBizType, mEntityType));
    }
    // A still-missing conversation is only logged; mounting continues with mConversation null.
    if(mConversation == null){
      MessageLog.e(TAG, "feature conversation is null !!! END "
          + "bizType:" + mBizType + " cvsType:" + mCvsType + " entityType:" + mEntityType + " target:"
          + mTarget.toString() + " name:" + this.getName());
    }

  }

  public Observable<IComponentized> observeComponentById(final String componentId) {
    // mComponent is cast to ChatLayer, so this works only once the feature is attached to a layer.
    return ((ChatLayer) mComponent).observeComponentById(componentId);
  }

  public <T extends IComponentized> Observable<T> observeComponentById(final String componentId,
      Class<T> type) {
    return ((ChatLayer) mComponent).observeComponentById(componentId).b(type);
  }

  /**
   * False for a null event; otherwise compares the event name with target.
   */
  public static boolean equalsEvent(Event source, String target) {
    return source != null && TextUtils.equals(source.name, target);
  }

  /**
   * True only for the container's onActivityResult event whose intArg0 equals code; with code 100,
   * for example, an event carrying intArg0 101 does not match.
   */
  public static boolean equalsActivityResult(Event source, int code) {
    return source != null && TextUtils.equals(source.name, "event.base.container.onActivityResult")
        && source.intArg0 == code;
  }
}
