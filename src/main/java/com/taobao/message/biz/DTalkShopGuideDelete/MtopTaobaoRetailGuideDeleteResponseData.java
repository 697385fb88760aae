/*
 * Payload type for the guide delete response; it declares no fields.
 */
package com.taobao.message.biz.DTalkShopGuideDelete;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoRetailGuideDeleteResponseData implements IMTOPDataObject {
}
