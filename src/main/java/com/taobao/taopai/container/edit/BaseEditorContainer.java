/*
 * Abstract base for the video editing screen: it owns the compositing player, the preview layout
 * and an EditorModuleManager, and forwards Activity lifecycle calls to the player before each
 * subclass hook. getRootView must run before setup, since setup looks up views in the inflated
 * root. setup then builds the player, the MediaEditorManager and the modules, wires the playback
 * button and calls onSetup last. onStart prepares, onResume resumes, onPause pauses and onStop
 * resets the player, each only once setup has created it; release runs onRelease while the player
 * is still open, then closes the player and releases all modules. The inner show groups place
 * module fragments into container views.
 */
package com.taobao.taopai.container.edit;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.impl.BuildInModuleFactory;
import com.taobao.taopai.container.edit.module.EditorModuleManager;
import com.taobao.taopai.container.edit.module.show.ModuleShowGroup;
import com.taobao.taopai.container.edit.module.show.fragment.EditorFragment;
import com.taobao.taopai.container.edit.module.show.fragment.EmptyFragment;
import com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.graphics.TextureViewSurfaceHolder;
import com.taobao.taopai.media.MediaPlayer2;

import java.util.List;

public abstract class BaseEditorContainer {
    public interface ActivityCallback {
        void finish();

        void gotoMergeActivity();

        void openSelectCover();
    }

    protected final ActivityCallback activityCallback;

    protected final SessionClient sessionClient;

    /**
     * Launch arguments, also handed to CustomManager here and to the module manager in setup.
     */
    protected final TaopaiParams params;

    /**
     * Created in setupPlayer; updateLayoutForRatio, and so setLayoutMode, need it.
     */
    protected AspectRatioBinding aspectRatioBinding;

    private final SessionBootstrap sessionBootstrap;

    /**
     * Null until setup, which is why the lifecycle methods check it.
     */
    private CompositingPlayerWrap playerWrap;

    private final FragmentManager fragmentManager;

    protected final EditorModuleManager moduleManager;

    private MediaEditorManager mediaEditorManager;

    /**
     * 1 fits the video to the screen width, 2 narrows it to a 9:16 column of the screen height;
     * other values keep the current width.
     */
    protected int layoutMode = 1;

    private Activity activity;

    /**
     * Inflated lazily by getRootView and kept for all later view lookups.
     */
    private View rootView;

    private View previewOverlayContainer;

    /**
     * Its activated state mirrors whether the player is playing.
     */
    private View playbackButton;

    // Same instance for add and remove, so release() can unregister it
    private final MediaPlayer2.OnStateChangedCallback stateChangedCallback = this::onPlayerStateChanged;

