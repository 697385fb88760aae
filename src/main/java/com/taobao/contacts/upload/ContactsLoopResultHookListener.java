package com.taobao.contacts.upload;

import com.taobao.contacts.data.member.ContactRawMember;

/**
 * Gets each row of a read of the phone's contacts: the row, how many rows there are, its position,
 * and whether the read was cancelled.
 */
public interface ContactsLoopResultHookListener {
    void onLoopResult(ContactRawMember contact, int count, int scanCount, boolean canceled);
}
