/*
 * Passes a message through unchanged before it is saved, returning null for null input.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.datasdk.im.openpoint.IMCustomDBOperate;
import com.taobao.message.service.inter.message.model.Message;

public class BCCustomDBOperateImpl implements IMCustomDBOperate {
    private String mIdentity;

    public BCCustomDBOperateImpl(String identity){
        mIdentity=identity;
    }
    @Override
    public Message beforeSaveDB(Message message) {
        if(message==null){
            return null;
        }

            return message;
    }
}
