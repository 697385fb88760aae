package com.taobao.soloader.impl.sosource;

/**
 * Callback to prepare so file
 *
 */
public interface FileSoSource$PrepareSoCallback {

  /**
   * Prepare finish
   *
   * @param success success
   */
  void finish(boolean success);
}
