/*
 * Eagerly created singleton that holds one database creator. The getter returns null until a
 * creator is set, and each later set replaces the previous one.
 */
package com.taobao.message.ui.expression.wangxin.olddb;

import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabaseCreator;

public class YWSQLiteDatabaseCreatorFactory {
	private static YWSQLiteDatabaseCreatorFactory instance = new YWSQLiteDatabaseCreatorFactory();
	
	public static YWSQLiteDatabaseCreatorFactory getInstance() {
		return instance;
	}
	
	private IYWSQLiteDatabaseCreator creator;
	
	public void setYWSQLiteDatabaseCreator(IYWSQLiteDatabaseCreator creator) {
		this.creator = creator;
	}
	
	public IYWSQLiteDatabaseCreator getYWSQLiteDatabaseCreator() {
		return creator;
	}
}
