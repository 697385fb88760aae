/*
 * Plain data holder with public mutable fields and no behaviour; each field keeps its Java
 * default, 0 or null, until set.
 */
package com.taobao.message.contactlist;

public class AmpPossibleUser {
	public long lastShareTime;
	public String snsNick;
	public int pintuanCount;
	public String taoYouNick;
	public int shareChannel;
	public int shareCount;
	public String uicNick;
	public String shareUserNick;
	public String shareUserHeadPicUrl;
	public String shareUserId;
	public String phoneNum;
}
