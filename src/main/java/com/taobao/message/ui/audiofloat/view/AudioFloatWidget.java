/*
 * Draws the voice-recording overlay as two lazily inflated parts: a microphone mask with volume
 * level, icons and hint text, and a separate text tip mask. createView inflates the root layout
 * and finds both ViewStubs, so it must run before any public method, which then inflates a stub on
 * first need. mic and tip each hide the other mask, so at most one is visible after either call.
 * Amplitude and gesture-state updates go to the mask's children, and the rendered state is
 * ignored.
 */
package com.taobao.message.ui.audiofloat.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import io.reactivex.disposables.Disposable;

import message.taobao.com.message_ui.R;

public class AudioFloatWidget extends AudioFloatView{

    private View mView;
    private ViewGroup mVoiceMask;
    private TIconFontTextView mMicIcon;
    private TextView mMicTextView;
    private TIconFontTextView mCancelIcon;
    private MicView mMicVoice;
    private ViewStub mVoiceMaskStub;
    private ViewStub mVoiceTipMaskStub;
    private ViewGroup mVoiceTipMask;
    private TextView mVoiceTipText;

    /**
     * A ViewStub can be inflated only once, so callers reach this only while mVoiceMask is still
     * null.
     */
    private void initVoiceMask(){
        mVoiceMaskStub.inflate();
        mVoiceMask = (ViewGroup) mView.findViewById(R.id.voice_mask);
        mMicVoice = (MicView) mView.findViewById(R.id.voice);
        mMicTextView = (TextView) mView.findViewById(R.id.voice_mask_text);
        mMicIcon = (TIconFontTextView) mView.findViewById(R.id.voice_icon);
        mCancelIcon = (TIconFontTextView) mView.findViewById(R.id.voice_cancel);
    }

    private void initVoiceTipMask(){
        // Same single-inflation rule as the mic mask; guarded by the null check on mVoiceTipMask.
        mVoiceTipMaskStub.inflate();
        mVoiceTipMask = (ViewGroup) mView.findViewById(R.id.voice_tip_mask);
        mVoiceTipText = (TextView) mView.findViewById(R.id.voice_tip);
    }

    /**
     * Converts a raw amplitude to a 0..6 volume level on a log scale.
     */
    private void processVoiceState(int decibel){
        // Caps the input at 32767, the largest 16-bit sample value.
        if (decibel > 32767) {
            decibel = 32767;
        }
        // Integer division happens before log10: 1800 gives 3, then 4.77, then level 4; 32767
        // gives 54, then 17, which MicView clamps to 6. Inputs below 600 give 0, log10 returns
        // negative infinity, the cast yields Integer.MIN_VALUE, and MicView clamps that to 0.
        int logRate = (int) (10 * Math.log10(decibel / 600));
        mMicVoice.updateVolumRate(logRate);
    }

    @Override
    public void gone() {
        if (null != mVoiceMask) {
            mVoiceMask.setVisibility(View.GONE);
        }
        if (null != mVoiceTipMask) {
            mVoiceTipMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void tip(String tip) {
        if (null != mVoiceMask) {
            mVoiceMask.setVisibility(View.GONE);
        }
        if (mVoiceTipMask == null) initVoiceTipMask();
        mVoiceTipMask.setVisibility(View.VISIBLE);
        mVoiceTipText.setText(tip);
        // Each call schedules its own hide of the tip mask 1200 ms later on the UI handler.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVoiceTipMask.setVisibility(View.GONE);
            }
        }, 1200);
    }

    @Override
    public void mic() {
        if (mVoiceTipMask != null) {
            mVoiceTipMask.setVisibility(View.GONE);
        }
        if (mVoiceMask == null)
            initVoiceMask();
        mVoiceMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAmplitude(int amplitude) {
        // Inflating here ensures mMicVoice exists; it does not make the mask visible.
        if (mVoiceMask == null) {
            initVoiceMask();
        }
        processVoiceState(amplitude);
    }

    @Override
    public void updateMicState(AudioFloatState state) {
        if (mVoiceMask == null) {
            initVoiceMask();
        }
        // A null state makes the enum switch throw NullPointerException.
        switch (state){
            case NORMAL_STATE:
                mMicVoice.setVisibility(View.VISIBLE);
                mMicIcon.setVisibility(View.VISIBLE);
                mCancelIcon.setVisibility(View.GONE);
                // Hint reads "slide finger up to cancel sending".
                mMicTextView.setText("手指上滑，取消发送");
                mVoiceMask.setBackgroundResource(R.drawable.shape_voice_mask);
                break;
            case UP_STATE:
                mMicVoice.setVisibility(View.INVISIBLE);
                // Hint reads "release finger to cancel sending", shown with the error background
                // and cancel icon.
                mMicTextView.setText("松开手指，取消发送");
                mVoiceMask.setBackgroundResource(R.drawable.shape_voice_mask_error);
                mCancelIcon.setVisibility(View.VISIBLE);
                mMicIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected View createView(@NonNull RuntimeContext openContext, @NonNull ViewGroup viewGroup) {
        // Returns the cached root on later calls, so stubs and fields are set up only once.
        if (null != mView) return mView;
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        mView = LayoutInflater.from(openContext.getContext()).inflate(R.layout.msg_opensdk_audio_float_widget, null);
        mVoiceMaskStub = (ViewStub) mView.findViewById(R.id.voice_mask_stub);
        mVoiceTipMaskStub = (ViewStub) mView.findViewById(R.id.voice_tip_mask_stub);
        return mView;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void render(View view, @Nullable BaseState baseState) {

    }
}
