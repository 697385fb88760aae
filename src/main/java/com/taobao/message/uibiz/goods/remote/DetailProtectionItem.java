/*
 * One consumer-protection entry with a type, service id, title and description, as an MTOP data
 * object.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailProtectionItem implements IMTOPDataObject {
    public String type;
    public String serviceId;
    public String title;
    public String desc;
    public DetailProtectionItem() {
    }
}
