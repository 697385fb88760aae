/*
 * Groups protection entries in a list alongside a params string; the list stays null until
 * assigned.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailConsumerProtection implements IMTOPDataObject {

	public String						params;
	public List<DetailProtectionItem>	items;
}
