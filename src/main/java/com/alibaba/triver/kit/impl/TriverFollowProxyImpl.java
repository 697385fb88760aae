/*
 * Adapts the follow-proxy interface onto the static favor calls of FavorProxyImpl. Checking,
 * following and unfollowing each forward to checkFavor, addFavor or removeFavor, and turn the
 * Boolean callback into an IFollowListener success or failure. A null listener is accepted on
 * every path, and the result is then dropped. The class has no fields, so isFavored always answers
 * false and updateFavorStatus does nothing. The two follow-bar methods report failure code "3" at
 * once.
 */
package com.alibaba.triver.kit.impl;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.common.IRequestListener;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;

import java.util.HashMap;

@Keep
public class TriverFollowProxyImpl implements IFollowProxy {

    @Override
    public void checkFollowStatus(@NonNull TinyApp tinyApp, @Nullable final IFollowListener listener) {
        // The result reaches the caller only through listener. Any non-null Boolean counts as
        // success here, true or false, unlike doFollow and unFollow, which require true.
        FavorProxyImpl.checkFavor(tinyApp, new IRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                if (o != null) {
                    if (listener != null) {
                        listener.onSuccess(o);
                    }
                } else {
                    // A null Boolean from the favor check is reported as failure "5" with
                    // "FavorError".
                    if (listener != null) {
                        listener.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (listener != null) {
                    // Error code "108" is turned into success with false, so the caller sees not
                    // followed rather than an error. Every other code and message is passed
                    // through unchanged.
                    if (TextUtils.equals(errorCode, "108")) {
                        listener.onSuccess(false);
                    } else {
                        listener.onFailed(errorCode, errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Always false. No favor state is kept in this class; checkFollowStatus is the path that
     * queries it.
     */
    @Override
    public boolean isFavored(@NonNull TinyApp tinyApp) {
        return false;
    }

    /**
     * Empty: with no stored state, there is nothing to update.
     */
    @Override
    public void updateFavorStatus(@NonNull TinyApp tinyApp, Boolean favored) {

    }

    @Override
    public void doFollow(@NonNull TinyApp tinyApp, String source, @Nullable ITitleBar titleBar, @Nullable final IFollowListener listener) {
        // source and titleBar are not read, and null is passed as addFavor's second argument.
        FavorProxyImpl.addFavor(tinyApp, null, new IRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                // Only Boolean.TRUE counts as success. false and null both become failure "5" with
                // "FavorError".
                if (o != null && o) {
                    if (listener != null) {
                        listener.onSuccess(o);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void unFollow(@NonNull TinyApp tinyApp, @Nullable ITitleBar titleBar, @Nullable final IFollowListener listener) {
        // Same result rules as doFollow: only true succeeds. titleBar is not read.
        FavorProxyImpl.removeFavor(tinyApp, new IRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                if (o != null && o) {
                    if (listener != null) {
                        listener.onSuccess(o);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void showFollowBar(Context context, TinyApp tinyApp, View followView, @NonNull HashMap extraMap, @Nullable IFollowListener listener) {
        // Follow bars are not supported. The listener gets failure "3" immediately and followView
        // is not touched.
        if (null != listener) {
            listener.onFailed("3", "NOT SUPPORT");
        }
    }

    @Override
    public void hideFollowBar(HashMap extraMap, @Nullable IFollowListener listener) {
        // Like showFollowBar, this reports failure "3" and ignores extraMap.
        if (null != listener) {
            listener.onFailed("3", "NOT SUPPORT");
        }
    }
}
