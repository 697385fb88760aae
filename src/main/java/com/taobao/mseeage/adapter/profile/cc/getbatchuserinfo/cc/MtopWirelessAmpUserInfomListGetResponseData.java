/*
 * Models the list response: result holds one entry per profile, with the account id, account type,
 * nick, display name and head image url all kept as strings.
 */
package com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc;

import java.io.Serializable;
import java.util.List;

public class MtopWirelessAmpUserInfomListGetResponseData implements Serializable {

	private static final long serialVersionUID = 6313399253592563128L;

	public List<CCProfileDefaultModel> result;

	public class CCProfileDefaultModel implements Serializable {
		public String targetAccountId;
		public String targetAccountType;
		public String nick;
		public String displayName;
		public String headUrl;
	}
}
