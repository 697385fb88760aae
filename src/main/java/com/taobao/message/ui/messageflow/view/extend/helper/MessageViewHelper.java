/*
 * Turns touches on a message item view into `BubbleEvent`s and sends them to an
 * `IEventDispatcher`. `initEventListener` installs a touch listener that posts a touch event for
 * each motion event and then feeds a `GestureDetector`. That detector's listener turns confirmed
 * single taps into click events and double taps into double-click events, and a long-click
 * listener posts long presses. Each event carries the view's tag as the message, the view itself
 * and its position tag if present.
 */
package com.taobao.message.ui.messageflow.view.extend.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.HashMap;

import message.taobao.com.message_ui.R;

public class MessageViewHelper {

    private IEventDispatcher eventDispatcher;
    /**
     * These listener instances are shared by every view set up through this helper; the view comes
     * in with each callback.
     */
    private View.OnClickListener mContentClickListener =
            new OnDispatchEventListener(MessageViewConstant.EVENT_BUBBLE_CLICK);

    private View.OnLongClickListener mContentLongClickListener
            = new OnDispatchEventListener(MessageViewConstant.EVENT_BUBBLE_LONG_CLICK);
    private OnDispatchEventListener mContentDoubleClickListener
            = new OnDispatchEventListener(MessageViewConstant.EVENT_BUBBLE_DOUBLE_CLICK);


    public MessageViewHelper(IEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public void initEventListener(View view) {
        //设置消息事件监听器
        GestureDetector gestureDetector = new GestureDetector(view.getContext(), new MessageSimpleOnGestureListener(view));
        // A new touch listener is made for each view, because it holds the gesture detector built
        // for that view.
        view.setOnTouchListener(new OnDispatchEventListener(MessageViewConstant.EVENT_BUBBLE_TOUCH).withGestureDetector(gestureDetector));
        view.setOnLongClickListener(mContentLongClickListener);
    }

    private class OnDispatchEventListener
            implements  View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        private String eventName;
        private GestureDetector gestureDetector;

        public OnDispatchEventListener(String eventName) {
            this.eventName = eventName;
        }

        public OnDispatchEventListener withGestureDetector(GestureDetector gestureDetector) {
            this.gestureDetector = gestureDetector;
            return this;
        }

        /**
         * Sets the event name before posting, so whichever instance is called posts a click.
         */
        @Override
        public void onClick(View v) {
            eventName = MessageViewConstant.EVENT_BUBBLE_CLICK;
            postEvent(v);
        }

        @Override
        public boolean onLongClick(View v) {
            eventName = MessageViewConstant.EVENT_BUBBLE_LONG_CLICK;
            postEvent(v);
            return true;
        }

        public void onDoubleClick(View v) {
            eventName = MessageViewConstant.EVENT_BUBBLE_DOUBLE_CLICK;
            postEvent(v);
        }

        /**
         * Posts a touch event for every motion event, including moves and lifts, before gesture
         * detection; the result comes from the detector, or false when there is none.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            postEvent(v);
            if (gestureDetector != null) {
                return gestureDetector.onTouchEvent(event);
            }
            return false;
        }

        /**
         * The view's plain tag must be null or a `MessageVO`, because it is cast for
         * `event.object`; the position entry is left out when that tag is absent.
         */
        private void postEvent(View touchView) {
            BubbleEvent event = new BubbleEvent<>(eventName);
            event.data = new HashMap<>(4);
            event.data.put(MessageViewConstant.EVENT_PARAM_BUBBLE_VO, touchView.getTag());
            event.data.put(MessageViewConstant.EVENT_PARAM_BUBBLE_VIEW, touchView);

            Object position = touchView.getTag(R.id.message_vo_position_tag);
            if (position != null) {
                event.data.put(MessageViewConstant.EVENT_PARAM_BUBBLE_POSITION, position);
            }

            event.object = (MessageVO) touchView.getTag();

            postEvent(event);


        }

        private void postEvent(BubbleEvent event) {
            eventDispatcher.dispatch(event);
        }
    }

    private class MessageSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        private View mView;

        MessageSimpleOnGestureListener(View view) {
            mView = view;
        }

        /**
         * Returning true tells the detector the double tap was consumed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mContentDoubleClickListener.onDoubleClick(mView);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called only after the detector rules out a double tap, so one tap never produces
            // both a click and a double-click.
            mContentClickListener.onClick(mView);
            return false;
        }
    }


}
