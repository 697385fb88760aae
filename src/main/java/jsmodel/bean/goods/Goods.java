/*
 * Serializable holder of a product's listing fields, all kept as strings, price included.
 */
package jsmodel.bean.goods;

import java.io.Serializable;

public class Goods implements Serializable {

  public String id;
  public String picUrl;
  public String price;
  public String sellCount;
  public String shopName;
  public String title;
}
