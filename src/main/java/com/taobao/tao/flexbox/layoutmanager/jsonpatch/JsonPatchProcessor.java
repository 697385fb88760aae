package com.taobao.tao.flexbox.layoutmanager.jsonpatch;

import java.util.List;

/**
 * This interface provides the processing hooks for the JSON Patch operations.
 */
interface JsonPatchProcessor {
  /**
   * Paths arrive already split into segments. Move and copy take the source path first.
   */
  void remove(List<String> path);

  void add(List<String> path, Object value);

  void replace(List<String> path, Object value);

  void move(List<String> fromPath, List<String> toPath);

  void copy(List<String> fromPath, List<String> toPath);
}
