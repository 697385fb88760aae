/*
 * Payload of the isshowcreate reply; callers read only the nested data result, never code or
 * message.
 */
package com.taobao.message.group.biz_datasource.isshowcreate;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoCstGroupIsshowcreateResponseData implements IMTOPDataObject {
    public String code;
    public String message;
    public MtopTaobaoCstGroupIsshowcreateResponseDataResult data;
}
