/*
 * Shows or clears an unread marker on a bubble view that a hint supplies, and posts every view
 * change to the main thread. The single instance loads a red circle drawable once, when it is
 * built, so AppContext must already be able to return the application context. handleHint first
 * asks the hint whether to show anything. If so, a Runnable on the main looper reads the bubble
 * id. A positive id puts the red circle at the right of a TextView, or sets the id as the unread
 * count of a CeBubble and shows it. Zero or less removes the drawable or hides the bubble.
 */
package com.taobao.daldafen.hint.handlers;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.IHint;
import com.daldafen.lite.core.hint.R;
import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.qui.cell.CeBubble;

public class BubbleHintHandler {
    private Drawable redCircleDrawable;
    /**
     * Bound to the main looper, so view updates run on the UI thread whichever thread calls
     * handleHint.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private BubbleHintHandler() {
        redCircleDrawable = AppContext.getContext().getResources().getDrawable(R.drawable.red_circle);
    }

    private static class BubbleHandlerHolder {
        /**
         * The holder class is initialised on the first getInstance call, and class initialisation
         * runs once, so concurrent first callers get the same instance.
         */
        private static BubbleHintHandler instance = new BubbleHintHandler();
    }

    public static BubbleHintHandler getInstance() {
        return BubbleHandlerHolder.instance;
    }


    public void handleHint(final IHint hints, final HintEvent event) {
        int eventType = event.getType();
        final IHint.BubbleHint bubbleHint = (IHint.BubbleHint) hints;
        if (bubbleHint.shouldShowBubble(event)) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The id is read when the Runnable runs, not when the event arrives, so it
                    // reflects the hint's state at that later moment.
                    if (bubbleHint.getBubbleId(event) > 0) {
                        if (bubbleHint.createBubbleView() instanceof TextView) {
                            ((TextView) bubbleHint.createBubbleView()).setCompoundDrawablesWithIntrinsicBounds(null, null, redCircleDrawable, null);
                        } else if (bubbleHint.createBubbleView() instanceof CeBubble) {
                            ((CeBubble) bubbleHint.createBubbleView()).setUnreadNum(bubbleHint.getBubbleId(event));
                            ((CeBubble) bubbleHint.createBubbleView()).show();
                        }
                    } else {
                        if (bubbleHint.createBubbleView() instanceof TextView) {
                            ((TextView) bubbleHint.createBubbleView()).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else if (bubbleHint.createBubbleView() instanceof CeBubble) {
                            ((CeBubble) bubbleHint.createBubbleView()).hide();
                        }
                    }
                }
            });
        }
    }
}
