/*
 * Bundles the dynamic item, price and consumer-protection parts behind getters and setters. Each
 * part starts null, so callers must null-check every getter result before reading from it.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailValue implements IMTOPDataObject {
    /**
     * These fields are private with accessors, unlike the public fields of the other data objects
     * they hold.
     */
    private DynamicDetailItem item = null;
    private DynamicDetailPrice price = null;
    private DynamicDetailConsumerProtection consumerProtection = null;

    public DynamicDetailItem getItem() {
        return item;
    }

    public void setItem(DynamicDetailItem item) {
        this.item = item;
    }

    public DynamicDetailPrice getPrice() {
        return price;
    }

    public void setPrice(DynamicDetailPrice price) {
        this.price = price;
    }

    public DynamicDetailConsumerProtection getConsumerProtection() {
        return consumerProtection;
    }

    public void setConsumerProtection(DynamicDetailConsumerProtection consumerProtection) {
        this.consumerProtection = consumerProtection;
    }

}
