/*
 * Data object for one protection entry, holding a type, title, description and service id, all as
 * strings.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailProtectionItem implements IMTOPDataObject {

    public String type;
    public String title;
    public String desc;

    public String serviceId;
}
