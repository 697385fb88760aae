/*
 * Keeps one migration runner per identifier, created on first request and cached in a static map.
 * Each runner registers DBDataMigrate13 for its identifier, and migrate runs every registered
 * migration whose needMigrate returns true, in registration order.
 */
package com.taobao.message.datasdk.orm.migrate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按identifier管理并执行需要的数据迁移
 */
public class DBDataMigrateManager {
    private static Map<String, DBDataMigrateManager> instanceMap = new HashMap<>();

    private String identifier;

    private List<IDBDataMigrate> dataMigrateList = new ArrayList<>();

    public static DBDataMigrateManager getInstance(String identifier) {
        DBDataMigrateManager result = instanceMap.get(identifier);
        if(result == null) {
            synchronized (DBDataMigrateManager.class) {
                result = instanceMap.get(identifier);
                if(result == null) {
                    result = new DBDataMigrateManager(identifier);
                    instanceMap.put(identifier, result);
                }
            }
        }
        return result;
    }
    private DBDataMigrateManager(String identifier) {
        this.identifier = identifier;
        // Migrations run in the order they are added to this list.
        dataMigrateList.add(new DBDataMigrate13(identifier));
    }

    public void migrate() {
        for(IDBDataMigrate dataMigrate : dataMigrateList) {
            if(dataMigrate.needMigrate()) {
                dataMigrate.migrate();
            }
        }
    }
}
