package com.taobao.share.core.globalpop.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 分享回流关系接口的返回数据; 调用方只看请求是否成功, 不读其中的字段
 */
public class MtopComTaobaoRelationSharebackResponseData implements IMTOPDataObject {
}
