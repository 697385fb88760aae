/*
 * Holds the basic item description from a detail response as an MTOP data object with public
 * fields.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailItem implements IMTOPDataObject {
    public String title;
    public String subtitle;
    public String categoryId;
    public String[] images;
    public String itemId;
    public DetailItem() {
    }
}
