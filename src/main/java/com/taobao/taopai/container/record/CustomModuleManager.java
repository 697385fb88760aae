package com.taobao.taopai.container.record;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.container.record.module.MediaCaptureToolModule;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

/**
 * Forwards record-screen module requests to an optional customizer; every call is a no-op when the
 * customizer is null.
 */
public final class CustomModuleManager {

    private final FragmentManager fragmentManager;
    private final MediaCaptureToolCustomizer customizer;

    public CustomModuleManager(MediaCaptureToolCustomizer customizer, FragmentManager fragmentManager) {
        this.customizer = customizer;
        this.fragmentManager = fragmentManager;
    }

    public final void release() {
        if (customizer == null) {
            return;
        }
        // Release only asks the customizer to refresh; nothing is freed here.
        customizer.refresh();
    }

    public final void showModule(String moduleName) {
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
            // The primary fragment replaces the whole activity content, the secondary only the hub
            // container.
            fragmentTransaction.replace(android.R.id.content, primaryFragment);
        }

        final MediaCaptureToolFragment secondaryFragment = module.getSecondaryFragment();
        if (secondaryFragment != null) {
            fragmentTransaction.replace(R.id.taopai_before_hub_container, secondaryFragment);
        }

        // The transaction is committed only if there is something to place, yet the module is
        // bound either way.
        if (secondaryFragment != null || primaryFragment != null) {
            fragmentTransaction.commit();
        }

        customizer.bindModule(module);
    }

    public final void dismissModule(String moduleName) {
        if (customizer == null) {
            return;
        }
        // Dismissal is delegated to handleAction with the module name; no fragment is removed
        // here.
        customizer.handleAction(moduleName);
    }

    public final void updateModuleState(final String key, final Object value) {
        if (customizer == null) {
            return;
        }
        customizer.dispatchAction(key, value);
    }

    public final void configureSequence(SequenceBuilder builder) {
        if (customizer == null) {
            return;
        }
        customizer.applySequence(builder);
    }

    public final void selectModule(String key) {
        if (customizer == null) {
            return;
        }
        // Selecting forwards to releaseModule on the customizer.
        customizer.releaseModule(key);
    }

    public final void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (customizer == null) {
            return;
        }
        customizer.onActivityResult(requestCode, resultCode, data);
    }
}
