package com.daldafen.lite.core.hint;

/**
 * 提醒类型
 */
public interface HintType {
    /**
     * @see {@link IHint.BubbleHint}
     */
    int BUBBLE = 0;
    /**
     * @see {@link IHint.NotificationHint}
     */
    int NOTIFICATION = 1;
    /**
     * tab hint
     */
    int TAB = 2;
    /**
     *
     * @see {@link IHint.FloatBallHint}
     */
    int FLOAT_BALL = 3;
    /**
     *
     * @see {@link IHint.NonUIHint}
     */
    int NON_UI = 4;
}
