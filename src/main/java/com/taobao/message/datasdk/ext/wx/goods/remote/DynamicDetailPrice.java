/*
 * Success flag plus an optional price, which starts null and stays so until set.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailPrice implements IMTOPDataObject {

	public boolean		success;
	public DetailPrice	price	= null;
}
