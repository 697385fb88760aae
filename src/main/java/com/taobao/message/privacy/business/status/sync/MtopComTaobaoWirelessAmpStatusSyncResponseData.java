/*
 * Carries the three switch values that syncStatus copies into preferences.
 */
package com.taobao.message.privacy.business.status.sync;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpStatusSyncResponseData implements IMTOPDataObject{

    public int im;

    public int market;

    public int notice;
}
