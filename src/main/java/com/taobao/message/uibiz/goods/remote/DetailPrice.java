/*
 * Holds a price text and its title as a plain MTOP data object.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailPrice implements IMTOPDataObject {
    public String priceText;
    public String priceTitle;

    public DetailPrice() {

    }
}
