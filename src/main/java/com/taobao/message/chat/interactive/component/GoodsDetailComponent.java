/*
 * UI component showing one goods item's image, price and description. componentWillMount copies
 * the three values and the runtime context from props, so it must run before getUIView. getUIView
 * inflates the layout, fills each view only when its value is non-empty, and dispatches a goods
 * single-touch bubble event when the card is tapped.
 */
package com.taobao.message.chat.interactive.component;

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
import com.taobao.message.uibiz.mediaviewer.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class GoodsDetailComponent extends AbsComponent<GoodsDetailContract.Props> {

    public static final String NAME = "component.goods";
    /**
     * Copied from props at mount; a null or empty value leaves the layout's default content in
     * place.
     */
    private String image;
    private String price;
    private String content;

    private TUrlImageView mGoodsImage;
    private TextView mGoodsPrice;
    private TextView mGoodsContent;

    private Context mContext;
    private LinearLayout mView;

    @Nullable
    @Override
    public View getUIView() {

        // Each call inflates a fresh view and rebinds the view fields; with a null parent, the
        // root's layout attributes take effect only once a parent adds the view.
        mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.goods_detail_layout,null);
        mGoodsImage = (TUrlImageView) mView.findViewById(R.id.iv_goods_image);
        mGoodsPrice = (TextView) mView.findViewById(R.id.tv_goods_price);
        mGoodsContent = (TextView) mView.findViewById(R.id.tv_goods_content);
        if(!StringUtils.isEmpty(image)) {
            mGoodsImage.setImageUrl(image);
        }
        if(!StringUtils.isEmpty(price)) {
            mGoodsPrice.setText(price);
        }
        if(!StringUtils.isEmpty(content)) {
            mGoodsContent.setText(content);
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries no data, so handlers learn only that the card was tapped.
                BubbleEvent bubbleEvent = new BubbleEvent<>(GoodsContract.Event.EVENT_GOODS_SINGLE_TOUCH);
                dispatch(bubbleEvent);
            }
        });

        return mView;
    }

    @Override
    public void componentWillMount(GoodsDetailContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        this.image = props.goodsImage;
        this.price = props.goodsPrice;
        this.content = props.goodsContent;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


}
