/*
 * Base type for one search-data migration job, bound to an identifier and a type. It exposes both
 * values and a migration name. SearchDataMigration uses that name as the key for the persisted
 * "done" flag.
 */
package com.taobao.message.search.engine.migration;

import com.taobao.message.search.api.IMigrateCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

public abstract class BaseSearchDataMigrate implements IdentifierSupport {
    protected String identifier;
    protected String type;
    protected BaseSearchDataMigrate(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Joins the fully qualified class name, the identifier and the type with underscores.
     * Identifier "a" with type "b" gives "<class>_a_b", and a null type appears as "null". The
     * result must stay stable across releases, or completed migrations will run again.
     */
    String getMigrateName(){
         return this.getClass().getName() + "_" + identifier + "_" + type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    public abstract void migrate(IMigrateCallback iMigrateCallback);
}
