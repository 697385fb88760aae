package com.taobao.message.service.imba.relation;

import com.taobao.message.service.base.relation.RelationServiceImpl;

/**
 * The relation service of the imba data source; it adds nothing to RelationServiceImpl.
 */
public class ImbaRelationServiceImpl extends RelationServiceImpl {

    public ImbaRelationServiceImpl(String identifier, String type) {
        super(identifier, type);
    }
}
