package com.taobao.contacts.data.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 通讯录上传接口的返回数据; 调用方只看请求是否成功, 不读其中的字段
 */
public class ComTaobaoMclContactsUploadcontactsResponseData implements IMTOPDataObject {
}
