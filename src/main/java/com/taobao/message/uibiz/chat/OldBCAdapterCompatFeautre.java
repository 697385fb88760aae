/*
 * Swaps the chat's MPChatBizComponentService for a BcChatBizComponentAdapter while this feature is
 * mounted, and routes chat lifecycle and events to whatever service is registered.
 * componentWillMount saves the service already registered for this identity and data source, then
 * registers the adapter in its place. Once "DefaultChatComponent" is observed, the current service
 * initializes its biz components on that component. Bubble and notify events go to the current
 * service before the parent feature. On unmount the saved service is put back, but only if the
 * registration is still this feature's adapter.
 */
package com.taobao.message.uibiz.chat;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.core.GlobalContainer;

import io.reactivex.functions.Consumer;

@ExportExtension
public class OldBCAdapterCompatFeautre extends ChatBizFeature {

  /**
   * Adapter this feature registers; compared by reference on unmount to tell whether the
   * registration is still its own.
   */
  private MPChatBizComponentService mService;

  /**
   * Service registered for the same identity and data source before the adapter replaced it; when
   * null, unmount only unregisters and restores nothing.
   */
  private MPChatBizComponentService mOldService;

  public static String NAME = "extension.message.compat.oldbcAdapterLifeCircle";

  @Override
  public void componentDidMount() {
    super.componentDidMount();
    //Init biz components once the chat component is mounted
    mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
        .subscribe(new Consumer<ChatContract.IChat>() {
          @Override
          public void accept(ChatContract.IChat iChat) throws Exception {
            // Looked up at callback time rather than taken from mService, so whichever service is
            // registered when the chat component appears is the one initialized.
            MPChatBizComponentService service = GlobalContainer.getInstance()
                .get(MPChatBizComponentService.class, mIdentity, mDataSource);
            if(null != service){
              service.initBizComponents((AbsComponentGroup) iChat);
            }
          }
        }));
  }

  @Override
  public void componentWillUnmount() {
    super.componentWillUnmount();
    MPChatBizComponentService service = GlobalContainer.getInstance()
        .get(MPChatBizComponentService.class, mIdentity, mDataSource);
    // If another feature registered a different service after this one, that registration is left
    // alone and mOldService is not restored.
    if(service == mService){
      GlobalContainer.getInstance().unregister(MPChatBizComponentService.class, mIdentity, mDataSource);
      //register back
      if(null != mOldService){
        GlobalContainer.getInstance().register(MPChatBizComponentService.class, mIdentity, mDataSource, mOldService);
      }
    }
  }

  @NonNull @Override public String getName() {
    return NAME;
  }

  @Override public boolean handleEvent(BubbleEvent<?> event) {
    MPChatBizComponentService service = GlobalContainer.getInstance()
        .get(MPChatBizComponentService.class, mIdentity, mDataSource);
    if(null != service){
      service.handleEvent(event);
    }
    // The service sees the event first; the result returned here comes only from the parent
    // feature.
    return super.handleEvent(event);
  }

  @Override public void onReceive(NotifyEvent<?> event) {
    MPChatBizComponentService service = GlobalContainer.getInstance()
        .get(MPChatBizComponentService.class, mIdentity, mDataSource);
    if(null != service){
      service.onReceiveNotifyEvent(event);
    }
    super.onReceive(event);
  }

  @Override
  public void componentWillMount(@NonNull AbsComponentGroup chatComponent) {
    super.componentWillMount(chatComponent);
    // Must run before the register call below; otherwise the lookup would return the new adapter
    // and the original could not be put back.
    mOldService = GlobalContainer.getInstance()
        .get(MPChatBizComponentService.class, mIdentity, mDataSource);
    mService = new BcChatBizComponentAdapter(mIdentity, mDataSource);
    //override old service with our new one when component added
    GlobalContainer.getInstance().register(MPChatBizComponentService.class, mIdentity, mDataSource, mService);
  }
}
