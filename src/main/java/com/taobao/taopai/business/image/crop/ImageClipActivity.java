/*
 * Shows a crop screen for one image. onCreate applies the theme and layout, then setupView wires
 * the toolbar, the crop view and the confirm button, and then loadImage decodes the file named by
 * the "IMAGE_PATH" extra into the crop view. On confirm, SaveImageTask saves the cropped bitmap
 * off the main thread, and toEditActivity forwards the saved path with the "pissaro_taopai_param"
 * extra to the edit page. An empty path, a failed load, a drawable without a bitmap, a null crop
 * or a home press each finish the activity.
 */
package com.taobao.taopai.business.image.crop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Constants;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.embed.ImageSupport;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class ImageClipActivity extends BaseControllerActivity {
    private PissarroCropView mCropView;
    /**
     * Read once from the Pissarro singleton in the constructor; setupView uses its aspect ratio to
     * choose the crop mode.
     */
    private Config mPissarroConfig;

    public ImageClipActivity() {
        mPissarroConfig = Pissarro.getInstance().getConfig();
    }

    /**
     * 读入图片
     *
     */
    private void loadImage(String imagePath) {
        // The decode request is sized to the display size from BitmapSizeUtil, not to the file's
        // own dimensions.
        BitmapSize size = BitmapSizeUtil.getDisplaySize(this);

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setSize(size.getWidth(),size.getHeight());

        ImageOptions options = builder.build();

        findViewById(android.R.id.content).setEnabled(false);
        ImageSupport.getImageBitmap(imagePath,options).subscribe(new SingleObserver<BitmapDrawable>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BitmapDrawable bitmapDrawable) {
                // A drawable without a bitmap leaves nothing to crop, so the screen closes, the
                // same as onError does.
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    // mCropView is set by setupView, which onCreate runs before loadImage, so it
                    // is non-null here.
                    mCropView.getCropImageView().setImageBitmap(bitmap);
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }
        });
    }

    /**
     * init view
     */
    private void setupView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title and the back arrow below share one gray; SRC_ATOP tints only the icon's opaque
        // pixels.
        toolbar.setTitleTextColor(getResources().getColor(R.color.taopai_pissarro_gray));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into finish.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.tp_edit_cut));

        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(getResources().getColor(R.color.taopai_pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }

        mCropView = (PissarroCropView) findViewById(R.id.cropview);
        AspectRatio aspectRatio = mPissarroConfig.getAspectRatio();
        // A fixed ratio applies only when both parts are positive; otherwise the crop view keeps
        // its default mode. For 3:4 the target is 1f * 3 / 4 = 0.75, and the 1f forces float
        // division, since integer 3 / 4 would give 0.
        if (aspectRatio != null && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0) {
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(1f * aspectRatio.getAspectRatioX() / aspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }

        TextView ensure = (TextView) findViewById(R.id.ensure);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm is recorded before cropping, so it is counted even when the crop
                // yields null.
                Constants.Statictis.recordCropConfirm(true);
                Bitmap bitmap = mCropView.getCroppedBitmap();
                if (bitmap == null) {
                    finish();
                } else {
                    // onPostExecute runs on the main thread with the saved path, which is null if
                    // the task lost its context.
                    new SaveImageTask(ImageClipActivity.this) {
                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            toEditActivity(s);
                        }
                    }.execute(bitmap);
                }
            }
        });

    }

    /**
     * 编辑页面
     */
    private void toEditActivity(String path) {
        // The caller must supply this extra, because params.bizScene is read without a null check.
        TaopaiParams params = (TaopaiParams) getIntent().getSerializableExtra("pissaro_taopai_param");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", params);
        bundle.putString("IMAGE_PATH", path);
        String url  = PageUrlConstants.getImageEditUrl(params.bizScene,this);
        TPControllerInstance.getAdapter(this).nextTo(url, bundle, 132, "imageEdit");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and the inflated views pick it up.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_clip_activity);

        // Black window background behind the crop view.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        setupView();

        String path = getIntent().getStringExtra("IMAGE_PATH");
        // A missing or empty path closes the screen before any load starts.
        if(android.text.TextUtils.isEmpty(path)) {
            finish();
        } else {
            loadImage(path);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // The super result is still returned after finish.
        return super.onOptionsItemSelected(item);
    }
}
