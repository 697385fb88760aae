package com.taobao.tao.msgcenter;

/**
 * The argument names of the friend pages (edit a friend's name): the friend's name, user id, phone,
 * photo, how the friend request was accepted, and the page's mode.
 */
public class ContactsConfigureUtils {
    public static final String FRIEND_NAME = "friendName";
    public static final String FRIEND_USERID = "friendUserId";
    public static final String FRIEND_PHONE = "friendPhone";
    public static final String FRIEND_PHOTO = "friendPhoto";
    public static final String ACCEPT_TYPE = "acceptType";
    public static final String TYPE = "type";
}
