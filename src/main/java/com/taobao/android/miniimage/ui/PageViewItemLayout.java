/*
 * Shows one full-screen preview image in a pager, loaded through Phenix, and lets the user drag it
 * vertically to dismiss it or long-press it to save it. The host calls setData first and then
 * initView. initView wires the click and long-press listeners and starts the asynchronous load,
 * and the progress bar stays visible until that load succeeds or fails. Vertical drags reach a
 * TranslationListener through the SlideHandler as a fading progress value. A long press opens a
 * one-button dialog, and choosing save reads the bitmap back from the image view and writes it
 * through FileUtil on newer systems or to a PNG in the public Pictures folder through a background
 * task.
 */
package com.taobao.android.miniimage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.R;
import com.taobao.android.miniimage.utils.FileUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * SlideFrameLayout drives the drag gestures; init turns on its scale and up-slide flags, and the
 * photo view's zoom state decides whether a drag may start.
 */
public class PageViewItemLayout extends SlideFrameLayout {

    private static final String TAG = "PageViewItemLayout";

    private View previewImageLayout;
    private PreviewImageView mPhotoView;
    private Context mContext;
    private ProgressBar mProgressBar;
    /**
     * Total page count as given to setData; it is only read back through getCount.
     */
    private int mCount;
    /**
     * Zero-based page index, used for the content description, where index 2 becomes picture
     * number 3.
     */
    private int mPosition = 0;
    private String mType;

    private String pageName;
    private JSONObject mData;

    /**
     * Replaced by the map passed to setData.
     */
    private HashMap<Integer, String> mSizeInPos = new HashMap<>();
    private OnClickListener mOnClickListener;

    private SlideHandler mSlideHandler;

    /**
     * Platform touch slop in pixels, already scaled for screen density; a vertical move must
     * exceed it before a slide begins.
     */
    private float mTouchSlop;

    private TranslationListener mTranslationListener;

    private Dialog mDialog;

    /**
     * Point where the current long press went down; a move of more than 10 px from it on either
     * axis cancels the save dialog.
     */
    private PointF mLongPressStartPoint = new PointF();
    private boolean mLongPressActive = false;

    /**
     * Callbacks for the drag-to-dismiss gesture: begin when a slide starts, update with an
     * alpha-like progress between 0.1 and 1 plus the raw translation, and restore when the drag
     * snaps back.
     */
    public interface TranslationListener {
        void begin();
        void update(float progress, float translation);
        void restore();
    }

    public void setTranslationListener(TranslationListener translationListener) {
        mTranslationListener = translationListener;
    }

    public PageViewItemLayout(Context context) {
        super(context);
        init(context);
    }

    public PageViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageViewItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: caches the touch slop, inflates the preview layout into
     * this view and installs the slide handler. No image is loaded here; loading waits for setData
     * and initView.
     */
    private void init(Context context) {
        mContext = context;
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();

        previewImageLayout = LayoutInflater.from(context).inflate(R.layout.windmill_basic_preview_image_layout, this);
        mPhotoView = (PreviewImageView) previewImageLayout.findViewById(R.id.rate_image_preview);
        mProgressBar = (ProgressBar) previewImageLayout.findViewById(R.id.rate_loading_progress);

        setScaleEnabled(true);
        setUpSlideEnabled(true);

        mSlideHandler = new SlideHandler() {
            // Drag distance in pixels at which the fade reaches its floor.
            final float MAX_SLIDE_SIZE = 400f;

            @Override
            public void doFinishTranslation(float translation) {
                // For example, a 200 px drag gives progress 0.5 and alpha 0.5, while a 380 px drag
                // gives alpha 0.05, which is clamped to 0.1 so the backdrop never turns fully
                // transparent. Negative translations report nothing.
                final float progress = translation / MAX_SLIDE_SIZE;
                if (progress < 0) {
                    return;
                }
                if (mTranslationListener != null) {
                    float alpha = 1 - progress;
                    mTranslationListener.update(alpha < 0.1f ? 0.1f : alpha, translation);
                }
            }

            @Override
            public boolean shouldSlide(float variationX, float variationY) {
                // Only vertical movement counts, and never while the image is zoomed, so a
                // pinch-zoomed picture can still be panned; begin fires each time this returns
                // true.
                boolean slide = Math.abs(variationY) > mTouchSlop && !mPhotoView.isScaled();
                if (slide && mTranslationListener != null) {
                    mTranslationListener.begin();
                }
                return slide;
            }

            @Override
            public void finish(float distanceX, float distanceY, int direction) {
            }

            // Tells the listener to reset its fade when the drag does not complete.
            @Override
            public void restore(float distanceX, float distanceY, int direction) {
                if (mTranslationListener != null) {
                    mTranslationListener.restore();
                }
            }
        };
        setSlideHandler(mSlideHandler);
    }

