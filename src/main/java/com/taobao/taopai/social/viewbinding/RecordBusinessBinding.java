/*
 * Binds the recording screen's side controls: the filter, sticker, music and goods buttons, plus a
 * side slot whose content comes from a capture tool customizer. The constructor wires the views
 * and managers once. After that, clicks open panels, start music selection or forward actions
 * through the RecordActionCallback, which also gets touch-enable updates while a panel is open.
 * The host routes onActivityResult, mode changes and record state changes here, and calls release
 * at the end. A track picked on the selection screen comes back through request code 5 and is
 * applied in a dialog that writes it into the project.
 */
package com.taobao.taopai.social.viewbinding;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.module.capture.PasterManager;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.EntranceDescriptor;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.dom.v1.AudioTrack;

public class RecordBusinessBinding extends BasicViewBinding implements View.OnClickListener {
    private final TaopaiParams params;
    private final Project project;
    private final FilterManager filterManager;
    private TextView filterTextView;

    private FrameLayout goodsLayout;
    private ImageView goodsImageView;
    private TextView goodsCountView;
    private RecorderModel recorderModel;

    private final BeautyFilterManager beautyFilterManager;

    private final FaceTemplateManager faceTemplateManager;
    private TextView addMusicView;
    private TextView addPasterView;
    private RecordActionCallback actionCallback;
    private PasterManager pasterManager;
    private RelativeLayout sideEntranceLayout; // 这个layout为包裹所有side entrance view的容器，无其他作用
    /**
     * One LayoutParams instance, wrap content and aligned to the parent's bottom, shared by every
     * entrance view added to the side slot.
     */
    private RelativeLayout.LayoutParams buttonLayoutParams;
    private MediaCaptureToolCustomizer toolCustomizer;
    /**
     * These hold the last customizer entrances that support video and picture mode. Both stay null
     * when no customizer is loaded or no entrance matches.
     */
    private EntranceDescriptor videoEntrance;
    private EntranceDescriptor picEntrance;
    private LayoutInflater layoutInflater;
    private Handler handler;
    /**
     * The entrance now shown in the side slot, compared by identity in switchEntrance so that
     * re-selecting it skips the rebuild.
     */
    private EntranceDescriptor currentEntrance;


    public RecordBusinessBinding(View rootView,
                                 TaopaiParams params,
                                 Project project,
                                 RecorderModel recorderModel,
                                 CameraClient cameraClient,
                                 RecordActionCallback actionCallback,
                                 FilterManager filterManager,
                                 FaceTemplateManager faceTemplateManager,
                                 BeautyFilterManager beautyFilterManager) {
        super(rootView.getContext(), rootView);
        this.params = params;
        this.filterManager = filterManager;
        this.project = project;
        this.recorderModel = recorderModel;
        this.actionCallback = actionCallback;
        this.faceTemplateManager = faceTemplateManager;
        this.beautyFilterManager = beautyFilterManager;
        this.layoutInflater = LayoutInflater.from(rootView.getContext());
        // Main-looper handler used to post the delayed goods count update in showGoodsResult.
        this.handler = new Handler(Looper.getMainLooper());

        // loadCustomizer runs first. initViews must come before the init calls, because they set
        // visibility on views it looks up, and those views would still be null otherwise.
        loadCustomizer();
        initViews();
        initBeautyFilter();
        initPasterEntry();
        initMusicEntry();
    }


    /**
     * Tells the container whether the preview takes touches. It sends false when the filter or
     * sticker panel opens, and true from their dismiss listeners. Nothing is sent when no callback
     * was given.
     */
    private void sendTouchEnableState(boolean state) {
        if (actionCallback != null) {
            ArrayMap<String, Object> args = new ArrayMap<>();
            args.put("state", "record_state_touch_enable");
            args.put("data", state);
            actionCallback.onAction("record_action_update_state", args);
        }
    }

    private void loadCustomizer() {
        // Customizer slot 1 is used only if it is a MediaCaptureToolCustomizer. Otherwise
        // onModeChanged returns early and this class never fills the side slot.
        TaopaiCustomizer taopaiCustomizer = CustomManager.getInstance().getCustomizer(1);
        if (taopaiCustomizer instanceof MediaCaptureToolCustomizer) {
            this.toolCustomizer = (MediaCaptureToolCustomizer) taopaiCustomizer;
        }
        if (toolCustomizer == null) {
            return;
        }
        // mode 0: video, mode 1: picture
        for (EntranceDescriptor entranceDescriptor : toolCustomizer.getEntrances()) {
            // An entrance may support both modes. Each match overwrites the field, so the last
            // matching entrance in the list wins for each mode.
            if (entranceDescriptor.supportsMode(0)) {
                videoEntrance = entranceDescriptor;
            }
            if (entranceDescriptor.supportsMode(1)) {
                picEntrance = entranceDescriptor;
            }
            entranceDescriptor.supportsMode(3);
            entranceDescriptor.supportsMode(2);
        }

    }

