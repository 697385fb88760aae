/*
 * Single-method callback that receives a ContactAccount result.
 */
package com.alibaba.ariver.commonability.device.jsapi.phone.contact;

public interface ContactPickerCallback {

    void onAccountReturned(ContactAccount contactAccount);

}
