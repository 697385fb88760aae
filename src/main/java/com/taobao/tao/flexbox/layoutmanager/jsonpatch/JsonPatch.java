package com.taobao.tao.flexbox.layoutmanager.jsonpatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Util;

import java.util.EnumSet;
import java.util.List;

/**
 * Applies JSON Patch operations to a fastjson node through a processor, one operation at a time
 * and in array order.
 */
public final class JsonPatch {

  private static Object getValue(JSONObject json, String name) {
    return json.get(name);
  }

  private static Object getValueOrDefault(JSONObject json, String name, Object defaultValue) {
    Object result = json.get(name);
    return result == null ? defaultValue : result;
  }

  private static void applyOperations(JSONArray operationNodes, JsonPatchProcessor processor,
      EnumSet<CompatibilityFlags> flags) throws InvalidJsonPatchException {
    // Every element is cast to JSONObject. An exception stops the loop, and the operations before
    // it stay applied.
    for (JSONObject operationNode : (Iterable<JSONObject>) (Iterable) operationNodes) {
      // Quotes are stripped, so "add" and "\"add\"" give the same operation. A missing op throws
      // NullPointerException.
      String operationLiteral = getValue(operationNode, Constants.OP).toString().replaceAll("\"", "");
      Operation operation = Operation.fromName(operationLiteral);
      List<String> targetPath = toPathSegments(getValue(operationNode, Constants.PATH));
      switch (operation) {
        case REMOVE:
          processor.remove(targetPath);
          break;
        case ADD:
          processor.add(targetPath, !flags.contains(
              CompatibilityFlags.MISSING_VALUES_AS_NULLS)
                  ? getValue(operationNode, Constants.VALUE)
                  : getValueOrDefault(operationNode, Constants.VALUE, null));
          break;
        case REPLACE:
          processor.replace(targetPath,
              !flags.contains(CompatibilityFlags.MISSING_VALUES_AS_NULLS)
                  ? getValue(operationNode, Constants.VALUE)
                  : getValueOrDefault(operationNode, Constants.VALUE, null));
          break;
        case MOVE:
          // For move and copy, the source path comes from "from" and the target path comes from
          // "path".
          processor.move(toPathSegments(getValue(operationNode, Constants.FROM)), targetPath);
          break;
        case COPY:
          processor.copy(toPathSegments(getValue(operationNode, Constants.FROM)), targetPath);
          break;
      }
    }
  }

  /**
   * Applies the modifications specified in operations to the passed in node. Uses the default set
   * of compatibility flags.
   *
   * @param node JSON node to apply the operations to.
   * @param operations set of JsonPatch operations to apply.
   */
  public static void apply(JSONArray operations, JSON node) {
    apply(operations, node, CompatibilityFlags.defaults());
  }

  /**
   * Applies the modifications specified in operations to the passed in node.
   *
   * @param node        JSON node to apply the operations to.
   * @param operations  set of JsonPatch operations to apply.
   * @param flags       EnumSet of compatibility flags to use
   *                    during execution of JSON patch operations.
   */
  public static void apply(JSONArray operations, JSON node, EnumSet<CompatibilityFlags> flags) {
    applyOperations(operations, new ApplyProcessor(node, flags), flags);
  }

  /**
   * Splits a path on '/'. A missing path or from reaches here as null and throws.
   */
  private static List<String> toPathSegments(Object jsonStringOrPoiner) {
    return Util.split(jsonStringOrPoiner.toString(), '/');
  }
}