    private void chooseMusic() {
        AudioTrack track = ProjectCompat.getRecorderAudioTrack(project);
        // If ProjectCompat.isOriginalAudio reports true for the recorder's track, the edit dialog
        // opens directly on that track. Otherwise the selection screen starts, and its result
        // comes back through onActivityResult.
        if (ProjectCompat.isOriginalAudio(track)) {
            applyMusic(ProjectCompat.toMusicInfo(track));
        } else {
            Intent musicIntent = new Intent(getContext(), TPSelectMusicActivity.class);
            musicIntent.putExtra("taopai_enter_param", params);
            // Request code 5 must match the check in onActivityResult, or the chosen music is
            // never applied.
            getActivity().startActivityForResult(musicIntent, 5);
        }
    }

    private void initBeautyFilter() {
        setFilterEntryVisible(params.hasRecordFilterEntry());

        // Beauty and face shape data from the template manager go to the recorder, with face
        // effects and beauty switched on as the construction-time default.
        BeautyData beautyData = faceTemplateManager.getBeautyData();
        ShapeData shapeData = faceTemplateManager.getCurrentShapeData();
        recorderModel.setFaceBeautifier(beautyData);  // 美颜
        recorderModel.setFaceEffectEnabled(true);//人脸贴纸
        recorderModel.setFaceShape(shapeData); //  瘦脸
        recorderModel.setBeautyEnabled(true);

        // 初始化滤镜选择界面
        findViewById2(R.id.pane_filter);
        // Closing the beauty/filter panel turns touch back on, which pairs with the disable sent
        // when onClick opens it.
        beautyFilterManager.setDismissListener(() -> sendTouchEnableState(true));
    }

    private void initMusicEntry() {
        setMusicVisible(!params.recordMusicOff);
    }

    private void initPasterEntry() {
        // Setting pasterEntryOff only hides the sticker button; the PasterManager below is still
        // created.
        final boolean pasterEntry = !params.pasterEntryOff;
        setPasterVisible(pasterEntry);
        //各个面板界面
        View panes = findViewById2(R.id.pane_sticker);
        // Needs recorderModel's sticker catalog to exist at construction time.
        pasterManager = new PasterManager(panes, recorderModel.getCatalogNavigation(), this.params);
        pasterManager.setDismissListener(() -> sendTouchEnableState(true));
    }

