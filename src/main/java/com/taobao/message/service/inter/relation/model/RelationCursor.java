/*
 * Paging input for reading local relations: page number, page size and business types. The ints
 * default to 0 and nothing here checks that they are in range.
 */
package com.taobao.message.service.inter.relation.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页读本地关系：页码、页大小和业务类型。
 */
public class RelationCursor implements Serializable {

    private int currentPage;

    private int pageSize;

    /**
     * May be null, since no constructor or setter here fills it.
     */
    private List<String> bizTypeList;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<String> getBizTypeList() {
        return bizTypeList;
    }

    public void setBizTypeList(List<String> bizTypeList) {
        this.bizTypeList = bizTypeList;
    }

    @Override
    public String toString() {
        return "RelationCursor{" + "currentPage=" + currentPage + ", " + "pageSize=" + pageSize + ", " + "bizTypeList=" + bizTypeList + "}";
    }
}
