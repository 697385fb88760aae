/*
 * Wraps a DetailPrice with a success flag; price stays null until it is set.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailPrice implements IMTOPDataObject {
    public boolean success;
    public DetailPrice price = null;

    public DynamicDetailPrice() {
    }
}
