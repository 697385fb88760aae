/*
 * Serves as both the source of an Observable and a listener for login events for one chat intent
 * context. On subscribe it keeps the emitter, starts a login when the data source is
 * "im_dingtalk", and emits the context at once. Later login events either unregister it from the
 * login service or, for "10004", run the context through LoadConversationTransformer and emit the
 * result. No shown path completes the emitter.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ILoginService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class LoginListener implements ObservableOnSubscribe<ChatIntentContext>,EventListener,
        com.taobao.message.service.inter.tool.event.EventListener{

    private ChatIntentContext mContext;
    private ObservableEmitter<ChatIntentContext> mEmitter;
    public LoginListener(ChatIntentContext context){
        mContext=context;
    }
    /**
     * Casts the event to the service event type and passes it to the other overload, so both event
     * channels share one switch.
     */
    @Override public void onEvent(Event<?> event) {
        onEvent((com.taobao.message.service.inter.tool.event.Event<?>) event);
    }

    /**
     * The same events as they come on the app's login channel (ILoginListener).
     */
    @Override public void onEvent(com.taobao.message.service.inter.tool.event.Event<?> event) {

        switch (event.type){
            // Codes 00002, 00004 and 00001 each unregister this listener from the login service
            // for the context's identifier and data source; only 10004 emits.
            case "00002":
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier,mContext.dataSourceType).unRegisterListener(this);
                MessageLog.e("IMDTalkConversationServiceImpl", "---reLogin success  start load conversation");
                break;
            case "00004":
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier,mContext.dataSourceType).unRegisterListener(this);
                MessageLog.e("ChatIntentParser", "dingtalk login failed ");
                break;
            case "10004":
                MessageLog.e("MsgInitializer", "---reLogin BC_SDk_INIT_FINISH");
                // This event emits twice: the context at once, and again when
                // LoadConversationTransformer delivers; an error from that load goes through
                // tryOnError.
                Observable.just(mContext)
                    .compose(new LoadConversationTransformer())
                    .subscribe(new Consumer<ChatIntentContext>() {
                        @Override public void accept(ChatIntentContext conversation) throws Exception {
                            mEmitter.onNext(conversation);
                        }
                    }, new Consumer<Throwable>() {
                        @Override public void accept(Throwable throwable) throws Exception {
                            ThreadSafeEmitter.tryOnError(mEmitter,throwable);
                        }
                    });
                mEmitter.onNext(mContext);
                break;
            case "00001":
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier,mContext.dataSourceType).unRegisterListener(this);
                break;
            default:
                break;
        }
    }
    @Override public void subscribe(ObservableEmitter<ChatIntentContext> emitter) throws Exception {
        // onEvent emits through this emitter, so the 10004 branch must not run before subscribe
        // has stored it.
        mEmitter=emitter;
        if(TextUtils.equals(mContext.dataSourceType,"im_dingtalk")){
            // The login service is looked up with the TaoIdentifierProvider identifier rather than
            // the context's identifier.
            ILoginService loginService = MsgSdkAPI.getInstance().getLoginService(TaoIdentifierProvider.getIdentifier(),mContext.dataSourceType);
            if(loginService!=null){
                loginService.login(null);
            }
        }
        mEmitter.onNext(mContext);
    }
}
