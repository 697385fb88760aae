/*
 * Contract for hint handlers: every hint reports a hint type, a subtype and a delivery type. Four
 * abstract bases fix getType to a HintType constant and add the hooks for their channel. Bubble
 * hints create a view and choose an id and visibility for each event. Notification hints build a
 * HintNotification, supply a tag and id, and return a HintAction. Float-ball hints take events
 * with no result, and non-UI hints return a HintInfo.
 */
package com.daldafen.lite.core.hint;

import android.view.View;

public interface IHint {
    int getHintType();

    int getHintSubType();

    int getType();

    /**
     * 气泡提醒
     */
    public static abstract class BubbleHint implements IHint {
        @Override
        public int getType() {
            return HintType.BUBBLE;
        }

        public abstract View createBubbleView();

        //获取气泡Id
        public abstract int getBubbleId(HintEvent event);

        //是否显示气泡
        public abstract boolean shouldShowBubble(HintEvent event);
    }

    /**
     * 系统通知栏提醒
     */
    public static abstract class NotificationHint implements IHint {
        @Override
        public int getType() {
            return HintType.NOTIFICATION;
        }

        //构建notification
        public abstract HintNotification buildNotification(HintEvent event);

        //通知栏tag
        public abstract String getNotificationTag(HintEvent event);

        //通知栏Id
        public abstract int getNotificationId(HintEvent event);

        /**
         * 发射系统通知栏事件
         *
         * @param event {@link HintEvent}
         * @return {@link HintAction}
         */
        public abstract HintAction decideAction(HintEvent event);

        /**
         * Empty default, so subclasses override it only when needed; it returns nothing, so any
         * change has to be made on the passed notification object.
         */
        public void customizeNotification(HintEvent event, HintNotification notificationParam) {}

        public static enum HintAction {
            IGNORE,
            CANCEL,
            CANCEL_ALL,
            SHOW
        }
    }

    /**
     * 浮球提醒
     */
    public abstract class FloatBallHint implements IHint {
        @Override
        public int getType() {
            return HintType.FLOAT_BALL;
        }

        //处理浮球事件
        public abstract void handleEvent(HintEvent event);
    }

    /**
     * 非UI类提醒
     */
   public abstract class NonUIHint implements IHint {
        @Override
        public int getType() {
            return HintType.NON_UI;
        }

        /**
         * Inner, non-static class, so a HintInfo can only be created through an instance of the
         * enclosing NonUIHint; both flags start false.
         */
        public class HintInfo {
            public boolean consumed; //是否被提醒消费，其他的提醒在不用处理
            public boolean reloadRequired;//是否需要重新加载
        }

        /**
         * 处理一个非UI事件提醒，所有的非UI事件都需要实现此方法，包括公共事件
         *
         * @param event {@link HintEvent}
         * @return {@link HintInfo}
         */
        public abstract HintInfo handleEvent(HintEvent event);
    }
}
