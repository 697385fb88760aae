/*
 * Base for capture customizers. It holds the recorder model and editor session given through the
 * setters, lazily builds and caches capture modules by name, and tracks one active module through
 * a weak reference. setActiveModule sets that reference and then fires onModuleBound.
 * dispatchActivityResult, dispatchState and dispatchSequence reach the active module only while it
 * is still reachable. clearActiveModule drops the reference only for a matching name, and release
 * resets and forgets every cached module before calling onReleased.
 */
package com.taobao.taopai.custom.api.record;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.IPlugin;
import com.taobao.taopai.container.record.module.IMediaCaptureModule;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * MediaCaptureCustomizer,拍摄核心层的定制能力
 * <p>
 * 添加业务定制的模块并创建实例。模式切换或者模块切换时请调用{@link MediaCaptureCustomizer#setActiveModule}来改变业务和容器的界面
 */
public abstract class MediaCaptureCustomizer extends TaopaiCustomizer {
    /**
     * 数据模型
     */
    protected RecorderModel recorderModel;

    /**
     * 编辑器会话
     */
    protected MediaEditorSession editorSession;

    /**
     * 工厂维护的模块映射
     */
    protected final HashMap<String, IMediaCaptureModule> modules = new HashMap<String, IMediaCaptureModule>();

    /**
     * module的指针，当子实现Module中需主动onActivityResult的时候，有用
     */
    private WeakReference<IMediaCaptureModule> moduleRef;

    /**
     * 通用设置
     *
     * @param recorderModel 数据模型
     */
    public final void setRecorderModel(RecorderModel recorderModel) {
        // Stored for subclasses to pass into the modules they create, so it should be set before
        // createModule runs.
        this.recorderModel = recorderModel;
    }

    /**
     * 设置编辑器会话
     *
     * @param editorSession 编辑器会话
     */
    public final void setEditorSession(MediaEditorSession editorSession) {
        this.editorSession = editorSession;
    }

    /**
     * 分发ActivityResult到当前激活的模块
     *
     * @param requestCode 请求码
     * @param coast 结果码
     * @param data 结果
     */
    public final void dispatchActivityResult(int requestCode, int coast, Intent data) {
        // Nothing is delivered when no module was ever activated, after clearActiveModule has
        // matched, or once the weakly held module has been collected; the result is then dropped
        // silently.
        if (moduleRef != null) {
            IMediaCaptureModule module = moduleRef.get();
            if (module != null) {
                // The result and request codes pass through unchanged, including coast as the
                // result code.
                module.handleActivityResult(requestCode, coast, data);
            }
        }
    }

    /**
     * 添加业务定制的模块并创建实例
     *
     * @param name  模块名字
     * @return 模块实例
     */
    public abstract IMediaCaptureModule createModule(final String name);

    /**
     * 根据模块名字获取实例
     *
     * @param name 模块名字
     * @return 模块实例
     */
    public final IMediaCaptureModule getModule(final String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        IMediaCaptureModule module;
        // A name whose createModule returned null is not cached, so creation is retried on each
        // later call for that name.
        if (!modules.containsKey(name)) {
            module = createModule(name);
            if (module != null) {
                modules.put(name, module);
            }
        } else {
            module = modules.get(name);
        }
        return module;
    }

    /**
     * 模式切换或者模块切换时请调用此方法，确保界面生效
     *
     * @param module 模块
     */
    public final void setActiveModule(IMediaCaptureModule module) {
        // Replaces any earlier active module. The reference is weak, so the module has to be held
        // strongly elsewhere, for example in the modules map filled by getModule, to keep
        // receiving dispatches.
        this.moduleRef = new WeakReference<>(module);
        // Called after the reference is updated, so the hook already sees the new module as
        // active.
        onModuleBound(module);
    }

    /**
     * Empty by default; subclasses override it to react whenever setActiveModule runs.
     */
    protected void onModuleBound(IMediaCaptureModule module) {

    }

    /**
     * 清除当前界面
     *
     * @param name 模块名字
     */
    public final void clearActiveModule(String name) {
        // Clears only when the named module is the one currently active, so a late clear for a
        // module that was already replaced leaves the new one in place.
        if (TextUtils.isEmpty(name) || moduleRef == null) {
            return;
        }
        IMediaCaptureModule module = moduleRef.get();
        if (module == null) {
            return;
        }
        if (TextUtils.equals(name, module.getName())) {
            moduleRef = null;
        }
    }

    @Deprecated
    public final void reset() {
        // Only calls the subclass's onReset; cached modules and the active-module reference are
        // left unchanged.
        onReset();
    }

    /**
     * mode切换
     *
     * @param mode 模式
     */
    @Deprecated
    public final void setMode(String mode) {
        onModeChanged(mode);
    }

    protected void onModeChanged(String mode) {

    }

    /**
     * 拍摄过程中状态的更新
     *
     * @param name  状态
     * @param object 数据
     */
    @Deprecated
    public final void dispatchState(String name, Object object) {
        // The state is stored on the active module first; the hook below runs even when no module
        // is active.
        if (moduleRef != null) {
            IMediaCaptureModule module = moduleRef.get();
            if (module != null) {
                module.putExtra(name, object);
            }
        }
        onStateUpdated(name, object);
    }

    protected void onStateUpdated(String name, Object coast) {

    }

    /**
     * 拍摄SequenceBuilder的修改
     *
     * @param builder 序列构建器
     */
    @Deprecated
    public final void dispatchSequence(SequenceBuilder builder) {
        // The builder goes only to the active module; without one the call does nothing.
        if (moduleRef != null) {
            IMediaCaptureModule module = moduleRef.get();
            if (module != null) {
                module.configure(builder);
            }
        }
    }

    /**
     * 获取插件列表
     *
     * @return 插件列表
     */
    public abstract List<IPlugin> getPlugins();

    /**
     * Resets each cached module, then empties the cache so later getModule calls create fresh
     * instances; the active-module reference is not touched here.
     */
    public void release() {
        for (IMediaCaptureModule module : modules.values()) {
            module.reset();
        }
        modules.clear();
        onReleased();
    }

    protected void onReleased() {

    }

    /**
     * 重置实现
     */
    protected abstract void onReset();
}
