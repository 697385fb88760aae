/*
 * Builds Weex-rendered label views for a goods card in a message flow. The constructor picks the
 * page base URL by environment and derives pixel heights from the screen width. render() starts an
 * asynchronous Weex render of the tag page, and its onViewCreated callback puts the produced view
 * into the tag container. Callers can get that container at once through getTagLabel, use
 * setViewShow to record which render finished, and must call destroy to release the Weex
 * instances.
 */
package com.taobao.message.uibiz.goods.msgcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.goods.model.Goods;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import org.json.JSONObject;

public class GoodsLabelCardView {

    /**
     * The constructor takes the first address when Env.getType() returns 0 and the second
     * otherwise. Each already has a query string, so parameters are appended with &.
     */
    private static final String WEEX_BASE_URL_O = "https://market.m.shop.example/app/mpds/Container/pages/msg_im_card_goods_banners?wh_weex=true";
    private static final String WEEX_BASE_URL_P = "https://market.pre.shop.example/app/mpds/Container/pages/msg_im_card_goods_banners?wh_weex=true";

    private Context context;
    private MessageVO messageVO;
    private Goods goods;
    private String identifierType;

    private String weexBaseUrl;
    private FrameLayout tagLabel;
    private FrameLayout priceLabel;

    /**
     * Each is created on the first render, reused on later ones and released by destroy.
     */
    private WXSDKInstance tagWeexInstance;
    private WXSDKInstance priceWeexInstance;
    private int priceLabelHeight;
    private int tagLabelHeight;

    /**
     * Both start false and only setViewShow sets them to true; nothing here resets them.
     */
    private boolean priceNeedShow = false;
    private boolean tagNeedShow = false;

    private interface RenderType {
        String TAG = "tags";
        String PRICE = "priceBackground";
    }

    public GoodsLabelCardView(final Context context, final MessageVO messageVO, final Goods goods, final String identifierType) {
        this.context = context;
        this.messageVO = messageVO;
        this.goods = goods;
        this.identifierType = identifierType;
        weexBaseUrl = Env.getType() == 0? WEEX_BASE_URL_O: WEEX_BASE_URL_P;
        // Heights scale with screen width and are truncated by the int cast. For a width of 1080
        // the price height works out just under 72 and becomes 71; the tag height is about 46.08
        // and becomes 46.
        priceLabelHeight = (int) (DisplayUtil.getScreenWidth() * 0.650666666 * 50d / 488);
        tagLabelHeight = (int) (DisplayUtil.getScreenWidth() * 0.650666666 * 32d / 488);
    }

    /**
     * Starts only the tag render; the view arrives later through the listener, not by the time
     * this returns.
     */
    public void render() {
        renderTag();
    }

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
     * Until a price view has been created, this returns a new empty FrameLayout on every call and
     * does not keep it.
     */
    public View getPriceLabel() {
        if (priceLabel == null) {
            return new FrameLayout(context);
        }
        return priceLabel;
    }

    /**
     * Creates and keeps the container on the first call, so the caller can attach it before
     * rendering ends; onViewCreated then fills this same container.
     */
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
     * Sets the flag of whichever instance has the given id. An unmatched id, or an instance not
     * yet created, leaves both flags unchanged.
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

    public Goods getGoods() {
        return goods;
    }

    /**
     * Only later renders see the new goods, because its id is read when the URL is built.
     */
    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    private void renderTag() {
        if (tagWeexInstance == null) {
            tagWeexInstance = new WXSDKInstance(context);
        }
        tagWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(final WXSDKInstance instance, final View view) {
                if (tagLabel == null) {
                    tagLabel = new FrameLayout(context);
                } else {
                    // Clearing the old child makes a repeated render replace the view instead of
                    // adding a second one.
                    tagLabel.removeAllViews();
                }
                tagLabel.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tagLabelHeight));
            }

            @Override
            public void onRenderSuccess(final WXSDKInstance instance, final int width, final int height) {
            }

            @Override
            public void onRefreshSuccess(final WXSDKInstance instance, final int width, final int height) {

            }

            @Override
            public void onException(final WXSDKInstance instance, final String errCode, final String msg) {

            }
        });
        // For goods id 123 and identifier type A this appends
        // &itemId=123&renderType=tags&dataSourceType=A. goods must be non-null here.
        String url = weexBaseUrl + "&itemId=" + goods.id + "&renderType=" + RenderType.TAG + "&dataSourceType=" + identifierType;
        // Renders asynchronously under the page name Page_Chat, with no options and an empty JSON
        // object as data.
        tagWeexInstance.renderByUrl("Page_Chat", url, new HashMap(), new JSONObject().toString(), WXRenderStrategy.APPEND_ASYNC);
    }

    private void renderPrice() {
        if (priceWeexInstance == null) {
            priceWeexInstance = new WXSDKInstance(context);
        }
        priceWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(final WXSDKInstance instance, final View view) {
                if (priceLabel == null) {
                    priceLabel = new FrameLayout(context);
                } else {
                    priceLabel.removeAllViews();
                }
                priceLabel.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, priceLabelHeight));

            }

            @Override
            public void onRenderSuccess(final WXSDKInstance instance, final int width, final int height) {
            }

            @Override
            public void onRefreshSuccess(final WXSDKInstance instance, final int width, final int height) {

            }

            @Override
            public void onException(final WXSDKInstance instance, final String errCode, final String msg) {

            }
        });
        // Built the same way as the tag URL, but with renderType=priceBackground and no
        // dataSourceType parameter.
        String url = weexBaseUrl + "&itemId=" + goods.id + "&renderType=" + RenderType.PRICE;
        priceWeexInstance.renderByUrl("Page_Chat", url, new HashMap(), new JSONObject().toString(), WXRenderStrategy.APPEND_ASYNC);
    }
}
