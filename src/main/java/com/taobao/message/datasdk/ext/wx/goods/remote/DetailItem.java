/*
 * Plain data object for an item's basic details, with public fields and images held as a string
 * array.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailItem implements IMTOPDataObject {

    public String   itemId;
    public String   title;
    public String   subtitle;
    public String   categoryId;
    public String[] images;
}
