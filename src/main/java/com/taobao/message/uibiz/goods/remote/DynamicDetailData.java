package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One entry of an item detail's apiStack: its name and the dynamic detail as a JSON string
 * (read as DynamicDetailValue).
 */
public class DynamicDetailData implements IMTOPDataObject {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
