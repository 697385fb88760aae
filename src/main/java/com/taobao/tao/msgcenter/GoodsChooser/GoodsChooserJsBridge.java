/*
 * Bridges a web page's goods-selection request to a native chooser and returns the chosen goods to
 * the page as an event. goodsChooser decodes URL-encoded JSON into a SingleSelectorItem and copies
 * its flags, titles and optional per-source request definitions into a Bundle. It passes that
 * bundle and request code AMP_SHARE_GOODS to Nav calls, then answers the call at once with the
 * user id. The chosen cards arrive later in onActivityResult, which fires them through the
 * callback context saved in backContext, so the two methods must run in that order.
 */
package com.taobao.tao.msgcenter.GoodsChooser;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.util.TaoLog;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.tao.msgcenter.GoodCard;
import com.taobao.tao.msgcenter.SingleSelectorItem;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByTimeRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品选择Bridge
 */
public class GoodsChooserJsBridge extends WVApiPlugin{

	private static final String TAG = "GoodsChooserJsBridge";
	/**
	 * Request code passed to Nav in goodsChooser and matched in onActivityResult; both places must
	 * keep the same value.
	 */
	public static final int AMP_SHARE_GOODS = 11;
	/**
	 * Holds only the callback of the most recent goodsChooser call, and onActivityResult reports
	 * to it, so a newer call changes where earlier results are delivered.
	 */
	WVCallBackContext backContext = null;

	/**
	 * 商品选择接口，让用户从收藏、购物车、已购买、足迹中选择商品 |bridgeName|goodsChooser
	 * 选择结果在onActivityResult中以GoodsChooserJsBridge.chooseGoods.success事件返回
	 *
	 * @param params URL编码后的SingleSelectorItem json
	 */
	private void goodsChooser(String params, WVCallBackContext wvCallBackContext) {

		backContext = wvCallBackContext;
		// Empty or null params end the call without any success or error reply to the page.
		if(!TextUtils.isEmpty(params)){
			String result;
			try {
				// Only UnsupportedEncodingException is caught below; any other exception, such as
				// one from parsing, leaves this method uncaught.
				result = URLDecoder.decode(params,"utf-8");
				SingleSelectorItem item=JSON.parseObject(result, SingleSelectorItem.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("msg_is_share_collected", item.isCollected());
				bundle.putBoolean("msg_is_share_cart", item.isCart());
				bundle.putBoolean("msg_is_share_buyed", item.isBuyed());
				bundle.putBoolean("msg_is_share_foot", item.isFoot());
				// Optional keys are written only when they are set (a positive count or non-empty
				// text), so the bundle lacks those keys instead of holding 0 or an empty string.
				if(item.getNumber()>0){
				bundle.putInt("msg_share_max_num", item.getNumber());
				}
				if(!TextUtils.isEmpty(item.getTitle())){
				bundle.putString("msg_share_displayname", item.getTitle());
				}
				if(!TextUtils.isEmpty(item.getBuyedTitle())){
				bundle.putString("msg_buyed_title", item.getBuyedTitle());
				}
				if(!TextUtils.isEmpty(item.getCartTitle())){
				bundle.putString("msg_cart_title", item.getCartTitle()); 
				}
				if(!TextUtils.isEmpty(item.getCollectedTitle())){
				bundle.putString("msg_collected_title", item.getCollectedTitle()); 
				}
				if(!TextUtils.isEmpty(item.getFootTitle())){
				bundle.putString("msg_foot_title", item.getFootTitle()); 
				}
				//解析前端传入的request进行组装
				if(item.isNeedCustomRequest()){
					if(!TextUtils.isEmpty(item.getBuyedRequest())){
						MtopGetGoodsByTimeRequest request=new MtopGetGoodsByTimeRequest();
						request.setAPI_NAME(item.getBuyedRequest());
						request.setVERSION(item.getBuyedRequestVersion());
						bundle.putSerializable("msg_request_share_buyed", request);
					}
					
					if(!TextUtils.isEmpty(item.getFootRequest())){
						MtopGetGoodsByTimeRequest request=new MtopGetGoodsByTimeRequest();
						request.setAPI_NAME(item.getFootRequest());
						request.setVERSION(item.getFootRequestVersion());
						bundle.putSerializable("msg_request_share_foot", request);
					}
					
					if(!TextUtils.isEmpty(item.getCartRequest())){
						MtopGetGoodsByTimeRequest request=new MtopGetGoodsByTimeRequest();
						request.setAPI_NAME(item.getCartRequest());
						request.setVERSION(item.getCartRequestVersion());
						bundle.putSerializable("msg_request_share_cart", request);
					}
					
					if(!TextUtils.isEmpty(item.getCollectedRequest())){
						MtopGetGoodsByTimeRequest request=new MtopGetGoodsByTimeRequest();
						request.setAPI_NAME(item.getCollectedRequest());
						request.setVERSION(item.getCollectedRequestVersion());
						bundle.putSerializable("msg_request_share_collected", request);
					}
				}
				Nav nav = Nav.a(mContext);
				nav.a(bundle);
				nav.a(AMP_SHARE_GOODS);
				nav.b("http://tb.cn/n/im/chat/sharegoods");
				// Success is sent right away, before the user picks anything; the picks come back
				// separately as an event.
				wvCallBackContext.success("userId:"+Login.getUserId());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				wvCallBackContext.error(e.getMessage());
			}
		}
	}
	
	@Override
	public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {

		// An empty action is rejected the same way as any unknown one; only goodsChooser returns
		// true.
		if ("".equals(action)) {
			return false;
		} else if ("goodsChooser".equals(action)) {
			goodsChooser(params, wvCallBackContext);
			return true;
		}
		
		return false;
	}
	

	@SuppressWarnings("null")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		try{
		// Results for other request codes are ignored here, and resultCode is not checked, so any
		// non-empty card string is forwarded.
		if (requestCode == AMP_SHARE_GOODS) {
			if (!TextUtils.isEmpty(intent.getStringExtra("msg_return_share_good_card"))) {
				//解析后发送成功
				List<GoodCard> list=JSON.parseArray(intent.getStringExtra("msg_return_share_good_card"), GoodCard.class);
				Map<String,Object>params=new HashMap<String,Object>();
				// The card list is wrapped under a data key before it is fired as the success
				// event.
				params.put("data",list);
				backContext.fireEvent("GoodsChooserJsBridge.chooseGoods.success", JSON.toJSONString(params));
			}
		} 
	}catch(Exception e){
		// Any exception while reading or parsing the result is reported on the saved callback and
		// logged.
		backContext.error(e.getMessage());
		TaoLog.Loge(TAG,"choose goods return error:"+e.getMessage());
	}
		// The superclass call runs after the handling above, whatever its outcome.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	

}
