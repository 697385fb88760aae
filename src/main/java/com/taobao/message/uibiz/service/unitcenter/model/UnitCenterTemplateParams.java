/*
 * Holds a namespace string and a list of strings as public fields.
 */
package com.taobao.message.uibiz.service.unitcenter.model;

import java.util.List;

public class UnitCenterTemplateParams {
    public String nameSpace;
    public List<String> gList;
}
