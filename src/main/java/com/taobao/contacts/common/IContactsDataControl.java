package com.taobao.contacts.common;

import android.app.Activity;

/**
 * A screen's source of phone contacts: reads them (asking the user first, with
 * getPhoneContactsWithPermission, when they are to be uploaded for the account).
 */
public interface IContactsDataControl {
    void getPhoneContacts(Activity activity);

    void getPhoneContactsWithPermission(String nick, Activity activity);
}
