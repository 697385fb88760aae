/*
 * Holds the routing result; the getter is named getResult and the setter setModule, but both work
 * on the same ReturnResult field.
 */
package com.daldafen.lite.module.forwarding.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ForwardResponseData implements IMTOPDataObject, Serializable {
    private ReturnResult module;

    public ReturnResult getResult(){
        return module;
    }
    public void setModule(ReturnResult module) {
        this.module = module;
    }
}
