/*
 * Stacks a crop-border overlay on a zoomable image by inflating a layout, puts the image view in
 * crop mode, and forwards images and aspect ratios to the two child views. getCroppedImage renders
 * the image view at full view size and cuts out the region given by the static CropRect edges.
 */
package com.taobao.interact.cropper.ratio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.interact.publish.R;

public class RatioCropImageView extends FrameLayout {

	private CropBorderView mCropBorderView;
	private ZoomImageView mZoomImageView;
	
	public final static int DEFAULT_CROP_BORDER_WIDTH = 1;

	public final static int DEFAULT_ASPECT_RATIO_X = 1;
	public final static int DEFAULT_ASPECT_RATIO_Y = 1;

	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_X;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_Y;

	public RatioCropImageView(Context context) {
		super(context);
		init(context);
	}

	public RatioCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RatioCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.interact_radio_crop_imageview, this, true);
		mCropBorderView = (CropBorderView)root.findViewById(R.id.CropBorderView);
		mZoomImageView = (ZoomImageView)root.findViewById(R.id.ZoomImageView);
		mZoomImageView.setMode(ZoomImageView.Mode.CROP); // 设置裁剪模式
	}
	
	public Bitmap getCroppedImage() {
		
		// The view must be laid out first, since Bitmap.createBitmap rejects a zero width or
		// height; only the image view is drawn, so the border and mask are not in the result.
		Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888); 
	    Canvas canvas = new Canvas(b); 
		mZoomImageView.draw(canvas);

		// Float edges are truncated to int, so a window at top 420.6 with height 1079.4 yields a
		// bitmap starting at row 420 with 1079 rows.
		Bitmap bitmap = Bitmap.createBitmap(b, (int)CropRect.left, (int)CropRect.top, 
				(int)CropRect.getWidth(), (int)CropRect.getHeight());
		return bitmap;
	}
	
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		// Each setter recomputes the crop window at once, so the window is computed twice here,
		// the first time with the new X and the old Y; a non-positive value throws from
		// CropBorderView.
		this.mAspectRatioX = aspectRatioX;
		mCropBorderView.setAspectRatioX(mAspectRatioX);
		this.mAspectRatioY = aspectRatioY;
		mCropBorderView.setAspectRatioY(mAspectRatioY);
	}
	
	public void setImageBitmap(Bitmap bm) {
		// A null image is ignored and the current image stays.
		if(bm != null) {
			mZoomImageView.setImageBitmap(bm);
		}
	}
	
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null) {
			mZoomImageView.setImageDrawable(drawable);
		}
	}
}
