/*
 * Shows a goods card (image, price, description) built from the props handed to the component when
 * it mounts. componentWillMount must run before getUIView: it stores the runtime context and
 * copies the three prop strings, which getUIView then uses to inflate and fill the layout. A tap
 * on the card dispatches a goods single-touch bubble event.
 */
package com.taobao.message.groupchat.interactive.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.message.chat.interactive.GoodsContract;
import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.groupchat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class GoodsDetailComponent extends AbsComponent<GoodsDetailContract.Props> {
    public static final String NAME = "component.goods";

    private Context mContext;
    private TUrlImageView mGoodsImage;
    private TextView mGoodsPrice;
    private TextView mGoodsContent;
    private LinearLayout mView;

    /**
     * Copies of the props values; null or empty ones leave that view as the layout defines it.
     */
    private String image;
    private String price;
    private String content;

    @Nullable
    @Override
    public View getUIView() {
        // Each call inflates a new layout with no parent and repoints the stored view fields at
        // it; mContext must already be set.
        mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.goods_detail_layout, null);
        mGoodsImage = (TUrlImageView) mView.findViewById(R.id.iv_goods_image);
        mGoodsPrice = (TextView) mView.findViewById(R.id.tv_goods_price);
        mGoodsContent = (TextView) mView.findViewById(R.id.tv_goods_content);
        if (!StringUtils.isEmpty(image)) {
            mGoodsImage.setImageUrl(image);
        }
        if (!StringUtils.isEmpty(price)) {
            mGoodsPrice.setText(price);
        }
        if (!StringUtils.isEmpty(content)) {
            mGoodsContent.setText(content);
        }
        // The listener sits on the whole root layout, so a tap anywhere on the card fires it; the
        // event carries no goods data.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BubbleEvent event = new BubbleEvent<>(GoodsContract.Event.EVENT_GOODS_SINGLE_TOUCH);
                dispatch(event);
            }
        });
        return mView;
    }

    @Override
    public void componentWillMount(GoodsDetailContract.Props props) {
        super.componentWillMount(props);
        // Kept for getUIView, which needs it to inflate the layout.
        mContext = getRuntimeContext().getContext();
        image = props.goodsImage;
        price = props.goodsPrice;
        content = props.goodsContent;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
