/*
 * Hosts the video-editing screen: it feeds the session's project into a compositing player shown
 * on a TextureView, sizes that preview to the screen, and attaches editor modules and plugins. The
 * constructor only stores dependencies, pushes params into CustomManager and creates the module
 * manager; initEditor must run before setAspectRatioMode, because updateLayout uses
 * aspectRatioBinding, which initPlayer creates. The playback methods do nothing until initEditor
 * has created the player, and release closes player, editor and session and resets the shared
 * managers.
 */
package com.taobao.taopai.container.edit;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultVideoSupply;
import com.taobao.taopai.container.edit.module.EditorModuleManagerV2;
import com.taobao.taopai.container.plugin.imp.editPlugin.VECallActivityPlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.VEContainerColorPlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.VEModulePlugin;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.graphics.TextureViewSurfaceHolder;
import com.taobao.taopai.util.MathUtil;

public class BaseEditorContainerV2 {

    protected final SessionClient sessionClient;
    protected final TaopaiParams params;
    protected final EditorModuleManagerV2 moduleManager;
    private final SessionBootstrap bootstrap;
    private final FragmentManager fragmentManager;
    private CompositingPlayerWrap playerWrap;
    private View editView;
    private FrameLayout editContainer;
    protected AspectRatioBinding aspectRatioBinding;
    /**
     * Layout mode read by updateLayout; values 1 and 2 are described at setAspectRatioMode.
     */
    protected int aspectRatioMode = 1;
    private View overlayView;
    private MediaEditorManager editorManager;
    private SurfaceHolder surfaceHolder;
    private Activity activity;
    protected ActivityCallback activityCallback;

    public BaseEditorContainerV2(Activity activity, FragmentManager fragmentManager, @NonNull SessionClient sessionClient, @NonNull TaopaiParams taopaiParams, @NonNull SessionBootstrap bootstrap, ActivityCallback callback) {
        this.activityCallback = callback;
        this.sessionClient = sessionClient;
        this.params = taopaiParams;
        this.bootstrap = bootstrap;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        // Shared CustomManager state set here is undone by reset in release.
        CustomManager.getInstance().setParams(params);
        this.moduleManager = new EditorModuleManagerV2(this.fragmentManager, activity);
    }

    /**
     * 1 == 画面宽度拉伸为屏幕宽度
     * 2 == 按屏幕高度以 9:16 计算宽度并水平居中
     */
    public void setAspectRatioMode(int aspectRatioMode) {
        this.aspectRatioMode = aspectRatioMode;
        updateLayout();
    }

