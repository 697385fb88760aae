/*
 * Builds the hold-to-talk voice button and turns its touch gestures into "voice_state_changed"
 * bubble events, with intArg0 carrying a gesture code. setChatAudioBtnStatus restyles the same
 * button from a status passed in. createView inflates the layout once and wires the touch
 * listener, and later calls return the cached view. The button reference set there is shared with
 * setChatAudioBtnStatus, so status updates work only after the view exists; render and onSubscribe
 * do nothing.
 */
package com.taobao.message.chat.component.audioinput.view;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.uikit.util.UiUtils;

import io.reactivex.disposables.Disposable;

public class AudioRecordView extends BaseReactView<BaseState> implements IAudioRecordView{

    private static final String TAG = "AudioRecordView";
    private View mView;
    private Button voiceButton;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup parent) {
        // Returning the cached view keeps a second call from inflating another layout and
        // attaching a second touch listener.
        if(null!=mView){
            return mView;
        }
        // Inflated with a null parent, so the view is not attached here and the caller places it.
        mView = LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.msg_opensdk_input_voice_btn, null);
        voiceButton = (Button) mView.findViewById(R.id.msgcenter_panel_voice_btn);
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A new event is built for each touch callback. intArg0 codes are 0 for press, 4
                // or 3 for a drag in or out of range, 1 or 2 for a release in or out of range, and
                // 2 for a cancel. Range is judged by UiUtils.isTouchOutOfRange with the extra
                // arguments 0 and 20.
                BubbleEvent bubbleEvent  = new BubbleEvent("voice_state_changed");
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        bubbleEvent.intArg0 = 0;
                        dispatch(bubbleEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        {
                            // X and Y are relative to the button and truncated to int. ACTION_UP
                            // uses the same test, so a drag that reported 3 ends with 2 if it is
                            // released at that spot.
                            if (UiUtils.isTouchOutOfRange((int) event.getX(), (int) event.getY(),
                                    voiceButton.getWidth(), voiceButton.getHeight(), 0, 20)) {
                                bubbleEvent.intArg0 = 3;
                            } else {
                                bubbleEvent.intArg0 = 4;
                            }
                            dispatch(bubbleEvent);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        {
                            if (UiUtils.isTouchOutOfRange((int) event.getX(), (int) event.getY(),
                                    voiceButton.getWidth(), voiceButton.getHeight(), 0, 20)) {
                                bubbleEvent.intArg0 = 2;
                            } else {
                                bubbleEvent.intArg0 = 1;
                            }
                            dispatch(bubbleEvent);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // On one device brand, a cancel is reported as a normal release (1) if X
                        // is within the button width and Y is between 0 and the button's screen
                        // top plus its height. The inner break leaves the switch, so the 2 below
                        // is skipped. Any other brand, a position outside those bounds, or a
                        // thrown error falls through to 2.
                        try {
                            if (TextUtils.equals(Build.BRAND, "Xiaomi")) {
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                if (event.getX() >= 0 && event.getX() <= voiceButton.getWidth()
                                        && event.getY() >= 0 && event.getY() <= (location[1] + voiceButton.getHeight())) {
                                    bubbleEvent.intArg0 = 1;
                                    dispatch(bubbleEvent);
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            // Only logged, so a failed check still ends in the fallback dispatch
                            // of 2.
                            MessageLog.e(TAG, e);
                        }

                        bubbleEvent.intArg0 = 2;
                        dispatch(bubbleEvent);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        return mView;
    }

    @Override
    public void render(View view, @Nullable BaseState state) {

    }

    /**
     * Changes only background and text, and relies on createView having set voiceButton. RECORD,
     * UNAVAILABLE and CANCEL share the pressed background and differ only in hint text.
     * UNAVAILABLE reuses NORMAL's record hint.
     */
    @Override
    public void setChatAudioBtnStatus(ChatAudioStatusEnum status) {
        switch (status) {
            case NORMAL:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_input_record_button_bg);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_hint));
                break;
            case RECORD:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_input_record_button_pressed_bg);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_stop_hint));
                break;
            case UNAVAILABLE:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_input_record_button_pressed_bg);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_hint));
                break;
            case CANCEL:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_input_record_button_pressed_bg);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_cancel_hint));
                break;
            default:
                break;
        }
    }
}
