/*
 * Text view that auto-links every linkable pattern until a setText call fails, after which
 * auto-linking is off for the failing view and for every view created later. A static status flag
 * shared by all instances starts undefined and becomes allowed on the first init. It switches to
 * not allowed when setText throws or when the static setter is called from elsewhere.
 */
package com.taobao.message.uikit.view;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.taobao.message.kit.util.MessageLog;

public class ClickableTextView extends TextView {
    public static final String APP_MONITOR_TAG_MESSAGE = "messageBox";
    public static final String AUTO_LINK_STATUS_KEY = "autoLinkStatus";
    public static final String AUTO_LINK_STATUS_SEPARATOR = "###";

    public static final int ALLOWED_STATUS = 1;
    public static final int NOT_ALLOWED_STATUS = 0;
    public static final int UNDEFINED_STATUS = -1;
    /**
     * Process-wide and unsynchronized. Each constructor reads it, so a change affects only views
     * created afterwards.
     */
    public static int autoLinkMaskStatus = UNDEFINED_STATUS;

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickableTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (autoLinkMaskStatus == UNDEFINED_STATUS) {
            autoLinkMaskStatus = ALLOWED_STATUS;
        }

        int autoLinkMask = Linkify.ALL;
        if (autoLinkMaskStatus != ALLOWED_STATUS) {
            autoLinkMask = 0;
        }

        setAutoLinkMask(autoLinkMask);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (Exception e) {
            // Auto-linking failed: disable it for all instances and retry as plain text
            setNotAllowedAutoLinkStatus();
            setAutoLinkMask(0);
            super.setText(text);
            MessageLog.e("ClickableTextView", "setText exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Views already built keep their current mask; only views whose init runs after this call
     * start without auto-links.
     */
    public static void setNotAllowedAutoLinkStatus() {
        autoLinkMaskStatus = NOT_ALLOWED_STATUS;
    }
}
