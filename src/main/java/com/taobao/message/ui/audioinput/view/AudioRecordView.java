/*
 * Inflates the voice-record button and turns its raw touch events into voice_state_changed bubble
 * events whose intArg0 holds an IAudioRecordView action code. It also redraws the button's
 * background and hint text when the presenter calls setChatAudioBtnStatus. createView must run
 * before setChatAudioBtnStatus, since it assigns the button that method changes.
 */
package com.taobao.message.ui.audioinput.view;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.ui.audioinput.base.IAudioRecordView;
import com.taobao.message.uikit.util.UiUtils;

import io.reactivex.disposables.Disposable;

import message.taobao.com.message_ui.R;

public class AudioRecordView extends BaseReactView<BaseState> implements IAudioRecordView {

    private static final String TAG = "AudioRecordView";
    private View mView;
    private Button voiceButton;

    /**
     * Attaches the touch listener. It is called once per inflation from createView.
     */
    private void setBubbleEvent() {

        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BubbleEvent<Integer> bubbleEvent = new BubbleEvent<>(EVENT_VOICE_STATE_CHANGED);
                // Masking with ACTION_MASK removes the pointer-index bits, so the switch compares
                // only the action code. Actions not listed here dispatch nothing.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        bubbleEvent.intArg0 = ACTION_DOWN;
                        dispatch(bubbleEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves are checked against the button's current width and height on every
                        // event, so dragging back inside switches the dispatched action from
                        // OUTSIDE_MOVE back to INSIDE_MOVE.
                        if (UiUtils.isTouchOutOfRange((int) event.getX(), (int) event.getY(), voiceButton.getWidth(), voiceButton.getHeight(), 0, 20
                        )) {
                            bubbleEvent.intArg0 = ACTION_OUTSIDE_MOVE;
                        } else {
                            bubbleEvent.intArg0 = ACTION_INSIDE_MOVE;
                        }
                        dispatch(bubbleEvent);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release outside the checked range becomes ACTION_CANCEL, so the
                        // presenter cancels the recording instead of stopping it and sending it.
                        if (UiUtils.isTouchOutOfRange((int) event.getX(), (int) event.getY(), voiceButton.getWidth(), voiceButton.getHeight(), 0, 20
                        )) {
                            bubbleEvent.intArg0 = ACTION_CANCEL;
                        } else {
                            bubbleEvent.intArg0 = ACTION_UP;
                        }
                        dispatch(bubbleEvent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // On Xiaomi devices a cancel inside the button is treated as a release
                        try {
                            if (TextUtils.equals(Build.BRAND, "Xiaomi")) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                // The check uses coordinates relative to the view: x must be
                                // between 0 and the button width, and y between 0 and the button
                                // height plus the view's on-screen top. When both hold, UP is
                                // dispatched and the method returns at once, skipping the CANCEL
                                // below.
                                boolean f1 = event.getX() >= 0 && event.getX() <= voiceButton.getWidth();
                                boolean f2 = event.getY() >= 0 && event.getY() <= voiceButton.getHeight() + location[1];
                                if (f1 && f2) {
                                    bubbleEvent.intArg0 = ACTION_UP;
                                    dispatch(bubbleEvent);
                                    return false;
                                }
                            }
                        } catch (Throwable throwable) {
                            MessageLog.e(TAG, throwable);
                        }
                        bubbleEvent.intArg0 = ACTION_CANCEL;
                        dispatch(bubbleEvent);
                        break;
                }
                // Returning false lets the button's own touch handling run as well.
                return false;
            }
        });
    }

    @Override
    protected View createView(@NonNull OpenContext openContext, @NonNull ViewGroup containerView) {
        // The inflated view is cached, so repeated calls return the same instance and never attach
        // a second touch listener.
        if (mView != null) {
            return mView;
        }
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // here.
        mView = LayoutInflater.from(openContext.getContext()).inflate(R.layout.msg_opensdk_input_voice_btn, null);
        voiceButton = (Button) mView.findViewById(R.id.msgcenter_panel_voice_btn);
        setBubbleEvent();
        return mView;
    }

    @Override
    public void setChatAudioBtnStatus(ChatAudioStatusEnum statusEnum) {
        // UNAVAILABLE uses the same pressed background as RECORD and CANCEL, but shows the same
        // hint text as NORMAL.
        switch (statusEnum) {
            case NORMAL:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_record_btn_bg);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.chat_xiaohei_yuyin_hint));
                break;
            case RECORD:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_record_btn_bg_press);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.chat_xiaohei_yuyin_nohint));
                break;
            case UNAVAILABLE:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_record_btn_bg_press);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.chat_xiaohei_yuyin_hint));
                break;
            case CANCEL:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_record_btn_bg_press);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.chat_xiaohei_yuyin_cancelhint));
                break;
        }
    }

    /**
     * The state is ignored; the button's look changes only through setChatAudioBtnStatus.
     */
    @Override
    public void render(View view, @Nullable BaseState baseState) {

    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }
}