    private void initViews() {
        this.buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.sideEntranceLayout = findViewById2(R.id.ly_btn_side_entrance);
        filterTextView = findViewById2(R.id.taopai_recorder_filter_text);

        addMusicView = findViewById2(R.id.img_add_music);
        addPasterView = findViewById2(R.id.img_add_paster);

        goodsLayout = findViewById2(R.id.taopai_social_goods_layout);
        goodsImageView = findViewById2(R.id.taopai_social_goods_imageview);
        goodsCountView = findViewById2(R.id.onion_goods_count);
        Resources resources = getContext().getResources();
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCornerRadiusResource(resources, R.dimen.taopai_item_filter_corner_radius);
        builder.setFadeIn(true);
        ImageOptions options = builder.build();
        // The goods thumbnail loads with the filter item corner radius and a fade-in.
        ImageSupport.setImageOptions(goodsImageView, options);
        //添加监听器
        filterTextView.setOnClickListener(this);
        addPasterView.setOnClickListener(this);

        addMusicView.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);

    }

    public void setFilterEntryVisible(boolean visible) {
        setViewVisible(filterTextView, visible);
    }

    public void setGoodsVisible(boolean visible) {
        setViewVisible(goodsLayout, visible);
    }

    public void setMusicVisible(boolean show) {
        setViewVisible(addMusicView, show);
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id. Filter and sticker open panels and turn touch off until they are
        // dismissed; music leaves the touch state alone; goods asks the container to add the
        // goods_weex container.
        int id = view.getId();

        if (id == R.id.taopai_recorder_filter_text) {// 点击切换美颜与滤镜面板
            beautyFilterManager.show();
            sendTouchEnableState(false);
            SocialRecordTracker.trackRecordFilterEntry(params);
        } else if (id == R.id.img_add_paster) {
            pasterManager.showWindow();
            sendTouchEnableState(false);

        } else if (id == R.id.img_add_music) {
            chooseMusic();
            SocialRecordTracker.trackRecordMusic(params);
        } else if (id == R.id.taopai_social_goods_layout) {//点击商品按钮，跳入选择商品照片界面
            if (actionCallback != null) {
                actionCallback.onAction("record_action_addcontainer", "goods_weex");
            }
            SocialRecordTracker.trackToolItem(params);
        }

    }

    /**
     * The recorder's music is muted while the dialog is up. The callback writes the chosen track,
     * with its trim in/out and composition duration, into the project and then unmutes.
     */
    private void applyMusic(MusicInfo info) {
        TPMusicDialogFragment musicEditFragment = new TPMusicDialogFragment();
        musicEditFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "tp");
        recorderModel.setMusicMuted(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO, info);
        musicEditFragment.setArguments(bundle);
        musicEditFragment.registerTpMusicFragment((musicInfo, matchType, trimIn, trimOut, compositionDuration) -> {
            ProjectCompat.setMusicTrack(project, musicInfo, trimIn, trimOut, compositionDuration);
            recorderModel.setMusicMuted(false);
        });

    }

    public FilterManager getFilterManager() {
        return filterManager;
    }


    public void setPasterVisible(boolean pasterEntry) {
        setViewVisible(addPasterView, pasterEntry);
    }


    public void setOnionPoseVisible(boolean aBoolean) {
        // Only the onionPose entrance is toggled, and only while it is the current one. The
        // pose-shown event is tracked whenever the flag is true, even if no view changed.
        if (toolCustomizer != null && currentEntrance != null && "onionPose".equals(currentEntrance.entranceId)) {
            View entranceView = toolCustomizer.getEntranceView(currentEntrance, layoutInflater);
            entranceView.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        }
        if (aBoolean) {
            SocialRecordTracker.trackShowPose(params);
        }
    }

    /**
     * The constructor always sets pasterManager, so release can be called on any fully constructed
     * binding.
     */
    public void release() {
        layoutInflater = null;
        pasterManager.release();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, null data and request codes other than the music one started in
        // chooseMusic are ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                applyMusic(TPSelectMusicActivity.getSelectedMusic(data));
                RecordPageTracker.INSTANCE.trackMusicEdit(params);
            }
        }
    }


    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only capture start is handled, and it hides the side slot; setSideEntranceVisible shows it
     * again. Every other state is ignored.
     */
    public final void onRecordStateChange(String state, Object data) {
        switch (state) {
            case "record_state_cap_start":
                sideEntranceLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    public final void setSideEntranceVisible(boolean visible) {
        sideEntranceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showGoodsResult(String result, int goodNum) {
        ImageSupport.setImage(goodsImageView, result);
        goodsImageView.setBackgroundResource(R.drawable.shape_background_selectgoods);
        goodsCountView.setVisibility(View.GONE);
        // The keyframes 0.7, 1, 0.8, 1, 0.9, 1 give a bounce that shrinks and settles at full size
        // over 750 ms.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1f, 0.8f, 1.0f, 0.9f, 1.0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1f, 0.8f, 1.0f, 0.9f, 1.0f);
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(holder1, holder2);
        // Both scale values are read from the same animator frame and applied to the image by
        // hand.
        valueAnimator.addUpdateListener(animation -> {
            float x = (float) animation.getAnimatedValue("scaleX");
            float y = (float) animation.getAnimatedValue("scaleY");
            goodsImageView.setScaleX(x);
            goodsImageView.setScaleY(y);
        });
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(750);
        valueAnimator.setTarget(goodsImageView);

        // The count reappears after the same 750 ms as the animation, so it shows as the bounce
        // ends. The text is set on the main looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goodsCountView.setText(String.valueOf(goodNum));
                goodsCountView.setVisibility(View.VISIBLE);
            }
        }, 750);
        valueAnimator.start();
    }

    public final void onModeChanged(String action) {
        if (toolCustomizer == null) {
            return;
        }
        // Every action goes to the customizer first. Only the picture and video mode actions also
        // swap the side entrance; other actions leave it as is.
        toolCustomizer.handleAction(action);
        if ("record_mode_pic".equals(action)) {
            switchEntrance(picEntrance);
        } else if ("record_mode_video".equals(action)) {
            switchEntrance(videoEntrance);
        }
    }

    private void switchEntrance(EntranceDescriptor currentEntrance) {
        // Currently shown entrances return early. Because currentEntrance starts null, a mode
        // whose entrance is null never changes the slot until another entrance has been shown.
        if (this.currentEntrance == currentEntrance) {
            return;
        }
        this.currentEntrance = currentEntrance;
        sideEntranceLayout.removeAllViews();
        View entranceView = toolCustomizer.getEntranceView(currentEntrance, layoutInflater);
        if (entranceView != null) {
            entranceView.setVisibility(View.VISIBLE);
            // A view can have only one parent, so a view the customizer returns already attached
            // elsewhere is detached first. If its parent is not a ViewGroup, the view is not
            // added.
            ViewParent parent = entranceView.getParent();
            if (parent == null) {
                sideEntranceLayout.addView(entranceView, buttonLayoutParams);
            } else if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(entranceView);
                sideEntranceLayout.addView(entranceView, buttonLayoutParams);
            }
        }
    }
}
