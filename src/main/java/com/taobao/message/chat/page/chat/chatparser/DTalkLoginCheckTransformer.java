/*
 * Holds back each chat intent context whose data source is "im_dingtalk" and whose account exists
 * but is not logged in. Such a context goes to a LoginListener, which is registered on the global
 * login channel and also becomes the source of the stream. Every other context passes straight
 * through unchanged.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.login.ILoginListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class DTalkLoginCheckTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext>{
    @Override
    public ObservableSource<ChatIntentContext> apply(final Observable<ChatIntentContext> upstream) {
        return upstream.flatMap(new Function<ChatIntentContext, ObservableSource<? extends ChatIntentContext>>() {
            @Override
            public ObservableSource<? extends ChatIntentContext> apply(ChatIntentContext context) throws Exception {
                final IAccount account = AccountContainer.getInstance().getAccount(context.identifier);
                // The account must be non-null before the login check runs, so a context with no
                // account for its identifier is passed through instead of waiting for a login.
                if(TextUtils.equals("im_dingtalk",context.dataSourceType) && account != null && !account.isLogin(context.identifier,"im_dingtalk")){
                    LoginListener loginListener=new LoginListener(context);
                    GlobalContainer.getInstance().get(ILoginListener.class).addEventListener(loginListener);
                    return Observable.create(loginListener);
                } else {
                    return Observable.just(context);
                }
            }
        });
    }
}
