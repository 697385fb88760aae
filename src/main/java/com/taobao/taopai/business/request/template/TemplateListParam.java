/*
 * Carries the page number and page size for a template-list request, plus a version fixed at 2.
 */
package com.taobao.taopai.business.request.template;

import java.io.Serializable;

public class TemplateListParam implements Serializable {

    public int currentPage = 1;
    public int pageSize = 10;
    public final int version = 2;

    public TemplateListParam(int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