    /**
     * Precondition: setData must already have run, because mData is read here without a null
     * check.
     */
    private void initPhotoView() {
        mPhotoView.setVisibility(View.VISIBLE);
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPhotoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        mPhotoView.setOnPhotoViewLongClickLisenter(new PreviewImageView.OnPhotoViewLongClickLisenter() {
            @Override
            public void onLongClick(View v, MotionEvent event) {
                // Masking strips the pointer index, so a pointer-down from any finger matches the
                // case below.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    // A second finger means a pinch, not a save gesture, so any open dialog is
                    // closed.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mLongPressActive = false;
                        dismissDialog();
                        break;

                    // Records the press point for the drift check below and shows the save dialog
                    // at once.
                    case MotionEvent.ACTION_DOWN:
                        mLongPressStartPoint.set(event.getX(), event.getY());
                        mLongPressActive = true;
                        showDialog(mPhotoView);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveDx = event.getX() - mLongPressStartPoint.x;
                        float moveDy = event.getY() - mLongPressStartPoint.y;
                        // Drift of more than 10 px on either axis, such as 12 px sideways, is
                        // treated as a drag and closes the dialog.
                        if (Math.abs(moveDx) > 10f || Math.abs(moveDy) > 10f) {
                            mLongPressActive = false;
                            dismissDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        JSONObject jb = mData.getJSONObject("pic");
        String imgUrl = "";
        if (jb != null) {
            imgUrl = jb.getString("picUrl");
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = mData.getString("picUrl");
        }
        if (!imgUrl.startsWith("http")) {
            imgUrl = "file://" + imgUrl;
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The progress bar stays visible until one of the two listeners below hides it.
        PhenixCreator creator = Phenix.instance().load(imgUrl);
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (succPhenixEvent != null) {
                    if (succPhenixEvent.getDrawable() != null) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if (mPhotoView != null) {
                            BitmapDrawable drawable = succPhenixEvent.getDrawable();
                            if (drawable instanceof BitmapDrawable) {
                                Bitmap bitmap = drawable.getBitmap();
                                // The pixels are copied into a new bitmap of the same size and
                                // config before display, so the view holds its own bitmap rather
                                // than the one the loader returned.
                                Bitmap config = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                Canvas canvas = new Canvas(config);
                                canvas.drawBitmap(bitmap, 0, 0, null);
                                mPhotoView.setImageBitmap(config);
                            }else {
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mPhotoView.setBackground(drawable);
                                }else{
                                    mPhotoView.setBackgroundDrawable(drawable);
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
        creator.failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                return false;
            }
        });
        creator.fetch();
        // Accessibility text is built from a format string and the one-based page number.
        mPhotoView.setContentDescription(String.format("\u7b2c%d\u5f20\u56fe\u7247", mPosition + 1));
    }

    @Override
    public void finish(float distanceX, float distanceY) {
        super.finish(distanceX, distanceY);
    }

    public View getView() {
        return previewImageLayout;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Stores the page data only; nothing is drawn until initView. data must hold either a pic
     * object with picUrl or a top-level picUrl.
     */
    public void setData(String pageName, JSONObject data, int position, int count, String type, HashMap<Integer, String> imgSizeMap) {
        this.pageName = pageName;
        this.mData = data;
        this.mPosition = position;
        this.mType = type;
        this.mSizeInPos = imgSizeMap;
        this.mCount = count;
    }

    public void initView() {
        initPhotoView();
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * Starts a save only when no earlier save task is still running; a request made during a
     * running save is dropped without notice.
     */
    public void saveImageFile(Uri uri, Bitmap bitmap) {
        if (mSaveFileTask == null || AsyncTask.Status.RUNNING != mSaveFileTask.getStatus()) {
            mSaveFileTask = new SaveImageTask2();
            mSaveFileTask.execute(uri, bitmap);
        }
    }

    /**
     * Most recent save task, checked so that saves do not overlap.
     */
    private SaveImageTask2 mSaveFileTask;

    /**
     * Writes the bitmap as a PNG to the given URI on a background thread, then reports the outcome
     * with a toast on the main thread.
     */
    private class SaveImageTask2 extends AsyncTask<Object, Void, Integer> {
        private Uri uri;

        // 0: saved, 1: no bitmap, 2: write failed
        @Override
        protected Integer doInBackground(Object... params) {
            // Kept in a field because onPostExecute needs it for the media scanner broadcast.
            uri = (Uri) params[0];
            Bitmap bitmap = (Bitmap) params[1];
            int result = 0;
            if (bitmap != null) {
                ParcelFileDescriptor fd = null;
                FileOutputStream fos = null;
                try {
                    fd = mContext.getContentResolver().openFileDescriptor(uri, "w");
                    fos = new FileOutputStream(fd.getFileDescriptor());
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    // Any failure while opening or writing the descriptor, such as an unwritable
                    // URI, maps to result 2.
                    result = 2;
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed before the descriptor it wraps; errors here
                    // are only logged and do not change the result.
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        if (fd != null) {
                            fd.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                result = 1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            switch (result) {
                case 0:
                    Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.windmill_save_image_success), Toast.LENGTH_SHORT).show();
                    /******** to show the image in the gallery app, sending media scanner intent **********/
                    if (checkSavePlan()) {
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(uri);
                        mContext.sendBroadcast(intent);
                    }
                    break;
                case 1:
                    Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.windmill_save_image_fail_get), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.windmill_image_fail_full), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT 时直接允许存储；
     * checkCallingOrSelfPermission方法是为了辅助判断具有文件写的权限；
     */
    private boolean checkSavePlan() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || mContext.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a new dialog on each call and replaces mDialog, so only the most recent dialog can be
     * closed through dismissDialog.
     */
    private void showDialog(final ImageView imageView) {
        mDialog = new Dialog(mContext, R.style.WindmillImagesavedialog);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.windmill_image_save_dialog, null);
        TextView saveBtn = (TextView) inflater.inflate(R.layout.windmill_image_save_choice, dialogView, false);
        saveBtn.setText(mContext.getResources().getString(R.string.windmill_save_image));
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs first and reads the bitmap from the image view synchronously; the
                // dialog is closed afterwards.
                saveImageView(imageView);
                dismissDialog();
            }
        });
        dialogView.addView(saveBtn);

        mDialog.setContentView(dialogView);
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Cleared only after a showing dialog is dismissed, so later calls do nothing until
            // showDialog runs again.
            mDialog = null;
        }
    }

    /**
     * Checks the image drawable first and then the background, because the load listener can put
     * the picture in either. Only a BitmapDrawable yields a bitmap; any other drawable type, or no
     * drawable, returns null.
     */
    private Bitmap getBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            drawable = view.getBackground();
            if (drawable == null) {
                return null;
            }
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            return bitmapDrawable.getBitmap();
        }
        return null;
    }

    private void saveImageView(ImageView view) {
        Bitmap bitmap = getBitmap(view);

        if (bitmap == null) {
            Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.windmill_save_image_fail_get), Toast.LENGTH_SHORT).show();
            return;
        }
        // The Q code name or API 29 and above goes through FileUtil. Older versions need write
        // permission, or a pre-KitKat system, and save into the public Pictures folder.
        if (TextUtils.equals("Q", Build.VERSION.CODENAME) || Build.VERSION.SDK_INT >= 29) {
            FileUtil.saveBitmap(mContext, bitmap);
        } else {
            if (checkSavePlan()) {
                File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // Fails early with a toast if the Pictures folder is missing and cannot be
                // created.
                if (!pictureDir.exists() && !pictureDir.mkdirs()) {
                    Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.windmill_save_image_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString());
                // The file name is the hash of the view's toString, so a view whose string form
                // has not changed writes to the same PNG again.
                sb.append("/").append(view.toString().hashCode()).append(".png");
                final String localFolder = sb.toString();

                Uri imageFileUri = Uri.fromFile(new File(localFolder));
                saveImageFile(imageFileUri, bitmap);
            } else {
                Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.windmill_save_image_fail), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
