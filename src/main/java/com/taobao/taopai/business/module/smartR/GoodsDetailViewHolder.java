/*
 * Fills one goods row with its picture, title and formatted price. The adapter sets the image
 * options once per holder and then calls onBind for each position it shows.
 */
package com.taobao.taopai.business.module.smartR;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.request.share.GoodsDetail;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.util.NumberUtil;

public class GoodsDetailViewHolder extends RecyclerView.ViewHolder {
    public GoodsDetailViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Views are looked up by id on every bind, and detail must be non-null.
     */
    public void onBind(GoodsDetail detail) {
        final View itemView = this.itemView;
        final Resources resources = itemView.getResources();

        ImageSupport.setImage((ImageView) itemView.findViewById(R.id.tp_goods_img), detail.picUrl);
        ((TextView) itemView.findViewById(R.id.tp_goods_des)).setText(detail.title);

        TextView view = (TextView) itemView.findViewById(R.id.tv_goods_price);
        String price = detail.price;
        // Falls back to NaN when the price text does not parse.
        float price_number = NumberUtil.parseFloat(price, Float.NaN);
        // Show whole prices without a fractional part.
        if (NumberUtil.isInteger(price_number)) {
            // For example, "12.0" parses to 12.0 and is shown as "12"; a price such as "12.5"
            // keeps its original text.
            price = Integer.toString((int) price_number);
        }
        // The final text is the price pattern string resource with the price as its argument.
        view.setText(resources.getString(R.string.taopai_price_pattern, price));
    }

    public void setImageOptions(ImageOptions imageOptions) {
        ImageSupport.setImageOptions((ImageView) itemView.findViewById(R.id.tp_goods_img), imageOptions);
    }
}
