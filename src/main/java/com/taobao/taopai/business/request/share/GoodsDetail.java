/*
 * Serializable summary of one item: id, title, picture URL, ad text and price, all held as
 * strings.
 */
package com.taobao.taopai.business.request.share;

import java.io.Serializable;

public class GoodsDetail implements Serializable {
    public String itemId;
    public String title;
    public String picUrl;
    public String ad;
    public String price;
}
