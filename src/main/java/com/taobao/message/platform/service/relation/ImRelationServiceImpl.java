/*
 * Subclass that only forwards identifier and codeModel to RelationServiceImpl, inheriting all of
 * its behaviour.
 */
package com.taobao.message.platform.service.relation;

import com.taobao.message.service.base.relation.RelationServiceImpl;

public class ImRelationServiceImpl extends RelationServiceImpl {
    public ImRelationServiceImpl(String identifier, String codeModel) {
        super(identifier, codeModel);
    }
}
