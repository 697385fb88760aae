/*
 * Carries the parameters of the association query call: the API name, the version, the ecode and
 * session flags, and the sellerNick and keywords that the adapter sets.
 */
package com.taobao.message.chatbiz.associationinput.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoCbinteractionAssociationQueryRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.cbinteraction.association.query";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = true;
	public boolean NEED_SESSION = true;
	public String sellerNick = null;
	public String keywords = null;

	public String getAPI_NAME() {
		return API_NAME;
	}
}
