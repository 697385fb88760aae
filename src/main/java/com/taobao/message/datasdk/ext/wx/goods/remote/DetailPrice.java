/*
 * Data object pairing a price label with its display text, both kept as strings.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailPrice implements IMTOPDataObject {

    public String priceTitle;

    public String priceText;
}
