package com.taobao.contacts.module;

import com.taobao.contacts.data.member.ContactMember;

import java.util.ArrayList;

/**
 * Hears a read of the phone's contacts: started, each full chunk of rows, the whole list, and the
 * numbers whose tao flags are then asked for (onFinished).
 */
public interface PhoneContactsResultListener {
    void onStarted();

    void onFailed();

    void onCanceled();

    void onSuccessed(ArrayList<ContactMember> contactsList);

    void onPartialFinished(ArrayList<ContactMember> contactsList);

    void onFinished(String phoneString);
}
