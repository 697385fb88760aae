/*
 * Serializable product record with public fields, compared by value. equals needs a non-null
 * matching id, then checks the six text fields one by one and finally isExpired. hashCode mixes
 * the same text fields, so two equal records always hash alike. noWorryTags and isRequested take
 * part in neither method.
 */
package com.taobao.message.datasdk.ext.model;

import com.taobao.message.kit.util.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable {
    public String id;
    public String title;
    public String price;
    public String pic_url;
    public String shopName;
    public String sellCount;
    public boolean isExpired;
    public List<String> noWorryTags;
    public boolean isRequested;

    public Goods() {
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Goods.class != obj.getClass()) {
            return false;
        }

        Goods that = (Goods) obj;
        // A null id makes the record unequal to every other instance, even one whose id is also
        // null; only the identity check above can then return true.
        boolean equals = (id != null && id.equals(that.id));
        if (!equals) {
            return false;
        }

        // Each text field matches when both sides are null or both hold equal strings. For
        // example, price "9.9" against "9.9" passes, while null against "9.9" fails.
        if (!(title == null && that.title == null) && !(title != null && title.equals(that.title))) {
            return false;
        }

        if (!(price == null && that.price == null) && !(price != null && price.equals(that.price))) {
            return false;
        }

        if (!(pic_url == null && that.pic_url == null) && !(pic_url != null && pic_url.equals(that.pic_url))) {
            return false;
        }

        if (!(shopName == null && that.shopName == null) && !(shopName != null && shopName.equals(that.shopName))) {
            return false;
        }

        if (!(sellCount == null && that.sellCount == null) && !(sellCount != null && sellCount.equals(that.sellCount))) {
            return false;
        }

        if (isExpired != that.isExpired) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {

        int result = 17;

        // Starts from 17 and multiplies by 31 before adding each field. A field the utility
        // reports as empty adds 0, so null and an empty string give the same hash. isExpired is
        // left out, and equal records still hash alike.
        result = 31 * result + (TextUtils.isEmpty(id) ? 0 : id.hashCode());

        result = 31 * result + (TextUtils.isEmpty(title) ? 0 : title.hashCode());

        result = 31 * result + (TextUtils.isEmpty(price) ? 0 : price.hashCode());

        result = 31 * result + (TextUtils.isEmpty(pic_url) ? 0 : pic_url.hashCode());

        result = 31 * result + (TextUtils.isEmpty(shopName) ? 0 : shopName.hashCode());

        result = 31 * result + (TextUtils.isEmpty(sellCount) ? 0 : sellCount.hashCode());

        return result;
    }
}
