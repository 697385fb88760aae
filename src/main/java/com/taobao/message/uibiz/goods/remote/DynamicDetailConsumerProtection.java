/*
 * Groups the protection entries in a list, together with a params string, as an MTOP data object.
 */
package com.taobao.message.uibiz.goods.remote;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailConsumerProtection implements IMTOPDataObject {
    public List<DetailProtectionItem> items;
    public String params;

    public DynamicDetailConsumerProtection() {
    }
}
