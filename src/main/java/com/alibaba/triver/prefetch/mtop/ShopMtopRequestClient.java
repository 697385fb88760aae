/*
 * Asynchronous request client whose success and failure bodies are both the raw bytes decoded with
 * the platform default charset; null or empty bytes give an empty string.
 */
package com.alibaba.triver.prefetch.mtop;

import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class ShopMtopRequestClient extends AsyncRequestClient<ShopMtopRequestParam, String, String> {


  public ShopMtopRequestClient(ShopMtopRequestParam param, CommonListener<String, String> listener) {
    super(param, listener);
  }

  @Override
  protected String configFailureResponse(byte[] bytes) {
    return bytes == null ? "" : (bytes.length > 0 ? new String(bytes) : "");
  }

  @Override
  protected String configSuccessResponse(byte[] bytes) {
    return bytes == null ? "" : (bytes.length > 0 ? new String(bytes) : "");
  }
}
