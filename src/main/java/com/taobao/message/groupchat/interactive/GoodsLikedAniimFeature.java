/*
 * Plays a short frame animation in a popup beside the chat input when a message of type 111 is
 * starred. handleEvent picks out EVENT_MESSAGE_STAR_COMM_STAR_CLICK, checks the origin message's
 * type, and calls play with the chat context. play builds an image view from the animation list
 * and, if no popup is held, creates a popup that takes no touches. After the anchor's layout it
 * places the popup right of and above the input edit area, then dismisses it ANIM_TIME later. The
 * InputComponent that supplies the anchor arrives through a subscription set up in
 * componentWillMount.
 */
package com.taobao.message.groupchat.interactive;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@ExportExtension
public class GoodsLikedAniimFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.goodsLikedAnim";
    private static final String TAG = "GoodsLikedAniimFeature";

    /**
     * Delay passed to UIHandler.postDelayed between showing the popup and dismissing it.
     */
    private static final long ANIM_TIME = 520;

    /**
     * Set by the componentWillMount subscription. play dereferences it directly, so it must have
     * arrived before a star click is handled.
     */
    private InputComponent mInputComponent;
    /**
     * While this is non-null, play does not create or show another popup;
     * dismissPopupWindowIfShowing resets it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Keeps the InputComponent subscription made in componentWillMount.
     */
    private Disposable mDisposable;

    /**
     * Clearing the field after dismissing lets the next play build a fresh popup.
     */
    private void dismissPopupWindowIfShowing() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @SuppressLint("CheckResult")
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void play(final Activity activity) {
        final TUrlImageView view = new TUrlImageView(activity);
        view.setVisibility(View.VISIBLE);
        view.setImageResource(R.drawable.mp_animation_list_long);
        final AnimationDrawable anim = (AnimationDrawable)view.getDrawable();
        if (anim.isRunning()) {
            anim.stop();
        }
        if (!anim.isRunning()) {
            anim.run();
        }

        if (mPopupWindow == null) {
            // The last argument makes the popup non-focusable; with touches also off, the overlay
            // leaves input to the chat screen.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setTouchable(false);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // The anchor is the input edit layout inside the input component's view. Without it
            // the popup is created but never shown or scheduled for dismissal.
            View anchorView = mInputComponent.getUIView() == null ? null : mInputComponent.getUIView().findViewById(R.id.msgcenter_panel_input_edit_layout);
            if (anchorView != null) {
                final View finalAnchorView = anchorView;
                // Posting to the anchor runs the placement after pending layout, so
                // getGlobalVisibleRect reports real screen coordinates.
                anchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing())return;
                        Rect rect = new Rect();
                        if (finalAnchorView.getGlobalVisibleRect(rect)) {
                            // A zero right or top edge is treated as not yet placed, and the popup
                            // is not shown. Example: with the edit area's rect at right=900 and
                            // top=1600, and dip2px giving 54 for 18f and 45 for 15f, the popup's
                            // top-left corner goes to (954, 1555).
                            if (rect.right != 0 && rect.top != 0) {
                                int xoff = rect.right + DisplayUtil.dip2px(18f);
                                int yoff = rect.top - DisplayUtil.dip2px(15f);
                                mPopupWindow.showAtLocation(finalAnchorView, Gravity.TOP | Gravity.LEFT, xoff, yoff);
                            }
                        }
                        // The dismissal is scheduled whether or not the popup was shown; the
                        // isFinishing check avoids touching the window of a closing activity.
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.isFinishing()) return;
                                dismissPopupWindowIfShowing();
                            }
                        }, ANIM_TIME);
                    }
                });
            }
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK")) {
            MessageVO messageVO = (MessageVO) event.object;
            if (messageVO != null) {
                if (messageVO.originMessage instanceof Message) {
                    int msgType = ((Message) messageVO.originMessage).getMsgType();
                    // Only this message type plays the animation; other starred messages pass
                    // straight to super.
                    if (msgType == 111) {
                        play(mContext);
                    }
                }
            }
        }
        // Every event, including the star click, also reaches super.handleEvent.
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);

        // Each InputComponent emitted replaces the previous one in mInputComponent, and errors on
        // the stream are only logged.
        mDisposable = observeComponentByClass(InputComponent.class).subscribe(new Consumer<InputComponent>() {
            @Override
            public void accept(InputComponent component) throws Exception {
                mInputComponent = component;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