    /**
     * Only the module manager is configured here, before any view exists; the player and the
     * module initialization wait for setup.
     */
    public BaseEditorContainer(final Activity activity,
                               final FragmentManager fragmentManager,
                               final SessionClient sessionClient,
                               final TaopaiParams activityArguments,
                               final SessionBootstrap sessionBootstrap,
                               final ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
        this.sessionClient = sessionClient;
        this.params = activityArguments;
        this.sessionBootstrap = sessionBootstrap;
        CustomManager.getInstance().setParams(activityArguments);
        this.moduleManager = new EditorModuleManager();
        this.moduleManager.registerFactory(new BuildInModuleFactory());
        this.moduleManager.loadConfig();
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    /**
     * Requires the inflated root view. The surface gets the project's pixel size, and the layout
     * is sized from the project's aspect ratio before the project is handed to the player.
     */
    private void setupPlayer() {
        this.sessionClient.setSubMission(SubMission.PUBLISH);
        final Project project = sessionClient.getProject();

        previewOverlayContainer = findViewById(R.id.ly_taopai_preview_overlay_container);

        aspectRatioBinding = new AspectRatioBinding(previewOverlayContainer);

        TextureView surfaceView = findViewById(R.id.taopai_share_surface);
        TextureViewSurfaceHolder surfaceHolder = new TextureViewSurfaceHolder(surfaceView);

        surfaceHolder.setFixedSize(project.getWidth(), project.getHeight());

        this.playerWrap = new CompositingPlayerWrap(sessionBootstrap.createPlayer(sessionClient, surfaceHolder));
        // Needs the aspectRatioBinding created above, so that binding must come first.
        updateLayoutForRatio(ProjectCompat.getAspectRatio(project));
        this.playerWrap.getPlayer().setProject(project);
    }

    /**
     * A click only flips playWhenReady; the button's activated look follows later through
     * onPlayerStateChanged.
     */
    private void setupPlaybackButton() {
        playbackButton = findViewById(R.id.taopai_editor_playback_btn);
        playbackButton.setActivated(false);
        playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerWrap != null) {
                    boolean playWhenReady = playerWrap.getPlayer().isPlayWhenReady();
                    playerWrap.getPlayer().setPlayWhenReady(!playWhenReady);
                }
            }
        });
    }

    protected abstract void onSetup();

    protected abstract void onRelease();

    /**
     * By default, leaving is refused; subclasses override this.
     */
    public boolean canLeave() {
        return false;
    }

    /**
     * Active code starts.
     */
    protected abstract void onStartEditor();

    final public void onStart() {
        if (this.playerWrap != null) {
            this.playerWrap.getPlayer().prepare();
        }
        onStartEditor();
    }

    /**
     * Active code continues.
     */
    protected abstract void onResumeEditor();

    final public void onResume() {
        if (this.playerWrap != null) {
            this.playerWrap.getPlayer().resume();
        }
        onResumeEditor();
    }

    /**
     * Active code is suspended.
     */
    protected abstract void onPauseEditor();

    final public void onPause() {
        if (this.playerWrap != null) {
            this.playerWrap.getPlayer().pause();
        }
        onPauseEditor();
    }

    /**
     * Active code is stopped.
     */
    protected abstract void onStopEditor();

    /**
     * Stopping resets the player rather than pausing it, so the next onStart prepares it again.
     */
    final public void onStop() {
        if (this.playerWrap != null) {
            this.playerWrap.getPlayer().reset();
        }
        onStopEditor();
    }

    final public Activity getActivity() {
        return this.activity;
    }

    /**
     * Inflates through the subclass's createView on the first call only; later calls return the
     * same view.
     */
    final public View getRootView() {
        if (this.rootView == null) {
            this.rootView = createView(LayoutInflater.from(this.activity));
        }
        return this.rootView;
    }

    final protected View getPreviewOverlayContainer() {
        return previewOverlayContainer;
    }

    /**
     * Unlike getRootView, this never inflates, and it returns null before the first getRootView
     * call.
     */
    final protected View getInflatedView() {
        return rootView;
    }

    /**
     * Builds a new Size from the project's current dimensions on each call.
     */
    final protected Size getProjectSize() {
        Project project = sessionClient.getProject();
        return new Size(project.getWidth(), project.getHeight());
    }

    protected abstract View createView(final LayoutInflater inflater);

    /**
     * shouldReset true cancels the group's changes; false commits them.
     */
    final protected void applyModuleGroup(final EditorModuleManager.ModuleGroupDescriptor moduleGroup, final boolean shouldReset) {
        if (shouldReset) {
            this.moduleManager.cancelGroup(moduleGroup);
        } else {
            this.moduleManager.commitGroup(moduleGroup);
        }
    }

    /**
     * Order matters: the MediaEditorManager needs the player from setupPlayer, the modules are
     * initialized with that manager, and onSetup runs last with everything wired.
     */
    final public void setup() {
        setupPlayer();
        this.mediaEditorManager = new MediaEditorManager(this.activity, this.sessionClient, this.sessionClient.getProject(), this.playerWrap);
        this.moduleManager.initialize(this.mediaEditorManager, this.params);
        this.playerWrap.addStateCallback(stateChangedCallback);
        setupPlaybackButton();
        onSetup();
    }

    /**
     * onRelease runs first, while the player is still open, and the modules are released only
     * after the player is closed.
     */
    final public void release() {
        onRelease();
        if (this.playerWrap != null) {
            this.playerWrap.getPlayer().close();
            this.playerWrap.removeStateCallback(stateChangedCallback);
        }
        this.moduleManager.releaseAll();
    }

    /**
     * Lays the preview out again at once, so it must only be called after setup has created
     * aspectRatioBinding.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        updateLayoutForRatio(ProjectCompat.getAspectRatio(sessionClient.getProject()));
    }

    /**
     * The returned group shows module fragments at the container's existing size.
     */
    protected final ModuleShowGroup createFragmentGroup(@IdRes int containerViewId) {
        return new FragmentShowGroup(containerViewId);
    }

    protected final List<EditorModuleManager.ModuleGroupDescriptor> getModuleGroups(String tag) {
        return this.moduleManager.getDescriptors(tag);
    }

    /**
     * Ignores the state values and asks the player directly whether it is playing.
     */
    private void onPlayerStateChanged(final MediaPlayer2 mediaPlayer, final int state, final int extra) {
        if (playerWrap == null) return;
        boolean isPlaying = playerWrap.getPlayer().isPlaying();
        this.playbackButton.setActivated(isPlaying);
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(@IdRes int viewId) {
        return (T) rootView.findViewById(viewId);
    }

    /**
     * Shows a module's fragment in a container view and takes it out again, switching the
     * container between VISIBLE and GONE.
     */
    private final class FragmentShowGroup extends ModuleShowGroup {
        private final int containerViewId;

        private FragmentShowGroup(@IdRes int containerViewId) {
            super(BaseEditorContainer.this.moduleManager);
            this.containerViewId = containerViewId;
        }

        @Override
        protected boolean applyModuleShow(final int width, final int height, final String name, final FragmentEditorModule editorModule) {
            final EditorFragment fragment = editorModule.getFragment();
            if (fragment == null) {
                return false;
            }
            findViewById(this.containerViewId).setVisibility(View.VISIBLE);
            BaseEditorContainer.this.fragmentManager.beginTransaction().replace(this.containerViewId, fragment).commit();
            return true;
        }

        @Override
        protected void onModuleAttached(String name, FragmentEditorModule editorModule) {
            final EditorFragment fragment = editorModule.getFragment();
            BaseEditorContainer.this.fragmentManager.beginTransaction().remove(fragment).commit();

            findViewById(this.containerViewId).setVisibility(View.GONE);
        }
    }

    protected final ModuleShowGroup createSizedGroup(@IdRes int containerViewId) {
        return new SizedFragmentShowGroup(containerViewId);
    }

    /**
     * Like FragmentShowGroup, but it sizes the container per module, reports show and hide to
     * showListener with sizes and durations, and toggles the playback button.
     */
    private final class SizedFragmentShowGroup extends ModuleShowGroup {
        private final int containerViewId;

        /**
         * Put into the container on hide instead of removing the module's fragment, so the
         * container always holds a fragment.
         */
        private final EmptyFragment emptyFragment;

        /**
         * Size last shown, reported again on hide; null if nothing has been shown yet.
         */
        private Size lastSize;

        private SizedFragmentShowGroup(@IdRes int containerViewId) {
            super(BaseEditorContainer.this.moduleManager);
            this.containerViewId = containerViewId;

            this.emptyFragment = new EmptyFragment();
        }

        @Override
        protected boolean applyModuleShow(final int width, final int height, final String name,
                                          final FragmentEditorModule editorModule) {
            final EditorFragment fragment = editorModule.getFragment();
            if (fragment == null) {
                return false;
            }
            // The module's own size wins; otherwise the default is the full width and a third of
            // the height, so 1080 by 1920 gives 1080 by 640.
            Size size = editorModule.getSize(width, height);
            if (size == null) {
                size = defaultSize(width, height);
            }
            this.lastSize = size;
            final ViewGroup.LayoutParams layoutParams = findViewById(this.containerViewId).getLayoutParams();
            layoutParams.height = size.height;
            layoutParams.width = size.width;
            BaseEditorContainer.this.fragmentManager.beginTransaction().replace(this.containerViewId, fragment).disallowAddToBackStack().commit();

            findViewById(this.containerViewId).setVisibility(View.VISIBLE);

            showListener.onModuleShow(name, size, editorModule.getShowDuration());
            playbackButton.setVisibility(View.VISIBLE);
            return true;
        }

        private Size defaultSize(final int width, final int height) {
            return new Size(width, height / 3);
        }

        @Override
        protected void onModuleAttached(String name, FragmentEditorModule editorModule) {
            // Show a blank fragment
            BaseEditorContainer.this.fragmentManager.beginTransaction().replace(this.containerViewId, this.emptyFragment).disallowAddToBackStack().commit();

            // Hiding a module also hides the playback button and sets playback to run.
            playbackButton.setVisibility(View.GONE);
            playerWrap.getPlayer().setPlayWhenReady(true);

            showListener.onModuleHide(name, this.lastSize, editorModule.getHideDuration());
        }
    }

    /**
     * Chooses the preview width, margins and gravity from layoutMode, the screen size and the
     * project's aspect ratio, then applies them and the ratio to the binding.
     */
    private void updateLayoutForRatio(float aspectRatio) {
        View videoView = aspectRatioBinding.getView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)videoView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        float screenRatio = (float)screenWidth / screenHeight;
        // Exact float match against one fixed screen ratio, applied only to aspect ratios below 1.
        boolean narrowScreen = screenRatio == 0.88709676f && aspectRatio < 1;
        // Example: a 1440 by 1920 screen in mode 2 gives a width of 1920 * 9 / 16 = 1080 and a
        // left margin of (1440 - 1080) / 2 = 180.
        if (layoutMode == 2 || narrowScreen) {
            layoutParams.width = screenHeight * 9 / 16;
            layoutParams.leftMargin = (screenWidth - layoutParams.width) / 2;
        } else if (layoutMode == 1){
            layoutParams.width = screenWidth;
            layoutParams.leftMargin = 0;
        }
        // Ratios above 1 and exactly 1 each get their own top margin dimension; exactly 0.75 only
        // changes the gravity, and any other ratio keeps the previous top margin and gravity.
        if (aspectRatio > 1.0f) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_16_9_margin_top);
            aspectRatioBinding.setGravity(Gravity.CENTER | Gravity.TOP);
        } else if (aspectRatio == 1.0f) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_1_1_margin_top);
            aspectRatioBinding.setGravity(Gravity.CENTER | Gravity.TOP);
        } else if (aspectRatio == 3.0f / 4) {
            aspectRatioBinding.setGravity(Gravity.CENTER | Gravity.TOP);
        }
        videoView.setLayoutParams(layoutParams);
        aspectRatioBinding.setAspectRatio(aspectRatio);
    }
}
