/*
 * Carries the ReturnResult payload in the field module.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GroupHeaderResponseData implements IMTOPDataObject, Serializable {

    //返回结果
    private ReturnResult module;

    /**
     * Reads the value stored by setModule, despite the differing name; null before that setter
     * runs.
     */
    public ReturnResult getResult() {
        return module;
    }

    public void setModule(ReturnResult result) {
        this.module = result;
    }

}
