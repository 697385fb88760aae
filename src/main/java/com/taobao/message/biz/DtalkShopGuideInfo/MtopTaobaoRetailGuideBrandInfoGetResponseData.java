/*
 * Payload of the brand info response: a map from string keys to GuideBrandInfo entries, which
 * stays null unless something fills it.
 */
package com.taobao.message.biz.DtalkShopGuideInfo;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoRetailGuideBrandInfoGetResponseData implements IMTOPDataObject {

    public Map<String, GuideBrandInfo> brandInfoList;

}
