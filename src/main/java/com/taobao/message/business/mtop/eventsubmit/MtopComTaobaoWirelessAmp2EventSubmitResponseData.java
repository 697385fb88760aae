/*
 * Event-submit payload type with no fields, so it carries no values of its own.
 */
package com.taobao.message.business.mtop.eventsubmit;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2EventSubmitResponseData implements IMTOPDataObject {
}
