/*
 * Base class for a capture-screen tool that owns entrance views and the modules they open.
 * Subclass factories create modules and views on first request, and they are cached by url and by
 * entrance id. A tap on a view sends an action through an internal listener, which either toggles
 * an entrance view or passes the action to the control the host set. One module at a time is bound
 * through a weak reference, and state updates, sequence completion and activity results go only to
 * that module while it is alive.
 */
package com.taobao.taopai.custom.api.record;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.taopai.container.record.module.MediaCaptureToolModule;
import com.taobao.taopai.custom.api.IActionControl;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

public abstract class MediaCaptureToolCustomizer extends TaopaiCustomizer {
    private final HashMap<String, MediaCaptureToolModule> modules = new HashMap<>();
    private final HashMap<String, View>                   views   = new HashMap<>();
    private IActionControl actionControl;
    private WeakReference<MediaCaptureToolModule> moduleRef;
    /**
     * Given to every module. Hide and show take an entrance id as the argument and look up its
     * cached view; any other action goes to the host control. It reports true for hide and show,
     * and for any action when no host control is set, even when nothing was done.
     */
    private final IActionControl actionListener = new IActionControl() {
        @Override
        public boolean doAction(String action, Object arg) {
            if ("action_hide_entrance".equals(action)) {
                View view = views.get(arg);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            } else if ("action_show_entrance".equals(action)) {
                View view = views.get(arg);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            } else if (actionControl != null) {
                return actionControl.doAction(action, arg);
            }
            return true;
        }
    };

    public final MediaCaptureToolModule getModule(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        MediaCaptureToolModule module = null;
        // A null result from createModule is not stored, so the next call with the same url tries
        // again.
        if (!modules.containsKey(url)) {
            module = createModule(url, actionListener);
            if (module != null) {
                modules.put(url, module);
            }
        } else {
            module = modules.get(url);
        }
        return module;
    }

    public final void bindModule(MediaCaptureToolModule module) {
        // Held weakly so the customizer does not keep the module alive; every reader must expect
        // the referent to be gone.
        moduleRef = new WeakReference<>(module);
        onModuleBound(module);
    }

    public final void releaseModule(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (moduleRef != null) {
            MediaCaptureToolModule module = moduleRef.get();
            // If the module has already been collected, the stale reference stays, and the methods
            // that read it skip it.
            if (module == null) {
                return;
            }
            // Only the bound module's own tag unbinds it; other tags are ignored.
            if (TextUtils.equals(tag, module.getTag())) {
                moduleRef = null;
            }
        }
    }

    public final void dispatchAction(String action, Object param) {
        if (moduleRef != null) {
            MediaCaptureToolModule module = moduleRef.get();
            if (module != null) {
                module.dispatchStateUpdate(action, param);
            }
        }
        // The subclass hook runs even when no module is bound.
        onActionDispatched(action, param);
    }

    public final void handleAction(String action) {
        onHandleAction(action);
    }

    public final View getEntranceView(EntranceDescriptor entranceDescriptor, LayoutInflater inflater) {
        if (entranceDescriptor == null) {
            return null;
        }
        View view = null;
        if (!views.containsKey(entranceDescriptor.entranceId)) {
            view = createEntranceView(entranceDescriptor, inflater);
            if (view != null) {
                views.put(entranceDescriptor.entranceId, view);
            }
        } else {
            view = views.get(entranceDescriptor.entranceId);
        }
        if (view != null) {
            // The listener is set again on every call, replacing the old one. The action is
            // neither hide nor show, so it reaches the host control with this descriptor's
            // actionArg.
            view.setOnClickListener(v ->
                    actionListener.doAction("record_aciton_showCustomModule", entranceDescriptor.actionArg));
        }
        return view;
    }

    public abstract MediaCaptureToolModule createModule(String tag, IActionControl actionControl);

    protected void onModuleBound(MediaCaptureToolModule module) {
    }

    protected void onActionDispatched(String action, Object param) {
    }

    protected void onHandleAction(String action) {
    }

    protected abstract void onRefresh();

    public abstract Collection<EntranceDescriptor> getEntrances();

    protected abstract View createEntranceView(EntranceDescriptor entranceDescriptor, LayoutInflater inflater);

    protected void onClear(){

    }

    public final void clear() {
        // Each module is reset before the maps are emptied; the bound weak reference is left as it
        // is.
        for (MediaCaptureToolModule module : modules.values()) {
            module.reset();
        }
        views.clear();
        modules.clear();
        actionControl = null;
        onClear();
    }

    public final void setActionControl(IActionControl actionControl) {
        this.actionControl = actionControl;
    }

    public final void refresh() {
        onRefresh();
    }

    public final void applySequence(SequenceBuilder builder) {
        if (moduleRef != null) {
            MediaCaptureToolModule module = moduleRef.get();
            if (module != null) {
                module.complete(builder);
            }
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        MediaCaptureToolModule module = null;
        if (moduleRef != null && (module = moduleRef.get()) != null) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

}
