/*
 * Dynamic item data with a success flag; comment and sell counts are strings, so callers must
 * parse them.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailItem implements IMTOPDataObject {

	public boolean	success;
	public String	commentCount;
	public String	itemId;
	public String	sellCount;
}
