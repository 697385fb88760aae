/*
 * Draws the overlay shown while a voice message is recorded: a mic panel with a volume meter, and
 * a tip panel for short messages. createView inflates one root layout, caches it and keeps two
 * ViewStubs. Each panel is inflated lazily, the first time mic, tip, updateAmplitude or
 * updateMicState needs it. Showing either panel hides the other, and gone hides both. createView
 * must run before any other call, because the lazy inflaters read child views from the cached
 * root.
 */
package com.taobao.message.chat.component.audiofloat.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import io.reactivex.disposables.Disposable;

public class AudioFloatWidget extends AudioFloatView {

    private View mView;
    private ViewStub mVoiceMaskStub;
    private ViewGroup mVoiceMask;
    private MicView mMicVoice;
    private TextView mMicTextView;
    private TIconFontTextView mMicIcon;
    private TIconFontTextView mCancelIcon;

    private ViewStub mVoiceTipMaskStub;
    private ViewGroup mVoiceTipMask;
    private TextView mVoiceTipText;
    public AudioFloatWidget() {
    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup rootView) {
        // Guards against re-inflating, since every stub and panel field refers to a child of this
        // one root.
        if (mView!= null){
            return mView;
        }
        // Inflated with no parent, so it is not attached to rootView here, and rootView itself is
        // not used.
        mView = LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.msg_opensdk_audio_float_widget,null);
        mVoiceMaskStub = mView.findViewById(R.id.voice_mask_stub);
        mVoiceTipMaskStub = mView.findViewById(R.id.voice_tip_mask_stub);
        // Returns the newly inflated view, while a repeat call returns the cached view.
        return mView;
    }

    /**
     * 麦克风快捷键按下时，有浮层
     */
    @Override
    public void mic() {
        // Hides the tip panel first so the two panels are never visible together.
        if (mVoiceTipMask!=null){
            mVoiceTipMask.setVisibility(View.GONE);
        }
        // A ViewStub can be inflated only once; the null check on the panel field keeps
        // initVoiceMask from running a second time.
        if (mVoiceMask==null){
            initVoiceMask();
        }
        mVoiceMask.setVisibility(View.VISIBLE);
    }

    /**
     * 浮层隐藏
     */
    @Override
    public void gone() {
        if (mVoiceMask!=null){
            mVoiceMask.setVisibility(View.GONE);
        }
        if (mVoiceTipMask!=null){
            mVoiceTipMask.setVisibility(View.GONE);
        }
    }

    /**
     * 显示tip，如采集时间太短等
     */
    @Override
    public void tip(String tips) {
        if (mVoiceMask!=null){
            mVoiceMask.setVisibility(View.GONE);
        }
        // The same null-check guard keeps initVoiceTipMask from inflating its stub twice.
        if (mVoiceTipMask==null){
            initVoiceTipMask();
        }
        mVoiceTipMask.setVisibility(View.VISIBLE);
        mVoiceTipText.setText(tips);
        // Hides the tip after 1200 ms through the UI handler. The runnable is never cancelled, so
        // a second tip shown within that window is hidden when the first timer fires.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVoiceTipMask.setVisibility(View.GONE);
            }
        },1200);
    }

    /**
     * 改变震动幅
     */
    @Override
    public void updateAmplitude(int amplitude) {
        // Creates the meter even if amplitude arrives before mic() has shown the panel; this
        // method does not change the panel's visibility.
        if (mVoiceMask==null){
            initVoiceMask();
        }
        processVoiceState(amplitude);
    }

    /**
     * 改变状态
     */
    @Override
    public void updateMicState(AudioFloatState state) {
        if (mVoiceMask==null){
            initVoiceMask();
        }
        // NORMAL_STATE shows the meter and mic icon on the normal background. UP_STATE makes the
        // meter INVISIBLE, so it keeps its space, and swaps in the cancel icon and the error
        // background.
        switch (state) {
            case NORMAL_STATE:
                mMicVoice.setVisibility(View.VISIBLE);
                mMicIcon.setVisibility(View.VISIBLE);
                mCancelIcon.setVisibility(View.GONE);
                mMicTextView.setText(R.string.mp_normal_mic_state_tip);
                mVoiceMask.setBackgroundResource(R.drawable.shape_voice_mask);
                break;
            case UP_STATE:
                mMicVoice.setVisibility(View.INVISIBLE);
                mMicTextView.setText(R.string.mp_cancel_mic_state_tip);
                mVoiceMask.setBackgroundResource(R.drawable.shape_voice_mask_error);
                mCancelIcon.setVisibility(View.VISIBLE);
                mMicIcon.setVisibility(View.GONE);
                break;
        }
    }

    private void initVoiceMask(){
        // Must run only while mVoiceMask is null, because a second inflate of the same stub is not
        // allowed; the callers check this.
        mVoiceMaskStub.inflate();
        mVoiceMask = mView.findViewById(R.id.voice_mask);
        mMicVoice = mView.findViewById(R.id.voice);
        mMicTextView = mView.findViewById(R.id.voice_mask_text);
        mMicIcon = mView.findViewById(R.id.voice_icon);
        mCancelIcon = mView.findViewById(R.id.voice_cancel);
    }

    private void initVoiceTipMask(){
        mVoiceTipMaskStub.inflate();
        mVoiceTipMask = mView.findViewById(R.id.voice_tip_mask);
        mVoiceTipText = mView.findViewById(R.id.voice_tip);
    }

    /**
     * 更改记录的声纹
     */
    private void processVoiceState(int oneLevel) {
        // MicView clamps the level to its drawable range, so any int can be passed here.
        mMicVoice.updateVolumRate(oneLevel);
    }

    /**
     * Both overrides are empty; all drawing comes from the mic, tip, gone and update calls.
     */
    @Override
    public void render(View convertView, @Nullable BaseState data) {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }


}
