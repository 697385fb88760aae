package com.taobao.contacts.common;

import com.taobao.contacts.data.member.ContactRawMember;

import java.util.ArrayList;

/**
 * Told when a read of the phone's contacts is over, with the rows read.
 */
public interface GetContactsListener {
    void onGetContactsFinish(ArrayList<ContactRawMember> contacts);
}
