package com.taobao.message.service.base.event.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Empty payload type for the event-submit response; it declares no fields.
 */
public class MtopComTaobaoWirelessAmp2MessageboxEventSubmitResponseData implements IMTOPDataObject {
}
