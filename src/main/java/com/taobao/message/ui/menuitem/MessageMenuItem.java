/*
 * Defines integer ids for message menu actions and for actions on spans inside a message, plus a
 * plain holder that pairs one id with a name.
 */
package com.taobao.message.ui.menuitem;

public class MessageMenuItem {

    /**
     * copy
     */
    public static final int MENU_COPY = 0;


    public static final int MENU_ADD_EXEPRESSION = 1;

    /**
     * withdraw
     */
    public static final int MENU_WITHDRAW = 2;

    /**
     * resend
     */
    public static final int MENU_RESEND = 3;
    /**
     * showtime
     */
    public static final int MENU_SHOW_MESSAGE_TIME = 4;
    /**
     * hidetime
     */
    public static final int MENU_HIDE_MESSAGE_TIME = 5;

    /**
     * delete
     */
    public static final int MENU_DELETE_MESSAGE = 6;

    /**
     * forward
     */
    public static final int MENU_FORWARD_MESSAGE = 7;

    /**
     * quote
     */
    public static final int MENU_QUOTE_MESSAGE = 8;


    /**
     * The span ids form a separate series starting at 7, and the message ids above also use 7 and
     * 8.
     */
    public static final int MENU_SPAN_COPY = 7;

    public static final int MENU_SPAN_DIAL = 8;

    public static final int MENU_SPAN_SAVE_PHONE = 9;

    public static final int MENU_SPAN_SEND_MAIL = 10;

    public static final int MENU_SPAN_SEND_SMS = 11;

    /**
     * No remind again
     */
    public static final int MENU_NO_REMIND_AGAIN_MESSAGE_MESSAGE = 12;



    public String itemName;

    /**
     * Expected to hold one of the MENU_ constants above, but nothing here checks that.
     */
    public int itemId;
}
