package com.taobao.message.ripple.base.adapter.relation;

import java.util.List;
import java.util.Map;

/**
 * The configured relation sources: key is the sync source, value the bizTypes it serves.
 */
public interface IRelationOrangeConfig {

    Map<String, List<String>> getBizMap();
}
