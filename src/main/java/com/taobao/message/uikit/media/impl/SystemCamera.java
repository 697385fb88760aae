/*
 * Captures a photo with the system camera app and hands a downscaled, upright JPEG copy to a
 * listener. doTakePhoto stores the listener and starts the capture intent, with a fixed cache file
 * as its output. The hosting page then passes its activity result to onBack. onBack decodes that
 * file with subsampling, rotates it by the degree ImageTool.readPictureDegree reports, and starts
 * AsyncSaveFileTask to save and report it. doTakePhoto must run before onBack, because onBack
 * passes on the listener that doTakePhoto stored.
 */
package com.taobao.message.uikit.media.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.uikit.media.Camera;
import com.taobao.message.uikit.media.ImageInfo;
import com.taobao.message.uikit.other.OnPageBackListener;
import com.taobao.message.uikit.util.BitmapUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UIEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SystemCamera implements Camera,OnPageBackListener{
    private static final String TAG = "SystemCamera";
	private Activity mActivity;
	private int mRequestCode;
	private OnCaptureImageListener mListener;
	/**
	 * Bounds that onBack downsamples toward; they are not enforced when only one side of the photo
	 * exceeds them.
	 */
	private final int oWidth = 800;//输出图片的宽高固定值
	private final int oHeight = 1400;
	public static final float MIN_IMAGECACHE_SIZE = 10f;

	public SystemCamera(Activity activity, int requestCode) {
		mActivity = activity;
		mRequestCode = requestCode;
	}

	/**
	 * 得到拍摄图片存储的路径
	 */
	private String getImageCachePath(){
		// On API 30 and up, with enough free space, the capture goes to the app's own cache dir;
		// otherwise FileUtil.getDiskCacheDir picks the location. Both branches use the same file
		// name, so each capture overwrites the last. doTakePhoto and onBack each call this method
		// and depend on getting the same path.
		if (Build.VERSION.SDK_INT > 29 && FileUtil.getFreeMSpace(Env.getApplication().getCacheDir()) > MIN_IMAGECACHE_SIZE){
			return Env.getApplication().getCacheDir().getAbsolutePath() + File.separator + "image.jpg";
		}
						
		String filePath = FileUtil.getDiskCacheDir(Env.getApplication().getApplicationContext(), "image.jpg");
		return filePath;
	}
	
	@Override
	public void doTakePhoto(OnCaptureImageListener onCaptureImageListener) {
		mListener = onCaptureImageListener;
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = getImageCachePath();
		if(Build.VERSION.SDK_INT >= 24) {
			intent1.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(mActivity,
							mActivity.getPackageName()+UIEnv.getFileProviderAuthority(), new File(path))); //传递路径
		} else {
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path)));//传递路径
		}
		intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		mActivity.startActivityForResult(intent1, mRequestCode);
	}

	@Override
	public void onBack(int arg1, int resultCode, Intent data) {
		// A cancelled or failed capture returns without calling the listener; only resultCode is
		// checked.
		if(resultCode != Activity.RESULT_OK){
			return;
		}

		String path = getImageCachePath();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();  
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, newOpts);
		
		int inSampleSize = 1;// 默认像素压缩比例
		// The photo is downsampled only when both sides exceed the bounds, using the larger
		// factor. For 3000x4000, ceil(4000/1400)=3 and ceil(3000/800)=4, so inSampleSize is 4 and
		// the decode is about 750x1000. For 700x2000 the width factor is 1, so the full image is
		// decoded.
		int be = (int)(Math.ceil(newOpts.outHeight/(float)oHeight));
		int be1 = (int)(Math.ceil(newOpts.outWidth/(float)oWidth));
		if (be > 1 && be1 > 1) { 
			if(be>be1){
				inSampleSize = be;
			}else{
				inSampleSize = be1;
			}
		
			newOpts.inSampleSize =inSampleSize;     
		}
		
		int degree = ImageTool.readPictureDegree(path);
		newOpts.inJustDecodeBounds = false;
		Bitmap bmp=BitmapFactory.decodeFile(path,newOpts);
		bmp = BitmapUtil.rotate(bmp, degree);
		new AsyncSaveFileTask(bmp, String.valueOf(System.currentTimeMillis() + ".jpg"), mListener).execute();
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 70 to ResourceCacheHelper's common/photo path, then
	 * turns the result code into listener calls on the main thread.
	 */
	private class AsyncSaveFileTask extends
			AsyncTask<Object, Void, Integer> {

		private static final int SUCCESS_SAVE = 0;

		private static final int FAIL_GET = 1;

		private static final int FAIL_FULL = 2;

		private Bitmap bmp;

		private String filename;

		File file;

		private OnCaptureImageListener callback;

		public AsyncSaveFileTask(Bitmap bmp, String filename,
				OnCaptureImageListener callback) {
			this.bmp = bmp;
			this.filename = filename;
			this.callback = callback;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int res;
			// A null bitmap gives FAIL_GET; any exception while creating or writing the file gives
			// FAIL_FULL.
			if (bmp != null) {
				FileOutputStream fout = null;
				try {
					file = new File(
							ResourceCacheHelper.getInstance()
									.makeLocalPath("common",
											"photo",filename));
					file.createNewFile();
					fout = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.JPEG, 70, fout);
					res = SUCCESS_SAVE;
				} catch (Exception e) {
					e.printStackTrace();
					res = FAIL_FULL;
				} finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				res = FAIL_GET;
			}
			return res;
		}

		@Override
		protected void onPostExecute(Integer res) {
			switch (res) {
			case SUCCESS_SAVE:
				// On success the file is first registered with the cache. The listener gets its
				// ImageInfo only when that finishes, holding the saved file's path and the
				// bitmap's width and height.
				ResourceCacheHelper.getInstance()
				.asyncSaveLocalPath("common", "photo", file.getAbsolutePath(), file.getAbsolutePath(), new ResourceCacheHelper.CacheListener(){
					@Override
					public void onGetFinished(@NonNull String key, @Nullable String localPath) {
						if (bmp != null) {
							ImageInfo imageInfo = new ImageInfo();
							imageInfo.origPath = file.getAbsolutePath();
							imageInfo.origWidth = bmp.getWidth();
							imageInfo.origHeight = bmp.getHeight();
							if (callback != null) {
								callback.onCaptureImageSaveFinish(imageInfo);
							}
						} else {
							if (callback != null) {
								callback.onCaptureImageSaveFinish(null);
							}
						}
					}
				});
				break;
			case FAIL_GET:
				if (callback != null) {
					callback.onCaptureImageSaveError();
				}
				break;
			case FAIL_FULL:
				if (callback != null) {
					callback.onCaptureImageSaveError();
				}
				break;
			}
			// Runs for every result code after the switch, releasing the bitmap's pixel memory.
			if (bmp != null) {
				bmp.recycle();
			}
		}
	}

}
