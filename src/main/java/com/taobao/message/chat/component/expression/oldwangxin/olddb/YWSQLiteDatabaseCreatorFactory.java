/*
 * Eager process-wide singleton holding one IYWSQLiteDatabaseCreator; the getter returns null until
 * a creator is set, and each set replaces the previous one.
 */
package com.taobao.message.chat.component.expression.oldwangxin.olddb;

public class YWSQLiteDatabaseCreatorFactory {
    private static YWSQLiteDatabaseCreatorFactory instance = new YWSQLiteDatabaseCreatorFactory();
    public static YWSQLiteDatabaseCreatorFactory getInstance(){
        return instance;
    }
    private IYWSQLiteDatabaseCreator creator;

    public IYWSQLiteDatabaseCreator getYWSQLiteDatabaseCreator() {
        return creator;
    }

    public void setYWSQLiteDatabaseCreator(IYWSQLiteDatabaseCreator creator) {
        this.creator = creator;
    }
}
