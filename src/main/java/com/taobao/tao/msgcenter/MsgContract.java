package com.taobao.tao.msgcenter;

import android.net.Uri;

/**
 * The message centre's content provider contract: its authority and the friend table (columns
 * DISPLAY_NAME, HEAD_IMG, USER_ID, PHONE_NUM, SPELLS, ACCOUNT, UNIQUE_ID; a friend's row is
 * CONTENT_URI/USER_ID).
 */
public final class MsgContract {

    public static final String AUTHORITY = "com.taobao.tao.msgcenter";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    private MsgContract() {
    }

    public static final class Friend {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "friend");

        private Friend() {
        }
    }
}
