/*
 * Binds the capture screen's filter, sticker and music buttons and a side entrance slot to their
 * panels and to the editor session's audio editor. The constructor stores its inputs, creates the
 * beauty filter manager, and then runs setup in a fixed order: entrances, view lookup, then
 * filter, sticker and music visibility. That order matters because the visibility setters need the
 * views found by initViews. Music reaches the edit dialog either directly, when a track is already
 * set, or through a chooser page opened with request code 5, whose result handleActivityResult
 * turns into the same dialog. setRecordMode swaps the side entrance to the picture or video
 * descriptor supplied by the tool customizer.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.capture.PasterManager;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.custom.api.record.descriptor.EntranceDescriptor;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.List;
import java.util.Map;

public class RecordBusinessLayer extends BasicViewLayer implements View.OnClickListener {

    private TextView filterText;
    private TextView musicButton;
    private TextView pasterButton;
    private final BeautyFilterManager beautyManager;
    private final TaopaiParams params;
    private PasterManager pasterManager;
    /**
     * 供普通业务提前定制图片录制按钮或者视频录制按钮
     */
    private RelativeLayout sideEntranceLayout;
    /**
     * Filled in by initEntrances. currentEntrance remembers the descriptor now shown, so that
     * showEntrance can skip a repeated request for the same one.
     */
    private EntranceDescriptor videoEntrance, picEntrance, currentEntrance;
    /**
     * 结合RelativeLayout使用
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Null unless customizer slot 1 is a MediaCaptureToolCustomizer; while it is null,
     * setRecordMode returns at once and no side entrance is ever shown.
     */
    private MediaCaptureToolCustomizer toolCustomizer;
    private LayoutInflater inflater;

    private RecorderModel recorderModel;
    private AudioEditor audioEditor;
    private Fragment fragment;
    private MediaEditorSession editorSession;

    public RecordBusinessLayer(View view, Fragment fragment, TaopaiParams params, RecorderModel recorderModel, MediaEditorSession editorSession) {
        super(view.getContext(), view);

        this.params = params;
        this.recorderModel = recorderModel;
        // recorderModel must be non-null because its beauty config is read here; pane_filter is
        // looked up in the passed root view rather than through findView.
        beautyManager = new BeautyFilterManager(view.findViewById(R.id.pane_filter),
                this.params, recorderModel, recorderModel.getBeautyConfig());

        this.editorSession = editorSession;
        // editorSession must be non-null. The audio editor is fetched once and reused for every
        // music edit.
        audioEditor = editorSession.getAudioEditor();
        this.fragment = fragment;
        inflater = LayoutInflater.from(view.getContext());
        Handler mHandler = new Handler(Looper.getMainLooper());

        // initViews must run before the three entry setups, since they set visibility on buttons
        // it looks up.
        initEntrances();
        initViews();
        initFilterEntry();
        initPaster();
        initMusicEntry();

    }

    private void openMusicDialog(MusicInfo musicInfo) {
        TPMusicDialogFragment musicFragment = new TPMusicDialogFragment();
        musicFragment.show(fragment.getChildFragmentManager(),"tp");
        // Marks the audio editor as editing music while the dialog is open; the callback below
        // clears the flag once the choice is applied.
        audioEditor.setEditingMusic(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO,musicInfo);
        bundle.putSerializable("taopai_enter_param", params);
        musicFragment.setArguments(bundle);
        // The callback sets the music even when it is null, applies the in, out and scroll range
        // only when both the music and its attributes exist, and then ends the editing state.
        musicFragment.registerTpMusicFragment((music, changer) -> {
            audioEditor.setMusic(music);
            if (music != null) {
                MusicInfo.MusicAttr musicAttr = music.musicAttr;
                if (musicAttr != null){
                    audioEditor.setMusicRange(musicAttr.in,
                            musicAttr.out,musicAttr.scroll);
                }
            }
            audioEditor.setEditingMusic(false);
        });
    }


    private void initEntrances() {
        // Only customizer slot 1 is queried; any other type there leaves toolCustomizer null and
        // no entrances are recorded.
        TaopaiCustomizer customer = CustomManager.getInstance().getCustomizer(1);
        if (customer instanceof MediaCaptureToolCustomizer) {
            toolCustomizer = (MediaCaptureToolCustomizer) customer;
        }
        if (toolCustomizer == null) {
            return;
        }
        List<EntranceDescriptor> entrances = toolCustomizer.getEntrances();
        // When several descriptors support the same mode, the last one in the list wins; mode 0
        // fills videoEntrance and mode 1 fills picEntrance.
        for (EntranceDescriptor entrance : entrances) {
            if (entrance.supportsMode(0)) {
                videoEntrance = entrance;
            }
            if (entrance.supportsMode(1)) {
                picEntrance = entrance;
            }
            entrance.supportsMode(3);
            entrance.supportsMode(2);
        }
    }

    /**
     * 音乐添加
     */
    private void chooseMusic() {
        // A track that is already chosen goes straight to the edit dialog. Otherwise the chooser
        // page opens with request code 5, which handleActivityResult checks for.
        MusicInfo musicInfo = audioEditor.getMusic();
        if (musicInfo != null){
            openMusicDialog(musicInfo);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("taopai_enter_param", params);
        TPControllerInstance
                .getInstance(getActivity())
                .nextTo(fragment, PageUrlConstants.MUSIC_CHOOSE_URL, bundle, 5, "musicChoose");
    }


    private void initFilterEntry() {
        if (params.hasRecordFilterEntry()) {
            setFilterVisible(true);
        } else {
            setFilterVisible(false);
        }
        //滤镜面板回调时恢复预览触摸
        beautyManager.setOnDismissListener(() -> notifyTouchEnabled(true));
    }

    private void initMusicEntry() {
        setMusicVisible(!params.recordMusicOff);
    }

    private void initPaster() {
        // Visibility is set before the manager is built; the manager reads its sticker data from
        // the recorder model.
        setPasterVisible(!params.pasterEntryOff);
        View pasterLayout = findView(R.id.pane_sticker);
        pasterManager = new PasterManager(pasterLayout,
                recorderModel.getPasterData(), params);
        //贴纸面板回调时恢复预览触摸
        pasterManager.setOnDismissListener(() -> notifyTouchEnabled(true));
    }

    private void initViews() {
        // One shared LayoutParams aligns whichever entrance view is added to the bottom of the
        // side slot.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sideEntranceLayout = (RelativeLayout) findView(R.id.ly_btn_side_entrance);
        filterText = (TextView) findView(R.id.taopai_recorder_filter_text);
        musicButton = (TextView) findView(R.id.img_add_music);
        pasterButton = (TextView) findView(R.id.img_add_paster);
        filterText.setOnClickListener(this);
        pasterButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
    }


    public void setFilterVisible(boolean visible) {
        setViewVisible(filterText, visible);
    }

    public void setMusicVisible(boolean visible) {
        setViewVisible(musicButton, visible);
    }

    public void release() {
        // Releases only the sticker manager. After this, showEntrance would pass a null inflater
        // to createEntranceView.
        inflater = null;
        pasterManager.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Filter and sticker open their panels in place, while music may leave for the chooser
        // page; only the filter and music clicks are tracked.
        if (id == R.id.taopai_recorder_filter_text) { // 滤镜
            beautyManager.showPanel();
            notifyTouchEnabled(false);
            SocialRecordTracker.trackFilterClick(params);
        } else if (id == R.id.img_add_paster) { // 贴纸
            pasterManager.showPanel();
            notifyTouchEnabled(false);
        } else if (id == R.id.img_add_music) { // 音乐
            chooseMusic();
            SocialRecordTracker.trackMusicClick(params);
        }
    }

    private void notifyTouchEnabled(boolean enabled) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("state", "record_state_touch_enable");
        map.put("data", enabled);
    }

    public final void onCaptureStateChanged(String state) {
        // Only record_cap_start is handled, hiding the side entrance once capture begins; every
        // other state is ignored.
        switch (state) {
            case "record_cap_start":
                setSideEntranceVisible(false);
                break;
        }
    }

    public void setPasterVisible(boolean visible) {
        setViewVisible(pasterButton, visible);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored even when they are OK; only RESULT_OK together with
        // request code 5 is treated as a chosen track.
        if (null == data) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            // The selected track opens the same edit dialog used by the already-chosen path in
            // chooseMusic.
            MusicInfo musicInfo = TPSelectMusicActivity.getSelectedMusic(data);
            openMusicDialog(musicInfo);
            RecordPageTracker.INSTANCE.onMusicSelected(params);
        }
    }

    private void setViewVisible(View v, boolean visible) {
        // GONE rather than INVISIBLE, so hidden buttons take up no layout space.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setSideEntranceVisible(boolean visible) {
        sideEntranceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setRecordMode(String recordMode) {
        if (toolCustomizer == null) {
            return;
        }
        // The mode is passed to the customizer before the entrance is swapped; any mode other than
        // the two known strings changes no entrance.
        toolCustomizer.setMode(recordMode);
        if ("record_mode_pic".equals(recordMode)) {
            showEntrance(picEntrance);
        } else if ("record_mode_video".equals(recordMode)) {
            showEntrance(videoEntrance);
        }
    }

    private void showEntrance(EntranceDescriptor value) {
        // Compares references, so switching between modes that map to the same descriptor, or
        // asking for null twice, does no view work.
        if (currentEntrance == value) {
            return;
        }
        currentEntrance = value;
        // Cleared before the new view is created, so a null descriptor or a null view leaves the
        // slot empty.
        sideEntranceLayout.removeAllViews(); //移除所有View, 不复用
        View v = toolCustomizer.createEntranceView(value, inflater);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            // A view still attached elsewhere is detached first, because adding a child that
            // already has a parent throws IllegalStateException; if that parent is not a
            // ViewGroup, the view is not added.
            ViewParent parent = v.getParent();
            if (parent != null) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(v);
                    sideEntranceLayout.addView(v, layoutParams);
                }
            } else {
                sideEntranceLayout.addView(v, layoutParams);
            }
        }
    }
}
