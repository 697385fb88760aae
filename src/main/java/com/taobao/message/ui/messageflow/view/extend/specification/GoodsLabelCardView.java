/*
 * Renders Weex-driven price and tag labels for a goods card, each into its own FrameLayout
 * container. The constructor picks the page URL from the environment type and fixes both label
 * heights from the screen width. Rendering is asynchronous: the instance's onViewCreated callback
 * puts the new view into the same container field that getTagLabel or getPriceLabel hands out, so
 * a container can be attached to a layout before rendering ends. setViewShow flags which label to
 * show by Weex instance id, and destroy releases both instances.
 */
package com.taobao.message.ui.messageflow.view.extend.specification;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.sharegoods.ShareGoodsMsgVO;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsLabelCardView {
    /**
     * Used when Env.getType() is 0, and any other type gets WEEX_BASE_URL_P; both already hold a
     * query string, so parameters are appended with &.
     */
    private static final String WEEX_BASE_URL_O = "https://cards.example/app/mpds/Container/pages/msg_im_card_goods_banners?wh_weex=true";
    private static final String WEEX_BASE_URL_P = "https://cards-pre.example/app/mpds/Container/pages/msg_im_card_goods_banners?wh_weex=true";
    private Context context;
    private String identifierType;
    // weex地址
    private String weexBaseUrl;
    // 价格信息
    private WXSDKInstance priceWeexInstance;
    // 标签信息
    private WXSDKInstance tagWeexInstance;
    // 售价Weex View容器
    private FrameLayout priceLabel;
    // 标签Weex View容器
    private FrameLayout tagLabel;
    private MessageVO messageVO;
    private ShareGoodsMsgVO goods;
    //价格信息是否展示
    private boolean priceNeedShow = false;
    //标签信息是否展示
    private boolean tagNeedShow = false;
    private final int priceLabelHeight;
    private final int tagLabelHeight;

    public GoodsLabelCardView(Context context, MessageVO messageVO, ShareGoodsMsgVO goods, String identifierType) {
        this.context = context;
        this.messageVO = messageVO;
        this.goods = goods;
        this.identifierType = identifierType;
        weexBaseUrl = Env.getType() == 0 ? WEEX_BASE_URL_O : WEEX_BASE_URL_P;
        // 0.650666666 × 50/488 is about width/15: a 1000 px screen gives (int)(650.67 × 50 / 488)
        // = 66 px here and (int)(650.67 × 32 / 488) = 42 px for the tag label below.
        priceLabelHeight = (int) (DisplayUtil.getScreenWidth() * 0.650666666 * 50 / 488 );
        tagLabelHeight = (int) (DisplayUtil.getScreenWidth() * 0.650666666 * 32 / 488 );
    }

    /**
     * Only the tag render starts here; the tag container stays empty until Weex returns its view.
     */
    public void render() {
        renderTag();
    }

    /**
     * Destroys whichever Weex instances were created and clears the context, which later container
     * creation would then lack.
     */
    public void destroy() {
        if (priceWeexInstance != null) {
            priceWeexInstance.destroy();
        }
        if (tagWeexInstance != null) {
            tagWeexInstance.destroy();
        }
        context = null;
    }

    /**
     * Created lazily so it can be attached before any render; onViewCreated fills this same field.
     */
    public View getPriceLabel() {
        if (priceLabel == null) {
            priceLabel = new FrameLayout(context);
        }
        return priceLabel;
    }

    public View getTagLabel() {
        if (tagLabel == null) {
            tagLabel = new FrameLayout(context);
        }
        return tagLabel;
    }

    public boolean isPriceNeedShow() {
        return priceNeedShow;
    }

    public boolean isTagNeedShow() {
        return tagNeedShow;
    }

    /**
     * Sets the flag of the instance whose id matches; an unknown id or an instance not yet created
     * changes nothing, and flags never return to false.
     */
    public void setViewShow(String instanceId) {
        if (tagWeexInstance != null && TextUtils.equals(instanceId, tagWeexInstance.getInstanceId())) {
            tagNeedShow = true;
        }
        if (priceWeexInstance != null && TextUtils.equals(instanceId, priceWeexInstance.getInstanceId())) {
            priceNeedShow = true;
        }
    }

    public MessageVO getMessageVO() {
        return messageVO;
    }

    public ShareGoodsMsgVO getGoods() {
        return goods;
    }

    /**
     * The instance is created once and reused; its listener is registered before renderByUrl so
     * the asynchronous result has somewhere to go.
     */
    private void renderTag() {
        if (tagWeexInstance == null) {
            tagWeexInstance = new WXSDKInstance(context);
        }

        tagWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                // Earlier content is removed so a repeated render leaves one child, stretched to
                // full width at tagLabelHeight.
                if (tagLabel == null) {
                    tagLabel = new FrameLayout(context);
                } else {
                    tagLabel.removeAllViews();
                }
                tagLabel.addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,tagLabelHeight));
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

            }

            @Override
            public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {

            }
        });

        // An empty itemId skips the request, leaving the tag container empty. The URL carries
        // itemId, renderType tags and identifierType as dataSourceType; the init data is an empty
        // JSON object.
        if (!TextUtils.isEmpty(goods.itemId)) {
            String wxUrl = weexBaseUrl + "&itemId=" + goods.itemId + "&renderType=" + RenderType.TAG + "&dataSourceType=" + identifierType;
            Map<String, Object> options = new HashMap<>();
            JSONObject llSbs = new JSONObject();
            tagWeexInstance.renderByUrl("Page_Chat", wxUrl, options, llSbs.toString(), WXRenderStrategy.APPEND_ASYNC);
        }
    }

    private void renderPrice() {
        // 价格信息
        if (priceWeexInstance == null) {
            priceWeexInstance = new WXSDKInstance(context);
        }

        priceWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                if (priceLabel == null) {
                    priceLabel = new FrameLayout(context);
                } else {
                    priceLabel.removeAllViews();
                }
                priceLabel.addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,priceLabelHeight));
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

            }

            @Override
            public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {

            }
        });

        if (!TextUtils.isEmpty(goods.itemId)) {
            // Unlike the tag URL, no dataSourceType is sent; the view lands in priceLabel at
            // priceLabelHeight.
            String wxUrl = weexBaseUrl + "&itemId=" + goods.itemId + "&renderType=" + RenderType.PRICE;
            Map<String, Object> options = new HashMap<>();
            JSONObject llSbs = new JSONObject();
            priceWeexInstance.renderByUrl("Page_Chat", wxUrl, options, llSbs.toString(), WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * Values for the renderType query parameter, telling the page which label to draw.
     */
    private interface RenderType {
        String PRICE = "priceBackground";
        String TAG = "tags";
    }

}
