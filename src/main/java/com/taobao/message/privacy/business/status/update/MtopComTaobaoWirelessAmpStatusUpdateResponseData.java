/*
 * Holds only a success flag, and updateStatus treats anything other than true as an error.
 */
package com.taobao.message.privacy.business.status.update;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpStatusUpdateResponseData implements IMTOPDataObject{
    /**
     * Defaults to false when unset, which updateStatus reports as an error.
     */
    public boolean result;
}
