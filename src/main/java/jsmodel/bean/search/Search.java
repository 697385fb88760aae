/*
 * Serializable bean holding an untyped map of search data.
 */
package jsmodel.bean.search;

import java.io.Serializable;
import java.util.Map;

public class Search implements Serializable {

  public Map<String,Object> data;

}
