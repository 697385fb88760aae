/*
 * Holds one goods item's display data in public fields and gives it value equality over its six
 * text fields. The tag list and the two request flags take no part in either equals or hashCode,
 * so two items that differ only there compare equal.
 */
package com.taobao.message.service.inter.goods.model;

import com.taobao.message.service.inter.tool.TextUtils;

import java.util.List;

public class Goods {
    public String id;//goods id
    public String title;
    public String price;
    public String pic_url;
    public String shopName;
    public String sellCount;
    public List<String> noWorryTags;
    public boolean isRequested;//Whether the request is complete
    public boolean isExpired;//Whether the request is failed or expired.

    @Override
    public boolean equals(Object o) {
        // Identity is checked first, so an object always equals itself even when its fields are
        // null. Two distinct objects with any null field among the six never compare equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Goods goods = (Goods) o;

        // 所有字段都非空且相等时才视为相同
        if (this.id!=null && this.id.equals(goods.id) && this.title!=null && this.title.equals(goods.title) &&
                this.price!=null && this.price.equals(goods.price) &&
                this.pic_url!=null && this.pic_url.equals(goods.pic_url) &&
                this.shopName!=null && this.shopName.equals(goods.shopName) &&
                this.sellCount!=null && this.sellCount.equals(goods.sellCount)
                ) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields with the 17/31 scheme. A field that TextUtils.isEmpty reports
        // as empty contributes 0, so equal objects, whose fields are non-null and equal, always
        // hash alike.
        int result = 17;
        result = result*31 + (TextUtils.isEmpty(id)? 0:id.hashCode());
        result = result*31 + (TextUtils.isEmpty(title)? 0:title.hashCode());
        result = result*31 + (TextUtils.isEmpty(price)? 0:price.hashCode());
        result = result*31 + (TextUtils.isEmpty(pic_url)? 0:pic_url.hashCode());
        result = result*31 + (TextUtils.isEmpty(shopName)? 0:shopName.hashCode());
        result = result*31 + (!TextUtils.isEmpty(sellCount)? sellCount.hashCode():0);
        return result;
    }
}