    /**
     * Sizes and positions the preview from the project aspect ratio and screen size. In mode 2 on
     * a 1200x1920 screen the width is 1920*9/16 = 1080 and the left margin (1200-1080)/2 = 60. A
     * mode other than 1 or 2 leaves width and left margin unchanged unless fullScreen applies.
     */
    private void updateLayout() {
        Project project = sessionClient.getProject();
        if (null != surfaceHolder) {
            // The render surface is fixed to the project's pixel size, independent of the view
            // size.
            surfaceHolder.setFixedSize(project.getWidth(), project.getHeight());
        }

        final float aspectRatio = ProjectCompat.getAspectRatio(project);
        final View view = aspectRatioBinding.getView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        // 特定屏幕宽高比下的竖屏画面也按 9:16 布局
        boolean fullScreen = false;
        // Exact float comparison against one specific screen ratio; only a portrait project (ratio
        // below 1) on such a screen is forced into the 9:16 layout.
        if (screenWidth / (float) screenHeight == 0.88709676f && aspectRatio < 1) {
            fullScreen = true;
        }

        if (aspectRatioMode == 2 || fullScreen) {
            // 宽度按屏幕高度的 9:16 计算，并水平居中
            layoutParams.width = screenHeight * 9 / 16;
            layoutParams.leftMargin = (screenWidth - layoutParams.width) / 2;
        } else if (aspectRatioMode == 1) {
            //画面拉伸充满屏幕宽度
            layoutParams.width = screenWidth;
            layoutParams.leftMargin = 0;
        }

        // Landscape and exactly square projects get a top margin from resources and top gravity;
        // ratios near 0.75 and 0.5625 keep whatever top margin was already set; all other ratios
        // are centred with no top margin.
        if (aspectRatio > 1) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_16_9_margin_top);
            aspectRatioBinding.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } else if (aspectRatio == 1) {
            layoutParams.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_1_1_margin_top);
            aspectRatioBinding.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } else if (MathUtil.approxEquals(aspectRatio, 0.75f) || MathUtil.approxEquals(aspectRatio, 0.5625f)) {
            aspectRatioBinding.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } else {
            layoutParams.topMargin = 0;
            aspectRatioBinding.setGravity(Gravity.CENTER);
        }
        view.setLayoutParams(layoutParams);

        aspectRatioBinding.setAspectRatio(aspectRatio);
    }

    /**
     * Marks the session as video editing, then builds the player on the TextureView surface;
     * updateLayout needs surfaceHolder and aspectRatioBinding, so both are created before it runs.
     */
    private void initPlayer() {
        sessionClient.setSubMission(SubMission.VIDEOEDIT);
        final Project project = sessionClient.getProject();
        overlayView = activity.findViewById(R.id.ly_taopai_preview_overlay_container);
        aspectRatioBinding = new AspectRatioBinding(overlayView);

        final TextureView view = (TextureView) activity.findViewById(R.id.taopai_share_surface);
        surfaceHolder = new TextureViewSurfaceHolder(view);
        playerWrap = new CompositingPlayerWrap(bootstrap.createPlayer(sessionClient, surfaceHolder));
        updateLayout();

        playerWrap.getPlayer().setProject(project);
    }

    /**
     * 初始化合成引擎
     */
    public final void initEditor() {
        initPlayer();

        editContainer = (FrameLayout) activity.findViewById(R.id.edit_container);

        final DefaultVideoSupply videoSupply = new DefaultVideoSupply(playerWrap);
        final CompositorContext compositorContext = new CompositorContext();
        compositorContext.setSupply(videoSupply);
        // Layout is recomputed whenever the compositor context invokes its change callback.
        compositorContext.setChangeCallback(() -> updateLayout());

        editorManager = new MediaEditorManager(this.sessionClient, sessionClient.getProject(), compositorContext);

        // Modules are set up and the default hub shown before any plugin is added.
        moduleManager.setup(editorManager, params);
        moduleManager.showDefaultHub();

        // 编辑页界面内container背景
        VEContainerColorPlugin containerPlugin = new VEContainerColorPlugin(editContainer);
        editorManager.addPlugin(containerPlugin);

        VEModulePlugin modulePlugin = new VEModulePlugin(moduleManager);
        editorManager.addPlugin(modulePlugin);

        VECallActivityPlugin callActivityPlugin = new VECallActivityPlugin(activityCallback);
        editorManager.addPlugin(callActivityPlugin);
    }


    /**
     * Player and editor are null-checked, so release works even if initEditor never ran;
     * moduleManager and CustomManager are reset unconditionally.
     */
    public final void release() {
        if (null != playerWrap) {
            playerWrap.getPlayer().close();
        }
        if (null != editorManager) {
            editorManager.release();
        }
        if (null != sessionClient) {
            sessionClient.close();
        }

        activityCallback = null;
        moduleManager.reset();
        CustomManager.getInstance().reset();
    }

    public final View getView() {
        // Inflated on first call and cached; later calls return the same view.
        if (null == editView) {
            editView = LayoutInflater.from(activity).inflate(R.layout.ly_edit_container, null);
        }
        return editView;
    }

    /**
     * 暂停
     */
    public final void pausePlayback() {
        if (null != playerWrap) {
            playerWrap.getPlayer().pause();
        }
    }

    /**
     * 恢复
     */
    public final void resumePlayback() {
        if (null != playerWrap) {
            playerWrap.getPlayer().resume();
        }
    }

    /**
     * 开始播放
     */
    public final void startPlayback() {
        if (null != playerWrap) {
            playerWrap.getPlayer().start();
        }
    }

    /**
     * 停止
     */
    public final void stopPlayback() {
        // Stops by releasing the player rather than pausing it; release separately closes the
        // player afterwards.
        if (null != playerWrap) {
            playerWrap.getPlayer().release();
        }
    }

    /**
     * Hosting-activity actions handed to VECallActivityPlugin in initEditor; release drops the
     * reference.
     */
    public interface ActivityCallback {
        void finish();

        void gotoMergeActivity();

        void openSelectCover();
    }
}
