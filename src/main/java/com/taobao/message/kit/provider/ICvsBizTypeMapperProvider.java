package com.taobao.message.kit.provider;

/**
 * Tells the conversation types (cvsType, entityType, dataSourceType) that a biz type stands for.
 */
public interface ICvsBizTypeMapperProvider {

    class Types {
        public int cvsType;
        public String entityType;
        public String dataSourceType;
    }

    int getCvsTypeFromBizType(String bizType);

    /**
     * The types of the biz type, derived from its number range where no table names it.
     */
    Types getTypesFromBizTypeAllowDegrade(String bizType);
}
