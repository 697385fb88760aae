/*
 * Supplies an item-name listener whose getItemName returns null for every message, so it provides
 * no name.
 */
package com.taobao.message.ui.ucenter;

import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.data.MessageVO;

public class TBUnitCenterGetNameLisenter implements IGetItemNameListener {
    @Override
    public String getItemName(MessageVO vo) {

        return null;

    }
}
