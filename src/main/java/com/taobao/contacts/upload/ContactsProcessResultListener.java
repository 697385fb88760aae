package com.taobao.contacts.upload;

/**
 * Hears the processing of the read contacts for an account (ContactsMgr.asyncProcess): the
 * comma-joined encoded numbers when it is done.
 */
public interface ContactsProcessResultListener {
    void onFinished(String phoneString);
}
