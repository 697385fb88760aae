/*
 * Serializable response wrapping a list of MaterialType entries, each pairing a category id with a
 * name.
 */
package com.taobao.taopai.business.request.material.type;

import com.taobao.taopai.business.request.paster.MaterialType;

import java.io.Serializable;
import java.util.List;

/*
 * 获取素材类型的model
 */
public class MaterialTypeResultModel implements Serializable {
    private static final long serialVersionUID = 2638438041539678331L;
    public List<MaterialType> model;
}
