/*
 * Adapts a caller's mapper into FunctionParser's generic mapper, so that the name list under one
 * key becomes a single-entry map from that key to the mapped values. parse(key) then reads one
 * entry from the map that parse() returns.
 */
package com.taobao.windmill.api.basic.utils;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 输入一个数组，输出可映射的Function信息,如:
 * <ul>
 * <li>originData:[$onError:["errorFunc"],$onComplete:["successFunc","completeFunc"]]</li>
 * <li>mapper:mapper.map($onError)->onError; mapper.map("errorFunc")->"errorFunc"</li>
 * <li>mapper:mapper.map($onComplete)->onSuccess; mapper.map("successFunc","completeFunc")->["successFunc","completeFunc"]</li>
 * </ul>
 * mappedData:{onError:["errorFunc"], onSuccess:["successFunc","completeFunc"]}
 */
public class SingleFunctionParser<V> extends FunctionParser<String, List<V>> {

  /**
   * Returns null when the parsed map lacks the key.
   */
  public List<V> parse(String key) {
    Map<String, List<V>> dic = parse();
    if (dic.containsKey(key)) {
      return dic.get(key);
    }
    return null;
  }

  public interface FlatMapper<V> {
    V map(String name);
  }

  public interface NonUniformMapper<V> {
    List<V> map(List<String> name);
  }

  /**
   * Maps each name on its own and keeps their order: names ["a","b"] under key k give {k:
   * [map("a"), map("b")]}.
   */
  public SingleFunctionParser(@NonNull String key, @NonNull final FlatMapper<V> mapper) {
    super(key, new Mapper<String, List<V>>() {
      @Override
      public Map<String, List<V>> map(String key, List<String> object) {
        Map<String, List<V>> ret = new HashMap<>();
        List<V> valueList = new LinkedList<>();
        for (String item : object) {
          valueList.add(mapper.map(item));
        }
        ret.put(key, valueList);
        return ret;
      }
    });
  }

  /**
   * Hands the whole name list to the mapper at once, so the length and order of the result are up
   * to that mapper.
   */
  public SingleFunctionParser(@NonNull String key, @NonNull final NonUniformMapper<V> mapper) {
    super(key, new Mapper<String, List<V>>() {
      @Override
      public Map<String, List<V>> map(String key, List<String> object) {
        Map<String, List<V>> ret = new HashMap<>();
        ret.put(key, mapper.map(object));
        return ret;
      }
    });
  }
}
