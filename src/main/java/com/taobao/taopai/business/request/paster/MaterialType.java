/*
 * Serializable pair of a category id and a display name, the item type of MaterialTypeResultModel.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

public class MaterialType implements Serializable {
    private static final long serialVersionUID = -308112034374893892L;
    public Long categoryId;
    public String name;
}
