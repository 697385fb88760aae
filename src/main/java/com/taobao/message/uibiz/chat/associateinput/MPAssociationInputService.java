/*
 * Contract for fetching association suggestions and the per-target config, both delivered through
 * a DataCallback rather than a return value.
 */
package com.taobao.message.uibiz.chat.associateinput;

import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.Map;

/**
 * control associating input request
 */
public interface MPAssociationInputService {

  /**
   * request to fetch association input.
   */
  void requestAssociatingInput(String targetId, String targetType, Map<String, Object> inputParams, final DataCallback<MPAssociationInput> request);

  /**
   * Unlike the suggestion request, this takes no target type; its result is the config type the
   * manager caches per target id.
   */
  void requestAssociatingInputConfig(String targetId, Map<String, Object> inputParams, final DataCallback<MPAssociationInputConfig> request);

}
