/*
 * Turns gestures on a message bubble view into BubbleEvent objects handed to the given
 * IEventDispatcher. initEventListener installs a touch listener whose GestureDetector reports
 * confirmed single taps through the click listener and double taps through the double-click
 * listener. It also installs the shared long-press listener. Each event carries the view's
 * MessageVO tag, the view itself and, when tagged, its list position.
 */
package com.taobao.message.chat.component.messageflow;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;

import java.util.HashMap;

public class MessageViewHelper {
    private View.OnClickListener mContentClickListener;
    private View.OnLongClickListener mContentLongClickListener;
    private OnDispatchEventListener mContentDoubleClickListener;
    private IEventDispatcher eventDispatcher;

    public MessageViewHelper(IEventDispatcher eventDispatcher) {
        // Each listener starts with its own event name; the gesture methods below set the name
        // again before posting.
        this.mContentClickListener = new OnDispatchEventListener("MPMMIEventBubbleClicked");
        this.mContentLongClickListener = new OnDispatchEventListener("MPMMIEventBubbleLongPress");
        this.mContentDoubleClickListener = new OnDispatchEventListener("MPMMIEventBubbleDoubleClicked");
        this.eventDispatcher = eventDispatcher;

    }

    /**
     * One class serves click, long-click and touch; the eventName field decides which event is
     * posted, and only the touch instance is given a gesture detector.
     */
    private class OnDispatchEventListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        private String eventName;
        private GestureDetector gestureDetector;

        public OnDispatchEventListener(String eventName) {
            this.eventName = eventName;
        }

        private void postEvent(View view) {
            // The view's tag must be a MessageVO or null, since it is both stored in the data map
            // and cast for event.object.
            BubbleEvent<MessageVO> event = new BubbleEvent(eventName);
            event.data = new HashMap<String, Object>(4);
            event.data.put("MPMMLMessageVO", view.getTag());
            event.data.put("MPMMLSourceBubble", view);
            // The list position is added only when tagged; the second tag is copied into strArg0
            // as text, so an Integer 5 becomes "5".
            Object position = view.getTag(R.id.message_vo_position_tag);
            if (position != null) {
                event.data.put("MPMMLMessagePosition", position);
            }
            position = view.getTag(R.id.message_arg4_position_tag);
            if (position != null) {
                event.strArg0=String.valueOf(position);
            }

            event.object = (MessageVO) view.getTag();
            postEvent(event);
        }

        @Override
        public void onClick(View v) {
            eventName = "MPMMIEventBubbleClicked";
            postEvent(v);
        }

        public void onDoubleClick(View v) {
            eventName = "MPMMIEventBubbleDoubleClicked";
            postEvent(v);
        }

        @Override
        public boolean onLongClick(View v) {
            eventName = "MPMMIEventBubbleLongPress";
            postEvent(v);
            // Returning true tells Android the long press was consumed, so no click follows it.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event, not just a finished gesture, is posted under this instance's name
            // before the detector sees it; returning false when the detector does not consume the
            // event lets the view's own handling, including long press, run.
            postEvent(v);
            return gestureDetector != null && gestureDetector.onTouchEvent(event);
        }

        public OnDispatchEventListener withGestureDetector(GestureDetector gestureDetector) {
            this.gestureDetector = gestureDetector;
            return this;
        }

        private void postEvent(BubbleEvent event) {
            eventDispatcher.dispatch(event);
        }

    }

    public View.OnClickListener getContentClickListener() {
        return mContentClickListener;
    }

    public View.OnLongClickListener getContentLongClickListener() {
        return mContentLongClickListener;

    }

    public OnDispatchEventListener getContentDoubleClickListener() {
        return mContentDoubleClickListener;
    }

    /**
     * 为了支持双击、长按、单击
     *
     * @see GestureDetector.SimpleOnGestureListener
     */
    public void initEventListener(View view) {
        // A new detector and touch listener are built on each call, while the long-press listener
        // is the shared one from the constructor.
        GestureDetector gestureDetector = new GestureDetector(view.getContext(), new MessageSimpleOnGestureListener(view));
        view.setOnTouchListener(new OnDispatchEventListener("MPMMIEventBubbleTouched").withGestureDetector(gestureDetector));
        view.setOnLongClickListener(mContentLongClickListener);
    }

    /**
     * 消息双击、长按，单击
     */
    private class MessageSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private View mView;

        MessageSimpleOnGestureListener(View view) {
            mView = view;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the detector has ruled out a second tap, so a double tap never also
            // posts a click.
            mContentClickListener.onClick(mView);
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true marks the second tap's down event as handled, which makes the touch
            // listener report it as consumed.
            mContentDoubleClickListener.onDoubleClick(mView);
            return true;
        }
    }
}
