package com.taobao.message.search.api;

/**
 * 针对各个业务方的查询配置类型
 */
public interface ISearchCustomerConfig {

    /**
     * 根据传入查询类型 确认是否本次查询类型与当前需要查询的类型相匹配，
     * @param searchType 目标类型类型
     * @return
     */
    public boolean isNeedSearch(String searchType);
}
