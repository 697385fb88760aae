/*
 * Routes each record-screen request first to the capture customizer loaded by loadModules and then
 * to the tool customizer passed to the constructor, skipping whichever is absent. loadModules must
 * run before init and onInitFinished, since both do nothing while the capture customizer is
 * missing. The recorder model and editor session can be set before or after loadModules, because
 * both paths hand them over. Modules are shown by swapping their fragments into the page's
 * containers.
 */
package com.taobao.taopai.container.record;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.IPlugin;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.plugin.imp.AbstractRecordPlugin;
import com.taobao.taopai.container.record.module.IMediaCaptureModule;
import com.taobao.taopai.container.record.module.MediaCaptureModule;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureCustomizer;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.container.record.module.MediaCaptureToolModule;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

/**
 * Forwards record-screen module requests to an optional customizer (the tool customizer of the
 * record activity, or the capture customizer that a record fragment loads); every call is a no-op
 * when there is none.
 */
public final class CustomModuleManager {

    private final FragmentManager fragmentManager;
    /**
     * Tool customizer given at construction; it is null with the one-argument constructor, and
     * then every method skips its second half.
     */
    private final MediaCaptureToolCustomizer customizer;

    /**
     * The capture customizer of a record fragment (customizer slot 1 as a MediaCaptureCustomizer),
     * found by loadModules; null when the provider gives none.
     */
    private MediaCaptureCustomizer captureCustomizer;
    /**
     * Kept so loadModules can pass on values that were set before the capture customizer existed.
     */
    private RecorderModel recorderModel;
    private MediaEditorSession editorSession;

    public CustomModuleManager(MediaCaptureToolCustomizer customizer, FragmentManager fragmentManager) {
        this.customizer = customizer;
        this.fragmentManager = fragmentManager;
    }

    public CustomModuleManager(FragmentManager fragmentManager) {
        this(null, fragmentManager);
    }

    /**
     * Passes the model on at once if the capture customizer is already loaded; otherwise
     * loadModules does it later.
     */
    public final void setRecorderModel(RecorderModel recorderModel) {
        this.recorderModel = recorderModel;
        if (captureCustomizer != null) {
            captureCustomizer.setRecorderModel(recorderModel);
        }
    }

    public final void setEditorSession(MediaEditorSession editorSession) {
        this.editorSession = editorSession;
        if (captureCustomizer != null) {
            captureCustomizer.setEditorSession(editorSession);
        }
    }

    public final void loadModules() {
        // Slot 1 is read fresh on each call; anything that is not a MediaCaptureCustomizer leaves
        // the current captureCustomizer unchanged.
        TaopaiCustomizer taopaiCustomizer = CustomManager.getInstance().getCustomizer(1);
        if (taopaiCustomizer instanceof MediaCaptureCustomizer) {
            captureCustomizer = (MediaCaptureCustomizer) taopaiCustomizer;
            captureCustomizer.setRecorderModel(recorderModel);
            captureCustomizer.setEditorSession(editorSession);
        }
    }

    /**
     * The customizer's record plugins get the page's objects and join the editor manager, so the
     * sessions can run them by name.
     */
    public final void init(Context context, MediaEditorManager editorManager, RecorderModel recorderModel,
                           TaopaiParams params, SessionClient sessionClient) {
        if (captureCustomizer == null || captureCustomizer.getPlugins() == null) {
            return;
        }
        for (IPlugin plugin : captureCustomizer.getPlugins()) {
            // Only AbstractRecordPlugin instances get init, but every plugin, of any type, is
            // added to the editor manager.
            if (plugin instanceof AbstractRecordPlugin) {
                ((AbstractRecordPlugin) plugin).init(context, recorderModel, params, sessionClient, this);
            }
            editorManager.addPlugin(plugin);
        }
    }

    /**
     * Shows the customizer's hub once the page is set up.
     */
    public final void onInitFinished() {
        if (captureCustomizer != null) {
            // Goes through showModule, so the tool customizer also receives this name if it has
            // such a module.
            showModule("customizer_hub");
        }
    }

    public final void release() {
        if (captureCustomizer != null) {
            captureCustomizer.release();
        }
        // Releases the capture customizer but keeps the reference; the tool customizer is
        // refreshed rather than released.
        if (customizer == null) {
            return;
        }
        customizer.refresh();
    }

    public final void showModule(String moduleName) {
        if (captureCustomizer != null) {
            IMediaCaptureModule captureModule = captureCustomizer.getModule(moduleName);
            // Only a MediaCaptureModule can supply a fragment; it goes into the before-hub
            // container on a transaction of its own.
            if (captureModule instanceof MediaCaptureModule) {
                MediaCaptureToolFragment toolFragment = ((MediaCaptureModule) captureModule).getToolFragment();
                if (toolFragment != null) {
                    fragmentManager.beginTransaction().replace(R.id.taopai_before_hub_container, toolFragment).commit();
                }
            }
            // Becomes the active module even when it had no fragment to show.
            if (captureModule != null) {
                captureCustomizer.setActiveModule(captureModule);
            }
        }
        if (customizer == null) {
            return;
        }
        final MediaCaptureToolModule module = customizer.getModule(moduleName);
        if (module == null) {
            return;
        }
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final MediaCaptureToolFragment primaryFragment = module.getPrimaryFragment();
        if (primaryFragment != null) {
            // The primary fragment replaces the whole activity content, while the secondary one
            // goes into the before-hub container.
            fragmentTransaction.replace(android.R.id.content, primaryFragment);
        }

        final MediaCaptureToolFragment secondaryFragment = module.getSecondaryFragment();
        if (secondaryFragment != null) {
            fragmentTransaction.replace(R.id.taopai_before_hub_container, secondaryFragment);
        }

        // Both replacements share one transaction, which is committed only when at least one
        // fragment was added; bindModule runs either way.
        if (secondaryFragment != null || primaryFragment != null) {
            fragmentTransaction.commit();
        }

        customizer.bindModule(module);
    }

    /**
     * Unlike showModule, this removes no fragment; only the customizers are told.
     */
    public final void dismissModule(String moduleName) {
        if (captureCustomizer != null) {
            captureCustomizer.clearActiveModule(moduleName);
        }
        if (customizer == null) {
            return;
        }
        customizer.handleAction(moduleName);
    }

    public final void updateModuleState(final String key, final Object value) {
        if (captureCustomizer != null) {
            captureCustomizer.dispatchState(key, value);
        }
        if (customizer == null) {
            return;
        }
        customizer.dispatchAction(key, value);
    }

    public final void configureSequence(SequenceBuilder builder) {
        if (captureCustomizer != null) {
            captureCustomizer.dispatchSequence(builder);
        }
        if (customizer == null) {
            return;
        }
        customizer.applySequence(builder);
    }

    public final void selectModule(String key) {
        if (customizer == null) {
            return;
        }
        customizer.releaseModule(key);
    }

    /**
     * Both customizers see every activity result, whatever its request code.
     */
    public final void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (captureCustomizer != null) {
            captureCustomizer.dispatchActivityResult(requestCode, resultCode, data);
        }
        if (customizer == null) {
            return;
        }
        customizer.onActivityResult(requestCode, resultCode, data);
    }
}
