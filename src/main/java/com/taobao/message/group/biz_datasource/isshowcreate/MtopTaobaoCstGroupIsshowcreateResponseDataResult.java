/*
 * Nested result carrying the create-group url and the show flag reported to callers.
 */
package com.taobao.message.group.biz_datasource.isshowcreate;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoCstGroupIsshowcreateResponseDataResult implements IMTOPDataObject {
    public String url;
    public boolean show;
}
