/*
 * Hosts a share card that mWeexView renders from a URL, with a QR frame beside it. createView
 * sizes the card container from screen width and scales the QR image to a third of the same width.
 * bindData works only when templateParams holds "weexURL". It then styles the QR texts, registers
 * a listener, passes the card size into the params, renders, generates the QR code and logs the
 * load time. The QR bitmap comes back through generateCallBack, and getBitmapFromView captures the
 * share_weex_root view.
 */
package com.taobao.tao.sharepanel.normal.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.share.core.tools.DensityUtil;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.ui.engine.weex.WeexBizView;
import com.taobao.statistic.TBS;
import com.taobao.tao.config.ShareGlobals;
import com.taobao.tao.contacts.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class ShareWeexTemplate extends ShareBaseTemplate {

	private ImageView qrCode;
	/**
	 * The card container itself is cast to WeexBizView and kept here, so share_week_container must
	 * be that type in the layout.
	 */
	private WeexBizView mWeexView;
	private View mRoot;
	private ImageView qrCodeLogo;
	private TextView mAutoSaveTv, mSaveImgTv, mShareQRTipTv;

	public ShareWeexTemplate(Context context) {
		super(context);
	}

	@Override
	public View createView(Context context) {
		// Inflated with the application context from ShareGlobals rather than the context
		// argument, and with a null parent, so the XML layout params are edited in place.
		View rootView = LayoutInflater.from(ShareGlobals.getApplication()).inflate(R.layout.share_weex_layout, null);
		View mContainer = rootView.findViewById(R.id.share_week_container);
		ViewGroup.LayoutParams weexViewLayoutParams = mContainer.getLayoutParams();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int params = width - 140 * width / 375;
		// Same square side as the other templates, with 85dp of extra height; for a 1080-pixel
		// width: 677 wide and 677 + 85dp tall.
		weexViewLayoutParams.height = DensityUtil.dip2px(context, 85) + params;
		weexViewLayoutParams.width = params;
		mWeexView = (WeexBizView) mContainer;
		mRoot = rootView.findViewById(R.id.share_weex_root);

		LinearLayout qrCodeFrame = (LinearLayout) rootView.findViewById(R.id.share_qrcode);
		qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
		qrCodeLogo = (ImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);
		mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
		mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
		mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);
		fitQrView(width - 140 * width / 375);
		return rootView;
	}

	/**
	 * The QR image is a third of the card width minus 12dp, and its height is 12dp more than that;
	 * at density 3 with width 677: 225.67 - 36 = 189 wide, 225 tall.
	 */
	private void fitQrView(int width) {
		try {
			RelativeLayout.LayoutParams mQrcodeParam = (RelativeLayout.LayoutParams) qrCode.getLayoutParams();
			mQrcodeParam.width = (int) (width / 3f - DensityUtil.dip2px(context, 12));
			mQrcodeParam.height = mQrcodeParam.width + DensityUtil.dip2px(context, 12);
			qrCode.setLayoutParams(mQrcodeParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Bitmap getBitmapFromDesc() {
		//不支持自身绘制
		return null;
	}

	@Override
	public Bitmap getBitmapFromView() {
		return super.getBitmapFromView(mRoot);
	}

	@Override
	public boolean bindData(BaseTemplateComponent baseTemplateComponent) {
		// Start time for the load-duration event sent below.
		long beginTime = System.currentTimeMillis();
		TBShareContent tbShareContent = baseTemplateComponent.getContent();
		Map<String,Object> extraParams = tbShareContent.templateParams;
		// Only this branch binds anything; without a "weexURL" the method returns false and the
		// views stay as inflated.
		if (extraParams != null && extraParams.get("weexURL") != null) {
			setBaseTemplateUI(mAutoSaveTv,mSaveImgTv,mShareQRTipTv);
			// The listener only handles onClose, which clears mWeexView; the ready and error
			// callbacks do nothing.
			mWeexView.init(new WeexBizView.ViewActionListener() {
				@Override
				public void onViewReady(WeexBizView weexBizView, View view) {

				}

				@Override
				public void onClose(String s, Map<String, String> map) {
					/*清除weex view*/
					mWeexView.clear();
				}

				@Override
				public void onRenderError(WeexBizView weexBizView) {
				}
			});
			try {
				String url = (String)tbShareContent.templateParams.get("weexURL");
				/*传递卡片具体大小*/
				ViewGroup.LayoutParams weexViewLayoutParams = mWeexView.getLayoutParams();
				// The container size, in pixels from its layout params, is put into the same
				// templateParams map that is passed to render, under "weexCardSize".
				Map<String,Object> size = new HashMap<>();
				size.put("width",weexViewLayoutParams.width);
				size.put("height",weexViewLayoutParams.height);
				tbShareContent.templateParams.put("weexCardSize",size);
				mWeexView.render(url, tbShareContent.templateParams);
				// QR generation runs after render in the same try, so an exception from render
				// skips the QR code, and both failures are ignored.
				creatQRCode(tbShareContent);
			} catch (Exception ignored) {
			}
			long costTime = System.currentTimeMillis() - beginTime;
			String contentString = tbShareContent.businessId + "," + costTime;
			// Sends the businessId and the elapsed milliseconds as an event, including when
			// rendering failed.
			TBS.Ext.commitEvent("UT", 19999, "Page_Share-WeexCardLoad", (tbShareContent != null ? tbShareContent.businessId : ""),
					null, contentString);
			// True is returned only on this URL path.
			return true;
		}
		return false;
	}

	@Override
	public void generateCallBack(int id, Bitmap bitmap, boolean b, String tag) {
		// qrCodeLogo is cast to TUrlImageView, so the layout must declare it with that type.
		setQRCode(qrCode, (TUrlImageView) qrCodeLogo, bitmap, b);
	}
}
