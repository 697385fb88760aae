/*
 * A demo screen that drives remote services for picking and editing images, uploading files,
 * playing audio and recording video. Check boxes and radio groups change a shared
 * PublishConfig.Builder or VideoConfig whenever they are toggled. The numeric fields are read only
 * when the choice button is pressed, so each PublishClient gets a snapshot of the settings at that
 * moment. Picked images are cached in mImages and uploaded URLs in mUrls; the upload, edit and
 * viewer buttons read these caches. Remote callbacks send their text output through a main-looper
 * Handler, and onDestroy stops and releases the player, recorder and publish client.
 */
package com.taobao.interact.publish.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.interact.mediaplayer.service.IMediaPlayer;
import com.taobao.interact.mediaplayer.service.MediaPlayerClient;
import com.taobao.interact.mediaplayer.service.OnCompletionListener;
import com.taobao.interact.mediaplayer.service.OnErrorListener;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.service.AspectRatio;
import com.taobao.interact.publish.service.BitmapSize;
import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.upload.service.FileUploadBaseListener;
import com.taobao.interact.upload.service.MtopInfo;
import com.taobao.interact.upload.service.UploadCallBack;
import com.taobao.interact.upload.service.UploadClient;
import com.taobao.interact.videorecorder.IVideo;
import com.taobao.interact.videorecorder.VideoConfig;
import com.taobao.interact.videorecorder.VideoRecordCallBack;
import com.taobao.interact.videorecorder.VideoRecorder;
import com.taobao.interact.videorecorder.VideoResult;
import com.taobao.uikit.extend.component.dialog.ImageViewerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 
 * 拍照选择图片入口界面
 * 
 * 
 */
