/*
 * Shows a weex page inside a DialogFragment and relays two events to registered listeners. The
 * view is a bare RenderContainer; once it exists, onViewCreated builds a WXSDKInstance bound to it
 * and renders the page asynchronously. Back-key releases and dismissal are sent to a copy of the
 * listener list, so a listener may remove itself while it is being called. onDestroyView tears the
 * instance down, so each new view gets its own instance.
 */
package com.taobao.taopai.business.unipublish.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A weex page floating over the record page in a dialog: the page of the "wxUrl" argument
 * (named "wxPageName"). Its callbacks hear the back key and the dialog's dismissal.
 */
public class FloatWeexFragment extends DialogFragment {

    public interface OnFloatWeexCallback {
        void onBack();

        void onDismiss();
    }

    /**
     * Keeps registration order, and addFloatWeexCallback skips one already present by equals, so
     * each listener hears each event once.
     */
    private final List<OnFloatWeexCallback> callbacks = new ArrayList<>();
    private WXSDKInstance instance;

    public void addFloatWeexCallback(OnFloatWeexCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeFloatWeexCallback(OnFloatWeexCallback callback) {
        callbacks.remove(callback);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            // Acting only on ACTION_UP means one press notifies once, not on both down and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                for (OnFloatWeexCallback callback : new ArrayList<>(callbacks)) {
                    callback.onBack();
                }
            }
            // Returning false leaves the key unconsumed, so the dialog still handles the back key
            // itself.
            return false;
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onViewCreated casts the view to RenderContainer, so it must stay this type.
        return new RenderContainer(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments an empty bundle is used, so url and page name become null instead of
        // failing here.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString("wxUrl");
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        instance = new WXSDKInstance(view.getContext());
        instance.setRenderContainer((RenderContainer) view);
        instance.setBundleUrl(url);
        // Paired with onActivityDestroy in onDestroyView.
        instance.onActivityCreate();
        instance.renderByUrl(args.getString("wxPageName"), url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        for (OnFloatWeexCallback callback : new ArrayList<>(callbacks)) {
            callback.onDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed without an instance; clearing the field lets the
        // next view build a fresh one.
        if (instance != null) {
            instance.onActivityDestroy();
            instance.destroy();
            instance = null;
        }
        super.onDestroyView();
    }
}
