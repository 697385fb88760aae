/*
 * Implements the follow proxy by passing follow, unfollow and status checks to FavorProxyImpl and
 * turning its Boolean results into IFollowListener callbacks. A null or false result from an add
 * or remove becomes failure code "5", while request failures pass their code and message through
 * unchanged. Every callback is skipped when no listener is given. The follow bar and the local
 * favor-state methods are not supported: the bar methods report code "3", isFavored returns false
 * and updateFavorStatus does nothing.
 */
package com.alibaba.triver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.triver.kit.api.common.IRequestListener;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.impl.FavorProxyImpl;

import java.util.HashMap;

public class TriverFollowProxyImpl implements IFollowProxy {


    /**
     * Only a Boolean true counts as success, and the listener then receives true.
     */
    @Override
    public void doFollow(@NonNull String uuid, @Nullable ITitleBar titleBar, @Nullable final IFollowListener listener) {
        FavorProxyImpl.addFavor(uuid, new IRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    if (listener != null) {
                        listener.onSuccess(aBoolean);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                if (listener != null) {
                    listener.onFailed(s, s1);
                }
            }
        });
    }

    /**
     * Uses the same result mapping as doFollow, with removal in place of addition.
     */
    @Override
    public void unFollow(@NonNull String uuid, @Nullable ITitleBar titleBar, @Nullable final IFollowListener listener) {
        FavorProxyImpl.removeFavor(uuid, new IRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    if (listener != null) {
                        listener.onSuccess(aBoolean);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                if (listener != null) {
                    listener.onFailed(s, s1);
                }
            }
        });
    }

    /**
     * Here a false result is a valid state and goes to onSuccess; only a null result maps to code
     * "5".
     */
    @Override
    public void checkFollowStatus(@NonNull String uuid, @Nullable final IFollowListener listener) {
        FavorProxyImpl.checkFavor(uuid, new IRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (listener != null) {
                        listener.onSuccess(aBoolean);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                if (listener != null) {
                    // Failure code "108" reaches the listener as success with false, meaning not
                    // followed; every other code is passed through as a failure.
                    if (TextUtils.equals(s, "108")) {
                        listener.onSuccess(false);
                    } else {
                        listener.onFailed(s, s1);
                    }
                }
            }
        });
    }

    @Override
    public boolean isFavored(@NonNull String uuid) {
        //不做支持，始终返回 false
        return false;
    }

    @Override
    public void updateFavorStatus(@NonNull String uuid, Boolean isAddFavor) {
        //不做支持
    }


    /**
     * Fails with code "3" whenever a listener is given; without a listener the call has no effect.
     */
    @Override
    public void showFollowBar(Context context, View rootView, @NonNull HashMap parameters, @Nullable IFollowListener listener) {
        if (listener != null) {
            listener.onFailed("3", "NOT SUPPORT");

        }
    }

    @Override
    public void hideFollowBar(HashMap parameters, @Nullable IFollowListener listener) {
        if (listener != null) {
            listener.onFailed("3", "NOT SUPPORT");
        }
    }


}