public class InteractsdkMainActivity extends FragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "System.out";
	/** 多图选择UI */
	private IPublish mMultiPublish;

	/** 获得选择图片，缓存在界面 */
	private List<Image> mImages;

	/** 查看选中的大图 */
	private ImageViewerDialog mImageViewDialog;

	/** 上传完成后的图片地址 */
	List<String> mUrls;

	/**
	 * Bound to the main looper, so a Runnable posted from a remote callback touches the TextViews
	 * on the UI thread, whichever thread the callback runs on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** 获得选中图片列表 */
	private TextView mImageText;
	private EditText mEditMultiMax;
	private EditText mEditRatioX;
	private EditText mEditRatioY;
	private EditText mEditTargetWidth;
	private EditText mEditTargetHeight;
	private EditText mEditStickerCount;
	private EditText mEditStickerIds;

	/**
	 * One builder is kept for the activity's whole life. Each toggle changes it in place, and
	 * build() is called on every choice or edit press. A setting therefore stays in force until
	 * something overwrites it.
	 */
	private PublishConfig.Builder mBuilder = new PublishConfig.Builder();

	/** 音频播放工具类 */
	private IMediaPlayer mMediaPlayer;

	/** 录像工具类 */
	private IVideo mVedioRecorder;
	private TextView mVedioText;
	/** 录像配置类 */
	private VideoConfig mVideoConfig=new VideoConfig();

	/**
	 * mUrls starts as an empty list so the image_url branch of onClick can call isEmpty() before
	 * any upload has finished.
	 */
	public InteractsdkMainActivity() {
		super();
		mUrls = new ArrayList<String>();
	}

	/** 音频播放器初始化 */
	private void audioPlayerInit() {
		// The player is created before check_loop gets its listener, so onCheckedChanged never
		// reaches a null mMediaPlayer for that box.
		mMediaPlayer = new MediaPlayerClient(getApplication(), "interactsdk");
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener.Stub() {

			@Override
			public void onCompletion(String key) throws RemoteException {
				String message = "id = " + key;
			}
		});
		mMediaPlayer.setOnErrorListener(new OnErrorListener.Stub() {

			@Override
			public boolean onError(String key, int errCode, int extCode) throws RemoteException {
				return true;
			}
		});

		CheckBox cbLoop = (CheckBox) findViewById(R.id.check_loop);
		cbLoop.setOnCheckedChangeListener(this);

		// The sticker-ids field is bound here rather than in imageComponentInit. choiceMultiImage
		// reads it, so this method must run before the choice button can be pressed, which
		// onCreate ensures.
		mEditStickerIds = (EditText) findViewById(R.id.edit_sticker_ids);// 贴图文件夹标识，多个以逗号分隔

		Button btnAudioPlay = (Button) findViewById(R.id.audio_play);
		btnAudioPlay.setOnClickListener(this);

		Button btnAudioPause = (Button) findViewById(R.id.audio_pause);
		btnAudioPause.setOnClickListener(this);

		Button btnAudioResume = (Button) findViewById(R.id.audio_resume);
		btnAudioResume.setOnClickListener(this);

		Button btnAudioStop = (Button) findViewById(R.id.audio_stop);
		btnAudioStop.setOnClickListener(this);
	}

	/** 显示图片选择界面 */
	private void choiceMultiImage() throws RemoteException {

		// Every numeric field must hold a decimal integer when non-empty. Integer.parseInt throws
		// NumberFormatException for anything else.
		String multiMax = mEditMultiMax.getText().toString().trim();
		// An empty field leaves the builder's previous max count in place, so clearing the field
		// does not undo an earlier value.
		if (!TextUtils.isEmpty(multiMax)) {
			// 最大选择多图数量
			mBuilder.setMaxCount(Integer.parseInt(multiMax.toString().trim()));
		}

		String editRatioX = mEditRatioX.getText().toString().trim();
		String editRatioY = mEditRatioY.getText().toString().trim();
		// Both ratio fields are needed. For example, X=4 and Y=3 give AspectRatio(4,3), while X=4
		// with Y empty falls to the else branch.
		if (!TextUtils.isEmpty(editRatioX) && !TextUtils.isEmpty(editRatioY)) {
			// 裁剪比例设置
			mBuilder.setAspectRatio(new AspectRatio(Integer.parseInt(editRatioX), Integer.parseInt(editRatioY)));
		} else {
			// Unlike the max count, an incomplete ratio resets the builder to (0,0), so clearing
			// either field does take effect.
			mBuilder.setAspectRatio(new AspectRatio(0, 0));
		}

		String width = mEditTargetWidth.getText().toString().trim();
		String height = mEditTargetHeight.getText().toString().trim();
		// The bitmap size is set only when both fields are filled. imageComponentInit pre-fills
		// them with the screen size, so this normally runs.
		if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
			// 大图的尺寸
			mBuilder.setBitmapSize(new BitmapSize(Integer.parseInt(width), Integer.parseInt(height)));
		}

		String stickCount = mEditStickerCount.getText().toString().trim();
		if (!TextUtils.isEmpty(stickCount)) {
			// 贴图展配置
			mBuilder.setStickerCount(Integer.parseInt(stickCount));
		}

		String stickerIds = mEditStickerIds.getText().toString().trim();
		if (!TextUtils.isEmpty(stickerIds)) {
			// 贴图文件夹显示配置
			mBuilder.setStickerIds(Arrays.asList(stickerIds.split(",")));
		}
		// A new client is built from the builder's current state, so toggles made after this point
		// do not affect the dialog now shown.
		mMultiPublish = new PublishClient(getApplication(), mBuilder.build());
		try {
			mMultiPublish.showChoiceDialog();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		mMultiPublish.registerRemoteCallback(new IServiceCallBack.Stub() {

			@Override
			public void onResult(final List<Image> images) throws RemoteException {
				// The whole selection replaces any earlier cache. Only the text display is posted
				// to the main thread.
				mImages = images;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mImageText.setText(images.toString() + "\n");
					}
				});

			}
		});

	}

	private void imageComponentInit() {

		// 默认使用新版IMAGE服务
		mBuilder.setVersion("1.0");
		// Until a button in a group is changed, the builder keeps its own default for that
		// setting. The version is the exception, since it is set to "1.0" just above.
		RadioGroup radioGroupMode = (RadioGroup) findViewById(R.id.radio_group_mode);
		radioGroupMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_multi) {
					// 设置多选模式
					mBuilder.setMultiMode(true);
				} else if (checkedId == R.id.radio_single) {
					// 设置单选模式
					mBuilder.setMultiMode(false);
				}
			}
		});
		RadioGroup radioGroupVersionMode = (RadioGroup) findViewById(R.id.radio_version_mode);
		radioGroupVersionMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_old) {
					// 新旧IMAGE服务版本切换(默认使用新版1.0)
					mBuilder.setVersion("0.0");
				} else if (checkedId == R.id.radio_new) {
					// 新旧IMAGE服务版本切换(默认使用新版1.0)
					mBuilder.setVersion("1.0");
				}
			}
		});


		RadioGroup radioMixtureMode = (RadioGroup) findViewById(R.id.radio_mixture_mode);
		radioMixtureMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.window_dialog_interact) {
					// IMAGE混编模式切换
					mBuilder.setMixtureMode(0);
				} else if (checkedId == R.id.window_page_interact) {
					// IMAGE混编模式切换(Dialog混编或者page页面跳转混编)
					mBuilder.setMixtureMode(1);
				}
			}
		});
		mEditMultiMax = (EditText) findViewById(R.id.multi_max);
		CheckBox cbCutter = (CheckBox) findViewById(R.id.check_cropper);
		cbCutter.setOnCheckedChangeListener(this);
		mEditRatioX = (EditText) findViewById(R.id.edit_ratio_x);
		mEditRatioY = (EditText) findViewById(R.id.edit_ratio_y);
		CheckBox cbFilter = (CheckBox) findViewById(R.id.check_fliter);
		cbFilter.setOnCheckedChangeListener(this);
		CheckBox cbSticker = (CheckBox) findViewById(R.id.check_sticker);
		cbSticker.setOnCheckedChangeListener(this);
		CheckBox cbOrigin = (CheckBox) findViewById(R.id.check_origin);
		cbOrigin.setOnCheckedChangeListener(this);
		CheckBox cbGraffiti = (CheckBox) findViewById(R.id.check_graffiti);
		cbGraffiti.setOnCheckedChangeListener(this);
		CheckBox cbMosaic = (CheckBox) findViewById(R.id.check_mosaic);
		cbMosaic.setOnCheckedChangeListener(this);
		CheckBox cbFacing = (CheckBox) findViewById(R.id.check_facing);
		cbFacing.setOnCheckedChangeListener(this);
		CheckBox cbPosture = (CheckBox) findViewById(R.id.check_posture);
		cbPosture.setOnCheckedChangeListener(this);
		mEditTargetWidth = (EditText) findViewById(R.id.edit_target_width);
		mEditTargetHeight = (EditText) findViewById(R.id.edit_target_height);

		// Defaults the target size to the screen in pixels. For example, a 1080x1920 display fills
		// the fields with "1080" and "1920".
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mEditTargetWidth.setText("" + dm.widthPixels);
		mEditTargetHeight.setText("" + dm.heightPixels);

		Button btnChoice = (Button) findViewById(R.id.image_choice);
		Button btnUpload = (Button) findViewById(R.id.image_upload);
		Button btnUploadSingle = (Button) findViewById(R.id.image_upload_single);
		Button btnEdit = (Button) findViewById(R.id.image_edit);

		btnChoice.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
		btnUploadSingle.setOnClickListener(this);
		btnEdit.setOnClickListener(this);

		// 获得选中图片列表
		mImageText = (TextView) findViewById(R.id.image_text);
		mImageText.setOnClickListener(this);
		mEditStickerCount = (EditText) findViewById(R.id.edit_sticker_count);

		// Stickers start enabled. The check_sticker listener fires only on a change, so this holds
		// until that box is toggled.
		mBuilder.setSticker(true);

		// 查看选中的大图

		Button btnImageLocal = (Button) findViewById(R.id.image_local);
		Button btnImageUrl = (Button) findViewById(R.id.image_url);

		btnImageLocal.setOnClickListener(this);
		btnImageUrl.setOnClickListener(this);

	}

	/**
	 * Uploads all cached images in a single batch call with one callback. A null list, meaning
	 * nothing has been picked yet, returns at once. An empty list is still passed on as an empty
	 * path list.
	 */
	private void uploadImage(List<Image> images) {

		if (images == null) {
			return;
		}

		// Paths are collected in selection order, since the batch call takes plain path strings
		// rather than Image objects.
		List<String> localImagePathes = new ArrayList<String>();
		for (Image image : images) {
			localImagePathes.add(image.getImagePath());
		}

		UploadClient client = new UploadClient(getApplication());

		MtopInfo mtopInfo = new MtopInfo();
		mtopInfo.setBizCode("mtopupload");
		// Each callback method posts an append to mImageText, so the progress log builds up under
		// the earlier selection text.
		UploadCallBack.Stub uploadCallback = new UploadCallBack.Stub() {
			@Override
			public void onError(final String serial, final String result, final List<String> errorFiles)
					throws RemoteException {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mImageText.append("\nonError = " + serial + "\n" + result + "\n" + errorFiles + "\n");
					}

				});
			}

			@Override
			public void onFinish(final List<String> sourceFile, final List<String> finishFile)
					throws RemoteException {
				// The service's list of finished files replaces mUrls, and the image_url button
				// then shows these.
				mUrls = finishFile;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mImageText.append("\nonFinish = " + sourceFile + "\n" + finishFile + "\n");
					}
				});
			}

			@Override
			public void onProgress(final long bytesWritten, final long bytesTotal) throws RemoteException {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mImageText.append("onProgress   bytesWritten = " + bytesWritten + "   bytesTotal = "
								+ bytesTotal + "\n");
					}
				});
			}

			@Override
			public void onStart() throws RemoteException {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mImageText.append("onStart\n");
					}
				});
			}
		};
		try {
			client.uploadNewFiles(localImagePathes, mtopInfo, uploadCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uploads each image with a separate call and listener. Each onFinish clears mUrls before
	 * adding its URL, so after three uploads finish, mUrls holds one URL: the last to finish.
	 */
	private void uploadSingleImage(List<Image> images) throws RemoteException {

		if (images == null) {
			return;
		}

		UploadClient client = new UploadClient(getApplication());

		MtopInfo mtopInfo = new MtopInfo();
		mtopInfo.setBizCode("mtopupload");
		for (Image image : images) {
			// A RemoteException from uploadFile leaves this method at once, so the remaining
			// images are not submitted. onClick catches it.
			client.uploadFile(image.getImagePath(), mtopInfo, new FileUploadBaseListener.Stub() {

				@Override
				public void onError(final String serial, final String result, final String errorFile)
						throws RemoteException {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mImageText.append("\nonError = " + serial + "\n" + result + "\n" + errorFile + "\n");
						}

					});
				}

				@Override
				public void onFinish(final String sourceFile, final String finishFile) throws RemoteException {

					// The shared list is cleared here from inside the listener, not on the main
					// thread.
					mUrls.clear();
					mUrls.add(finishFile);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mImageText.append("\nonFinish = " + sourceFile + "\n" + finishFile + "\n");
						}
					});
				}

				@Override
				public void onProgress(final long bytesWritten, final long bytesTotal) throws RemoteException {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mImageText.append("onProgress   bytesWritten = " + bytesWritten + "   bytesTotal = "
									+ bytesTotal + "\n");
						}
					});
				}

				@Override
				public void onStart() throws RemoteException {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mImageText.append("onStart\n");
						}
					});
				}
			});
		}
	}

	/** 录像控件初始化 */
	private void vedioRecorderInit() {
		Button btnVedioRecord = (Button) findViewById(R.id.vedio_record);
		btnVedioRecord.setOnClickListener(this);

		// The video-upload flag goes to mVideoConfig, which is passed to each recording started by
		// the record button.
		CheckBox cbVedioUpload = (CheckBox) findViewById(R.id.check_video_upload);
		cbVedioUpload.setOnCheckedChangeListener(this);
		mVedioText = (TextView) findViewById(R.id.vedio_text);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
		if (id == R.id.check_cropper) {
			mBuilder.setCropper(isChecked);

		} else if (id == R.id.check_fliter) {
			mBuilder.setFilter(isChecked);

		} else if (id == R.id.check_loop) {
			try {
				mMediaPlayer.setLooping(isChecked);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.check_sticker) {
			mBuilder.setSticker(isChecked);

		} else if(id==R.id.check_video_upload){
			mVideoConfig.setVideoUpload(isChecked);

		} else if (id == R.id.check_origin) {
			mBuilder.setOrigin(isChecked);
		} else if (id == R.id.check_graffiti) {
			mBuilder.setGraffiti(isChecked);
		} else if (id == R.id.check_mosaic) {
			mBuilder.setMosaic(isChecked);
		} else if (id == R.id.check_facing) {
			// Checked selects the front camera constant and unchecked selects the back one, using
			// android.hardware.Camera's facing values.
			mBuilder.setFacing(isChecked ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
		} else if (id == R.id.check_posture) {
			mBuilder.setPosture(isChecked);
		} 
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
		if (id == R.id.image_choice) {
			try {
				choiceMultiImage();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.image_upload) {
			// Passes the current cache, which is null until the first selection result arrives;
			// uploadImage then does nothing.
			uploadImage(mImages);

		} else if (id == R.id.image_upload_single) {
			try {
				uploadSingleImage(mImages);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.audio_pause) {
			try {
				mMediaPlayer.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.audio_resume) {
			try {
				// Resume is called only while the player reports that it is paused, so pressing
				// resume during playback or after stop does nothing.
				if (mMediaPlayer.isPausing()) {
					mMediaPlayer.resume();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.audio_stop) {
			try {
				mMediaPlayer.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.image_local) {

			// Copies the local paths into an array in list order, because the viewer takes a
			// String array.
			if (mImages != null && !mImages.isEmpty()) {
				String[] images = new String[mImages.size()];
				int index = 0;
				for (Image image : mImages) {
					images[index] = image.getImagePath();
					index++;
				}
				mImageViewDialog.setImages(images);
				mImageViewDialog.show();
			}
			

		} else if (id == R.id.image_url) {
			if (!mUrls.isEmpty()) {

				String[] images = new String[mUrls.size()];
				// The array is sized to the list, so toArray fills it and returns that same array.
				mImageViewDialog.setImages(mUrls.toArray(images));
				mImageViewDialog.show();
			}
			

		} else if (id == R.id.vedio_record) {

			// mVideoConfig is passed as it stands at the moment of the press, including the latest
			// upload flag.
			mVedioRecorder.startRecord(mVideoConfig,new VideoRecordCallBack() {
				
				@Override
				public void onResult(VideoResult mVedioResult) {
					mVedioText.setText(mVedioResult.toString());
				}
			});

		} else if (id == R.id.image_edit) {
			try {

				// Editing needs an existing selection, and only the first cached image is sent to
				// the editor.
				if (mImages != null && !mImages.isEmpty()) {
					// A fresh client replaces mMultiPublish with the current builder snapshot, as
					// in choiceMultiImage.
					mMultiPublish = new PublishClient(getApplication(), mBuilder.build());

					mMultiPublish.editImage(mImages.get(0).getImagePath(), mBuilder.build());
					mMultiPublish.registerRemoteCallback(new IServiceCallBack.Stub() {

						@Override
						public void onResult(List<Image> images) throws RemoteException {
							// The edited result replaces the cache, so later uploads and local
							// viewing use it. The text view is not refreshed here.
							mImages = images;

						}
					});
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because each init method looks up its views with
		// findViewById.
		setContentView(R.layout.interact_activity_main);
		imageComponentInit();
		audioPlayerInit();
		vedioRecorderInit();

		// The dialog and recorder are created after the init methods but before any click can be
		// handled, so onClick finds them set.
		mImageViewDialog = new ImageViewerDialog(this);
		mVedioRecorder=new VideoRecorder(this);
	}

	@Override
	protected void onDestroy() {
		// Stops and then releases the player. A RemoteException is logged, and teardown goes on to
		// the recorder and publish client.
		try {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mVedioRecorder.onDestory();
		super.onDestroy();

		// mMultiPublish stays null until the first choice or edit press, hence the check.
		if (mMultiPublish != null) {
			mMultiPublish.onDestory();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception while restoring saved view state is swallowed, so the activity goes on
		// with the state set up in onCreate.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			// 恢复界面状态失败时忽略
		}
	}
}
