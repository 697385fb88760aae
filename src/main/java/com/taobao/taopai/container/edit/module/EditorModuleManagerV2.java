/*
 * Keeps track of editing modules and shows their fragments in the activity's panel, overlay and
 * hub containers. Factories are registered under the group names they support. They create module
 * groups lazily on the first show or hide, and each group is then cached by name until reset. Each
 * module name shown also gets its own editor session from the media editor manager. setup must run
 * before showModule or showHubModule, since it supplies the manager, the shared session and the
 * params handed to modules. commitModule and releaseModule end a module and drop its session,
 * while reset destroys every cached group and clears the customizers.
 */
package com.taobao.taopai.container.edit.module;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.impl.BuildInModuleFactory;
import com.taobao.taopai.container.edit.module.show.fragment.EmptyFragment;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.edit.EditorVideoCustomizer;
import com.taobao.taopai.custom.api.edit.EditorVideoHubCustomizer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 模块管理者
 */
public class EditorModuleManagerV2 {

    /**
     * Maps each supported group name to its factory; a later registration for the same name
     * replaces the earlier one.
     */
    private final HashMap<String, IModuleFactory> factories = new HashMap<>();
    /**
     * Groups created so far, keyed by module name; only reset empties this map.
     */
    private final HashMap<String, CustomModuleGroup> moduleGroups = new HashMap<>();
    /**
     * One session per module name, created on its first showModule and removed again on commit or
     * release.
     */
    private final HashMap<String, MediaEditorSession> sessions = new HashMap<>();
    private final FragmentManager fragmentManager;
    private TaopaiParams params;
    private MediaEditorManager mediaEditorManager;
    /**
     * Shared session from setup; it is handed to hub modules and committed on every commitModule
     * call.
     */
    private MediaEditorSession session;
    private EditorVideoHubCustomizer hubCustomizer;
    private EditorVideoCustomizer videoCustomizer;
    private final EmptyFragment emptyFragment;
    /**
     * Held weakly so this manager does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;

    public EditorModuleManagerV2(FragmentManager fragmentManager, Activity activity) {
        activityRef = new WeakReference<>(activity);
        this.fragmentManager = fragmentManager;
        // A customizer is kept only when the one in that numeric slot has the expected type;
        // otherwise the field stays null and the hub or video paths are skipped.
        TaopaiCustomizer customizer = CustomManager.getInstance().getCustomizer(4);
        if (customizer instanceof EditorVideoHubCustomizer) {
            hubCustomizer = (EditorVideoHubCustomizer) customizer;
        }
        customizer = CustomManager.getInstance().getCustomizer(2);
        if (customizer instanceof EditorVideoCustomizer) {
            videoCustomizer = (EditorVideoCustomizer) customizer;
        }

        // The built-in factory is registered first, so a video customizer that claims the same
        // group names replaces it in the map.
        registerFactory(new BuildInModuleFactory());

        if (videoCustomizer != null) {
            registerFactory(videoCustomizer);
        }

        // Placeholder that hideModule swaps into the panel container in place of a module's
        // fragment.
        emptyFragment = new EmptyFragment();
    }

    /**
     * 获取模块组合
     *
     * @param moduleName 模块名
     * @return 模块组合
     */
    private CustomModuleGroup obtainModuleGroup(String moduleName) {
        // A cached group is returned so that repeated show and hide calls reuse the same modules
        // and their state.
        if (moduleGroups.containsKey(moduleName)) {
            return moduleGroups.get(moduleName);
        } else {
            IModuleFactory factory = factories.get(moduleName);
            // Names that no registered factory claimed are handed to the video customizer.
            if (null == factory) {
                factory = videoCustomizer;
            }
            CustomModuleGroup group = factory.createModuleGroup(moduleName);
            // A null group is not cached, so the factory is asked again on the next call.
            if (group != null) {
                moduleGroups.put(moduleName, group);
            } else {
                return null;
            }
            return group;
        }
    }

    public final void registerFactory(IModuleFactory factory) {
        if (factory == null) {
            return;
        }
        // Each supported name maps to this factory; a factory listing two names is stored under
        // both.
        if (factory.getSupportedModuleGroupNames() == null) {
            return;
        }
        for (String name : factory.getSupportedModuleGroupNames()) {
            factories.put(name, factory);
        }
    }

    /**
     * 展示默认Hub界面
     */
    public final void showDefaultHub() {
        // The hub is shown only when a hub customizer was found at construction and reset has not
        // cleared it.
        if (hubCustomizer != null) {
            showHubModule("customizer_hub");
        }
    }

    /**
     * 结束模块
     *
     * @param moduleName 模块名
     */
    public final void releaseModule(String moduleName) {
        CustomModuleGroup m = moduleGroups.get(moduleName);
        if (m != null) {
            // Changes are rolled back and the module's session is notified, but the group stays
            // cached. Removing the session makes the next showModule create a fresh one.
            m.rollbackAll();
        }

        MediaEditorSession session = sessions.get(moduleName);
        if (session != null) {
            session.notifyCloneCommitted();
        }
        sessions.remove(moduleName);
    }

    /**
     * 显示Hub模块
     *
     * @param moduleName 模块名
     */
    public final void showHubModule(String moduleName) {
        if (hubCustomizer == null) {
            return;
        }
        CustomModule module = hubCustomizer.getModule(moduleName);
        if (module == null) {
            return;
        }

        // Hub modules share the session from setup rather than a per-module session; before setup
        // both the session and the params are null.
        module.setEditorSession(session);
        module.setParams(params);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CustomFragment fragment = module.getFragment();
        // Without a fragment no transaction is committed, so the hub container keeps whatever it
        // showed.
        if (fragment != null) {
            transaction.replace(R.id.ly_edit_container_hub, fragment);
        }
        if (fragment != null) {
            transaction.commit();
        }
    }

