package com.taobao.tao.contacts.share.control;

/**
 * The contacts page's side of ContactsLoginControl: whether it needs a signed-in user, and the
 * call once it may go on.
 */
public interface IContactsLoginControlListener {
    void onLoginControlSuccessed();

    boolean isLoginRequired();
}
