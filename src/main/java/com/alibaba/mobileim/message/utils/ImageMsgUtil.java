/*
 * Computes display and upload sizes for chat image messages from the device display. Limits are
 * kept as base constants and turned into pixels by multiplying by the system display density, and
 * default sizes are snapped to fixed CDN or GIF size lists. getPreImageSize and
 * getNeedServerToGivePreImageSize replace empty rects with the default size and hand off to
 * getResizedDimensionOfThumbnail. The three calculate*Size methods derive bounds from the screen
 * size and delegate to calculateScaleSize. Screen size and density are read once, when the class
 * loads, and are not refreshed.
 */
package com.alibaba.mobileim.message.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.WindowManager;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class ImageMsgUtil {
	
	/**
	 * Base limits before scaling; each getter below multiplies by density and truncates, so at
	 * density 2 mMaxHeight gives 400 px.
	 */
	private static final int mMinWidth = 30;
	private static final int mMaxWidth = 200;
	private static final int mMaxHeight = 200;
	private static final int mMinHeight = 30;
	private static final int mMaxNeedServerToGiveThumnailWidth = 200;
	private static final int mMaxNeedServerToGiveThumnailHeight = 200;
	
	/**
	 * Upper bound on either side, applied after the screen size has been halved or divided.
	 */
	private static final int maxServerWidth = 4096;
	private static final int maxServerHeight = 4096;
	
	private static final int DEFAULT_WIDTH = 100;
	private static final int DEFAULT_HEIGHT = 100;
	
	private static final int DEFAULT_GIF_WIDTH = 80;
	private static final int DEFAULT_GIF_HEIGHT =  80;
	
	private static final int minServerWidth = 60;
	/**
	 * Allowed default sizes; getNearestInt and getNearestGifSize snap a pixel value to the closest
	 * entry in these lists.
	 */
	private static int[] CDN_SIZE = new int[] {72,100,160,200,300};
	private static int[] GIF_SIZE = new int[] {80,90,120};
	
	
	/**
	 * Captured once at class initialisation from the application's default display, so
	 * SysUtil.getApplication() must already return a context when this class is first used, and
	 * later display changes are not seen.
	 */
	private static final int screenWidth = ((WindowManager) SysUtil
			.getApplication().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getWidth();
	private static final int screenHeight = ((WindowManager) SysUtil
			.getApplication().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getHeight();
	/**
	 * The server minimum of 60 converted to pixels: 120 at density 2, but below 60 at densities
	 * under 1, which is why callers take the larger of the two.
	 */
	private static final int minScreenWidth = ((int)(Resources.getSystem().getDisplayMetrics().density * minServerWidth));

	private static float density = Resources.getSystem().getDisplayMetrics().density;

	public static Rect getOriImageSize() {
		int width  = getDefaultWidth();
		int height = getDefaultHeight();
		return new Rect(0, 0, width, height);
	}
	
	public Rect getPreImageSize(Rect oriRect) {
		int width = oriRect.width();
		int height = oriRect.height();
		Rect preRect = new Rect(0, 0, width, height);
		
		// A rect with no size is replaced by the default size, which is always a CDN entry of at
		// least 72, so the resize never starts from zero dimensions.
		if(width <= 0 || height <= 0) {
			width = getDefaultWidth();
			height = getDefaultHeight();
		}
			
		int minWidth = getMinWidth();
		int maxHeight = getMaxHeight();
		// Only a minimum width and a maximum height are passed; for landscape input the callee
		// swaps axes, so they then bound the height and the width.
		int[] result = getResizedDimensionOfThumbnail(width, height, minWidth, maxHeight);
		preRect.right = result[0];
		preRect.bottom = result[1];
		return preRect;
	}
	
	public static Rect getNeedServerToGivePreImageSize(Rect oriRect) {
		int width = oriRect.width();
		int height = oriRect.height();
		Rect preRect = new Rect(0, 0, width, height);
		
		if(width <= 0 || height <= 0) {
			width = getDefaultWidth();
			height = getDefaultHeight();
		}
			
		int minWidth = getMinWidth();
		int maxHeight = getMaxNeedServerToGiveThumnailHeight();
		int[] result = getResizedDimensionOfThumbnail(width, height, minWidth, maxHeight);
		preRect.right = result[0];
		preRect.bottom = result[1];
		return preRect;
	}
	
	/**
	 * Fits a thumbnail so its long side is bounded by mMinWidth and maxHeight. Portraits and
	 * squares are handled directly; landscapes swap the axes, recurse once and swap back, so the
	 * result is {width, height} either way.
	 */
	public static int[] getResizedDimensionOfThumbnail(int width, int height,
			int mMinWidth, int maxHeight) {
		int[] result = new int[2];
		if (width <= height) {
			// Too tall, so shrink until height equals maxHeight. With maxHeight 400 and mMinWidth
			// 60, a 300x900 input gives fitRate 2.25 and w 133, which is above 60, so the result
			// is 133x400.
			if (height > maxHeight) {
				double fitRate = (double) height / maxHeight;
				int w = (int) ((double) width / fitRate);
				if (w > mMinWidth) {
					result[0] = w;
					result[1] = maxHeight;
				} else {

					// The shrunk width would be too narrow, so width is pinned to mMinWidth and
					// the height is recomputed from the original ratio, then capped at maxHeight,
					// which distorts the ratio for very thin images.
					int h = (int) (height * ((double) mMinWidth / width));
					if (h > maxHeight) {
						result[0] = mMinWidth;
						result[1] = maxHeight;
					} else {
						result[0] = mMinWidth;
						result[1] = h;
					}
				}
			} else {
				// Images that already fit are scaled by density / 2: at density 2 a 100x150 image
				// stays 100x150, and at density 3 it becomes 150x225.
				int w = (int) (width * density / 2);
				int h = (int) (height * density / 2);
				int comMinHeight = getMinHeight();
				if (h < comMinHeight) {
					// 高度不足，按比例放大到最小高度
					result[0] = (int) (w * ((double) comMinHeight / h));
					result[1] = comMinHeight;
				} else {
					// A scaled height reaching maxHeight is brought back to exactly maxHeight,
					// with the width scaled by the same factor.
					if(h >= maxHeight){
						result[0] = (int) (w * ((double) maxHeight / h));
						result[1] = maxHeight;
					} else {
						result[0] = w;
						result[1] = h;
					}
				}
			}
		} else {
			// 横图：交换宽高计算后再换回
			int[] choice = getResizedDimensionOfThumbnail(height, width, mMinWidth, maxHeight);
			// Swap back so the caller still gets {width, height}; the recursive call always takes
			// the portrait branch because its swapped arguments have width < height.
			result[0] = choice[1];
			result[1] = choice[0];
		}
		return result;
	}
	
	public static int getDefaultWidth() {
		// Scales 100 by density and snaps to the nearest CDN size: density 1.5 gives 150, snapped
		// to 160; density 2 gives 200, kept as is.
		return getNearestInt((int)(DEFAULT_WIDTH * density));
	}

	public static int getDefaultHeight() {
		return getNearestInt((int)(DEFAULT_HEIGHT * density));
	}
	
	public static int getMaxWidth() {
		return (int)(mMaxWidth * density);

	}
	
	public static int getMaxHeight() {
		return (int)(mMaxHeight * density);
	}
	
	public static int getMaxNeedServerToGiveThumnailWidth() {
		return (int)(mMaxNeedServerToGiveThumnailWidth * density);
	}
	
	public static int getMaxNeedServerToGiveThumnailHeight() {
		return (int)(mMaxNeedServerToGiveThumnailHeight * density);
	}
	
	public static int getMinWidth() {
		return (int)(mMinWidth * density);
	}
	
	public static int getMinHeight() {
		return (int)(mMinHeight * density);
	}
	
	/**
	 * Linear search for the closest entry. The strict comparison keeps the earlier, smaller entry
	 * on a tie, so 250 snaps to 200, not 300; values outside the list snap to its first or last
	 * entry.
	 */
	private static int getNearestInt(int srcInt) {
		int index = 0;
		int diff = Math.abs(srcInt - CDN_SIZE[0]);
		
		for(int i = 1; i < CDN_SIZE.length; i++) {
			if(Math.abs(srcInt - CDN_SIZE[i]) < diff) {
				index = i;
				diff = Math.abs(srcInt - CDN_SIZE[i]);
			}
		}
		
		return CDN_SIZE[index];
	}
	
	private static int getNearestGifSize(int srcInt) {
		int index = 0;
		int diff = Math.abs(srcInt - GIF_SIZE[0]);
		
		for(int i = 1; i < GIF_SIZE.length; i++) {
			if(Math.abs(srcInt - GIF_SIZE[i]) < diff) {
				index = i;
				diff = Math.abs(srcInt - GIF_SIZE[i]);
			}
		}
		
		return GIF_SIZE[index];
	}
	
	public static int getDefaultGifWidth() {
		// Compares the pixel minimum with the unscaled 80 and snaps the larger to a GIF size: at
		// density 2 the minimum is 60, so 80 is used; at density 3 it is 90, kept as 90.
		return getNearestGifSize(Math.max(getMinWidth(), DEFAULT_GIF_WIDTH));
	}
	
	public static int getDefaultGifHeight() {
		return getNearestGifSize(Math.max(getMinHeight(), DEFAULT_GIF_HEIGHT));
	}
	
	/**
	 * Bounds for a thumbnail: width up to half the screen, height up to a third, neither above
	 * 4096 and neither below the pixel or server minimum.
	 */
	public static int[] calculateScreenThumailSize(int picWidth, int picHeight) {
		int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
		int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth / 2, maxServerWidth));
		// maxHeight is raised to at least maxWidth, so the allowed height/width ratio range in
		// calculateScaleSize always includes 1.
		int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight / 3, maxServerHeight)));
		// Arguments go height first, while the returned array is {width, height}.
		int[] ret = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
		WxLog.i("IMUpload", "picHeight="+picHeight+",picWidth="+picWidth+",maxHeight="+maxHeight+",maxWidth="+maxWidth+",minHeightAndWidth="+minHeightAndWidth+",result[0]="+ret[0]+",result[1]="+ret[1]);
		return ret;
	}
	
	/**
	 * Same steps as calculateScreenThumailSize, but bounded by the full screen width and height.
	 */
	public static int[] calculateBigSize(int picWidth, int picHeight) {
		int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
		int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth, maxServerWidth));
		int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight, maxServerHeight)));
		int[] ret = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
		WxLog.i("IMUpload", "picHeight="+picHeight+",picWidth="+picWidth+",maxHeight="+maxHeight+",maxWidth="+maxWidth+",minHeightAndWidth="+minHeightAndWidth+",result[0]="+ret[0]+",result[1]="+ret[1]);
		return ret;
	}
	
	/**
	 * Like calculateScreenThumailSize except the height bound is half the screen. At density 2 on
	 * a 1080x1920 screen the minimum is 120, maxWidth 540 and maxHeight 960.
	 */
	public static int[] calculateThumailSize(int picWidth, int picHeight) {
		int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
		int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth / 2, maxServerWidth));
		int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight / 2, maxServerHeight)));
		int[] ret = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
		WxLog.i("IMUpload", "picHeight="+picHeight+",picWidth="+picWidth+",maxHeight="+maxHeight+",maxWidth="+maxWidth+",minHeightAndWidth="+minHeightAndWidth+",result[0]="+ret[0]+",result[1]="+ret[1]);
		return ret;
	}
	
	/**
	 * Scales a picture into a box with sides between minHeightAndWidth and maxWidth or maxHeight,
	 * keeping the ratio where possible; returns {width, height}.
	 */
	private static int[] calculateScaleSize(int picHeight, int picWidth, int maxHeight, int maxWidth, int minHeightAndWidth) {
		int[] ret = new int[2];
		ret[0] = picWidth;
		ret[1] = picHeight;
		// A ratio-preserving fit exists only when height/width lies between min/maxWidth and
		// maxHeight/min; with the 540/960/120 bounds that is about 0.22 to 8.
		if(1.0f * minHeightAndWidth / maxWidth <= 1.0f * picHeight / picWidth && 1.0f * maxHeight / minHeightAndWidth >= 1.0f * picHeight / picWidth) {
			if(picHeight > picWidth) {
				if(picWidth < minHeightAndWidth) {
					ret[0] = minHeightAndWidth;
					ret[1] = (int)(1.0f * minHeightAndWidth / picWidth * picHeight); 
				} else {
					if(picWidth > maxWidth) {
						// When the width is too large, the smaller of the two scale factors is
						// used: 1000x3000 with the bounds above gives min(0.54, 0.32), so 320x960.
						float scale = Math.min(1.0f * maxWidth / picWidth, 1.0f * maxHeight / picHeight);
						ret[0] = (int) (picWidth * scale);
						ret[1] = (int) (picHeight * scale);
					} else {
						if(picHeight > maxHeight) {
							ret[0] = (int) (1.0f * picWidth * 1.0f * maxHeight / picHeight);
							ret[1] = maxHeight;
						} else {
							ret[0] = picWidth;
							ret[1] = picHeight;
						}
					}
				}
			} else {
				// Landscape or square: the same steps mirrored, with the height checked against
				// the minimum first and the width fitted last.
				if(picHeight < minHeightAndWidth) {
					ret[0] = (int) (1.0f * minHeightAndWidth / picHeight * picWidth);
					ret[1] = minHeightAndWidth; 
				} else {
					if(picHeight > maxHeight) {
						ret[0] = maxWidth;
						ret[1] = (int) (1.0f * picHeight * maxWidth / picWidth);
					} else {
						//横向 宽度 适配
						if(picWidth > maxWidth) {
							ret[0] = maxWidth;
							ret[1] = (int) (1.0f * picHeight * maxWidth / picWidth);
						} else {
							ret[0] = picWidth;
							ret[1] = picHeight;
						}
					}
				}
			}
		} else {
			// Outside the ratio range no fit exists, so a fixed box is used: too tall gives min by
			// maxHeight (100x2000 gives 120x960), and too wide gives maxWidth by min. A zero width
			// with a positive height makes the ratio infinite and lands in the tall box.
			if(1.0f * picHeight / picWidth > 1.0f * maxHeight / minHeightAndWidth) {
				ret[0] = minHeightAndWidth;
				ret[1] = maxHeight;
			} else {
				ret[0] = maxWidth;
				ret[1] = minHeightAndWidth; 
			}
		}
		return ret;
	}
	
	
	/**
	 * 默认的图片格式为jpg
	 */
	public static String getDefaultImageFormat(){
		return "jpg";
	}

}
