/*
 * Dynamic item figures, with sell and comment counts kept as strings, plus a success flag.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailItem implements IMTOPDataObject {
    public String itemId;
    public boolean success;
    public String sellCount;
    public String commentCount;

    public DynamicDetailItem() {
    }
}
