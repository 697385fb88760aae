/*
 * Payload type for the transform-code reply; it declares no fields, so it holds no values of its
 * own.
 */
package com.taobao.message.business.mtop.compat;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2TransformcodeResponseData implements IMTOPDataObject {
    public MtopComTaobaoWirelessAmp2TransformcodeResponseData() {
        super();
    }
}
