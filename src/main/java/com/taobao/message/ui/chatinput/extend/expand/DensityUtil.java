/*
 * Converts between dp, sp and pixel sizes and reports the screen size. The dp, px and screen
 * methods pass straight through to DisplayUtil, and sp2px works its result out here from the
 * context's display metrics.
 */
package com.taobao.message.ui.chatinput.extend.expand;

import android.content.Context;
import android.util.TypedValue;

import com.taobao.message.uikit.util.DisplayUtil;

public class DensityUtil {
	
	
	/**
	 * 获取密度
	 */
	private static float getDensity(Context ctx){
		return DisplayUtil.getScreenDensity();
	}

	/**
	 * 通过传入参数(dp值)，返回像素值
	 * @param ctx 上下文环境
	 * @param dpValue dp值
	 */
	public static int dip2px(Context ctx,float dpValue) {
		return DisplayUtil.dip2px(ctx,dpValue);
	}
	
	  /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
    	return DisplayUtil.px2dip(context,pxValue);
    }
	
	 /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int sp2px(Context context, float spValue) {
        // applyDimension gives a float pixel size, and adding 0.5f before the int cast rounds it
        // to the nearest pixel for positive values. For example, 10.6 becomes 11.1, which
        // truncates to 11.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }
    
	/**
	 * 获取屏幕宽度px
	 */
	public static int getScreenWidth(Context context) {
		// The context argument is not used here. The width comes from DisplayUtil, as the height
		// does below.
		return DisplayUtil.getScreenWidth();
	}
	/**
	 * 获取屏幕高度px
	 */
	public static int getScreenHeight(Context context) {
		return DisplayUtil.getScreenHeight();
	}

}