    public final void commitModule(String moduleName) {
        // The commit order is the group's modules, then the shared session, then the module's own
        // session. Only the module's session is dropped afterwards; the group stays cached.
        CustomModuleGroup m = moduleGroups.get(moduleName);
        if (m != null) {
            m.commitAll();
        }

        if (this.session != null) {
            this.session.commit();
        }
        MediaEditorSession session = sessions.get(moduleName);
        if (session != null) {
            session.commit();
        }

        sessions.remove(moduleName);
    }

    /**
     * 设置参数
     *
     * @param mediaEditorManager 编辑管理
     * @param params             参数
     */
    public final void setup(MediaEditorManager mediaEditorManager, TaopaiParams params) {
        this.mediaEditorManager = mediaEditorManager;
        // Calling setup again replaces the shared session without committing the previous one.
        this.session = this.mediaEditorManager.createSession();
        this.params = params;
    }

    /**
     * 展示模块
     *
     * @param moduleName 模块名
     * @param extras     参数包
     */
    public final void showModule(String moduleName, Bundle extras) {
        // 获取模块组
        CustomModuleGroup group = obtainModuleGroup(moduleName);
        if (group == null) {
            return;
        }

        // The session is reused across repeated shows of the same name until commit or release
        // removes it.
        if (!sessions.containsKey(moduleName)) {
            sessions.put(moduleName, mediaEditorManager.createSession());
        }
        // Modules are looked up by the name plus a suffix, so "label" looks for "label-panel" and
        // "label-overlay". Either one may be absent.
        CustomModule module = group.getModule(moduleName + "-panel");
        if (module != null) {
            module.setEditorSession(sessions.get(moduleName));
            module.setParams(params);
            module.setExtras(extras);
            // The panel size is derived from the edit container's current size, which reads as 0
            // by 0 before the view has been laid out.
            View editView = activityRef.get().findViewById(R.id.edit_container);
            int w = editView.getWidth();
            int h = editView.getHeight();
            Size size = module.measureSize(w, h);
            // A module may return null to use the default size, which is the full width and one
            // third of the height. For example, 1080 by 1920 gives 1080 by 640.
            if (size == null) {
                size = defaultSize(w, h);
            }
            View panelContainer = activityRef.get().findViewById(R.id.ly_taopai_control_panel);
            ViewGroup.LayoutParams lp = panelContainer.getLayoutParams();
            lp.height = size.height;
            lp.width = size.width;
            panelContainer.setLayoutParams(lp);
            panelContainer.setVisibility(View.VISIBLE);
            // The panel fragment replaces whatever is in the container. Because it is not on the
            // back stack, the back button does not restore the earlier fragment.
            fragmentManager.beginTransaction().replace(R.id.ly_taopai_control_panel, module.getFragment()).disallowAddToBackStack().commit();
        }
        CustomModule overlayModule = group.getModule(moduleName + "-overlay");
        if (overlayModule != null) {
            overlayModule.setEditorSession(sessions.get(moduleName));
            overlayModule.setParams(params);
            overlayModule.setExtras(extras);
            // The overlay container is made visible here, and hideModule hides it again.
            activityRef.get().findViewById(R.id.ly_taopai_preview_overlay).setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().replace(R.id.ly_taopai_preview_overlay, overlayModule.getFragment()).disallowAddToBackStack().commit();
        }
    }

    private Size defaultSize(int w, int h) {
        // Integer division truncates, so a height of 1000 gives 333.
        return new Size(w, h / 3);
    }

    /**
     * 隐藏模块
     *
     * @param moduleName 模块名
     */
    public final void hideModule(String moduleName) {
        // Hiding a module that was never shown still creates and caches its group.
        CustomModuleGroup group = obtainModuleGroup(moduleName);
        if (group == null) {
            return;
        }
        CustomModule panelModule = group.getModule(moduleName + "-panel");
        if (panelModule != null) {
            // The panel is replaced by the placeholder rather than removed. The container stays
            // visible with the size that showModule set.
            fragmentManager.beginTransaction().replace(R.id.ly_taopai_control_panel, emptyFragment).disallowAddToBackStack().commit();
        }

        CustomModule overlayModule = group.getModule(moduleName + "-overlay");
        if (overlayModule != null) {
            // The overlay's own fragment is removed, and its container is then collapsed with
            // GONE.
            fragmentManager.beginTransaction().remove(overlayModule.getFragment()).commit();
            activityRef.get().findViewById(R.id.ly_taopai_preview_overlay).setVisibility(View.GONE);
        }
    }

    public final void reset() {
        // Sessions are dropped here without being committed or notified.
        sessions.clear();
        Iterator<String> iterator = moduleGroups.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            CustomModuleGroup group = moduleGroups.get(key);
            if (group != null) {
                // Every cached group is destroyed before the map is cleared, so a later show
                // builds new groups from the factories.
                group.destroy();
            }
        }
        moduleGroups.clear();
        // Once the customizers are cleared, the hub methods return early. The factories map still
        // holds its registrations.
        if (hubCustomizer != null) {
            hubCustomizer = null;
        }
        if (videoCustomizer != null) {
            videoCustomizer = null;
        }
    }
}
