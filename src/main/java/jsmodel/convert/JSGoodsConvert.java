/*
 * Copies six public fields of a service goods object into the local Goods bean, renaming pic_url
 * to picUrl; null input yields an empty bean rather than null.
 */
package jsmodel.convert;

import jsmodel.bean.goods.Goods;

public class JSGoodsConvert {
  public static Goods convert(com.taobao.message.service.inter.goods.model.Goods originalData){

    Goods goods = new Goods();
    if(originalData == null){
      return goods;
    }
    goods.id = originalData.id;
    goods.picUrl = originalData.pic_url;
    goods.price = originalData.price;
    goods.sellCount = originalData.sellCount;
    goods.shopName = originalData.shopName;
    goods.title = originalData.title;
    return goods;
  }
}
