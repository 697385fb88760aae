/*
 * A demo screen that gathers the user's choices into one shared Config.Builder and opens the
 * pissarro service's camera, album, camera-or-album and edit flows with a Config built from them.
 * Radio groups and checkboxes write to the builder as they change. Text fields are read only when
 * a button is pressed, inside buildConfig. Every flow reports to the same callback, which stores
 * the returned images so the edit and preview buttons can use them. setupView must run before any
 * click, because it assigns the text fields that buildConfig reads.
 */
package com.taobao.android.pissarro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.android.pissarro.external.ServiceImpl;
import com.taobao.android.pissarro.util.Collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Nothing ever resets this builder. Each setting, from a listener or from buildConfig, stays
     * in effect for every later build until something overwrites it.
     */
    private Config.Builder mBuilder = new Config.Builder();

    private TextView mTextView;
    private IService mPissarro;
    private EditText mEditHeight;
    private EditText mEditWidth;
    private EditText mEditRatioY;
    private EditText mEditRatioX;
    private EditText mEditMultiMax;

    /**
     * Holds the images from the latest onComplete and stays null until the first one. The edit
     * button uses only its first entry; preview uses all of them.
     */
    private List<Image> mCheckImages;
    private EditText mEditStickerCount;

    /**
     * Shared by every service call. onComplete shows the list as text and replaces the stored
     * images; onCancel only shows a toast and keeps the previous images.
     */
    private Callback mCallback = new Callback() {
        @Override
        public void onComplete(List<Image> images) {
            mTextView.setText(images.toString());
            mCheckImages = images;
        }

        @Override
        public void onCancel() {
            Toast.makeText(MainActivity.this, "cancel", Toast.LENGTH_SHORT).show();
        }
    };
    private EditText mEditStickerIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_activity_main);

        // This must run before any click listener can fire, since buildConfig dereferences the
        // EditText fields it assigns.
        setupView();

        // All six editing features start enabled on the builder. Any later checkbox change
        // overrides them through onCheckedChanged.
        mBuilder.setEnableMosaic(true);//mosaic
        mBuilder.setEnableCropper(true);//cropper
        mBuilder.setEnableFilter(true);//filter
        mBuilder.setEnableGraffiti(true);//graffiti
        mBuilder.setEnableSticker(true);//sticker
        mBuilder.setEnablePose(true);//pose

        // The service lives as long as this activity and is released in onDestroy.
        mPissarro = new ServiceImpl(this);

        ((Button) findViewById(R.id.camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a fresh Config from the current field values and the
                // accumulated builder state.
                mPissarro.openCamera(buildConfig(), mCallback);
            }
        });

        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPissarro.openAlbum(buildConfig(), mCallback);
            }
        });

        findViewById(R.id.camera_or_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPissarro.openCameraOrAlbum(buildConfig(), mCallback);
            }
        });

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a previous flow has returned at least one image. Only the
                // first image's path is passed on.
                if (!Collections.isEmpty(mCheckImages)) {
                    mPissarro.editPicture(buildConfig(), mCheckImages.get(0).getPath(),mCallback);
                }
            }
        });
    }

    /**
     * Parses the text fields into the shared builder, then builds. A non-numeric ratio, size or
     * sticker count throws NumberFormatException from parseInt.
     */
    private Config buildConfig() {
        // A blank max count keeps the builder's current value; a non-numeric one throws
        // NumberFormatException.
        String multiMaxStr = mEditMultiMax.getText().toString();
        if (!TextUtils.isEmpty(multiMaxStr)) {
            int multiMax = Integer.parseInt(multiMaxStr);
            mBuilder.setMaxSelectCount(multiMax);
        }

        // A blank ratio field counts as 0, and the ratio is applied only when both parts are
        // non-zero. For example, X=4 and Y=3 sets 4:3, while X=4 with Y blank keeps whatever ratio
        // the builder already had.
        String ratioXStr = TextUtils.isEmpty(mEditRatioX.getText().toString()) ? "0" : mEditRatioX.getText().toString();
        String ratioYStr = TextUtils.isEmpty(mEditRatioY.getText().toString()) ? "0" : mEditRatioY.getText().toString();
        int aspectRatioX = Integer.parseInt(ratioXStr);
        int aspectRatioY = Integer.parseInt(ratioYStr);
        if (aspectRatioX != 0 && aspectRatioY != 0) {
            mBuilder.setAspectRatio(new AspectRatio(aspectRatioX,aspectRatioY));
        }

        // The size needs both values above zero. For example, width 1080 with a blank height gives
        // height 0, so the builder keeps its previous size.
        String widthStr = TextUtils.isEmpty(mEditWidth.getText().toString()) ? "0" : mEditWidth.getText().toString();
        String heightStr = TextUtils.isEmpty(mEditHeight.getText().toString()) ? "0" : mEditHeight.getText().toString();
        int width = Integer.parseInt(widthStr);
        int height = Integer.parseInt(heightStr);
        if (width > 0 && height > 0) {
            mBuilder.setBitmapSize(new BitmapSize(width, height));
        }

        // Same as the max count: a blank sticker count keeps the builder's current value.
        String stickerCountStr = mEditStickerCount.getText().toString();
        if (!TextUtils.isEmpty(stickerCountStr)) {
            mBuilder.setMaxStickerCount(Integer.parseInt(stickerCountStr));
        }
        // Only the outer whitespace is trimmed before splitting on commas, so "a, b" yields the
        // ids "a" and " b".
        String stickerIdsStr = mEditStickerIds.getText().toString().trim();
        if(!TextUtils.isEmpty(stickerIdsStr))
            mBuilder.setStickerIds(Arrays.asList(stickerIdsStr.split(",")));
        // Building from the shared builder means values from earlier clicks carry into this
        // Config.
        return mBuilder.build();
    }

    /**
     * Connects the radio groups and checkboxes to the builder and looks up the text fields that
     * buildConfig reads.
     */
    private void setupView() {
        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radio_group_mode);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Any other id leaves the multiple setting unchanged, for example the -1 a
                // RadioGroup reports after clearCheck.
                if (id == R.id.radio_multi) {
                    mBuilder.setMultiple(true);
                } else if (id == R.id.radio_single) {
                    mBuilder.setMultiple(false);
                }
            }
        });

        RadioGroup facingGroup = (RadioGroup) findViewById(R.id.facing_group);
        facingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                if (id == R.id.facing_back) {
                    // The back button maps to facing 0 and the front button to facing 1.
                    mBuilder.setFacing(0);
                } else if (id == R.id.facing_front) {
                    mBuilder.setFacing(1);
                }
            }
        });

        RadioGroup mRadioGroup2 = (RadioGroup) findViewById(R.id.radio_group_window);
        mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.radio_dialog) {
                    // The dialog button maps to window style 0 and the page button to 1.
                    // Pissarro.setConfig treats style 1 as configured.
                    mBuilder.setWindowStyle(0);
                } else if(id == R.id.radio_page) {
                    mBuilder.setWindowStyle(1);
                }
            }
        });
        mEditMultiMax = (EditText) findViewById(R.id.multi_max);

        CheckBox cropper = (CheckBox) findViewById(R.id.check_cropper);
        // All six checkboxes share the activity's onCheckedChanged, which tells them apart by view
        // id.
        cropper.setOnCheckedChangeListener(this);
        mEditRatioX = (EditText) findViewById(R.id.edit_ratio_x);
        mEditRatioY = (EditText) findViewById(R.id.edit_ratio_y);

        mEditWidth = (EditText) findViewById(R.id.bitmap_width);
        mEditHeight = (EditText) findViewById(R.id.bitmap_height);

        CheckBox filter = (CheckBox) findViewById(R.id.check_fliter);
        filter.setOnCheckedChangeListener(this);

        CheckBox sticker = (CheckBox) findViewById(R.id.check_sticker);

        sticker.setOnCheckedChangeListener(this);


        CheckBox mosaic = (CheckBox) findViewById(R.id.check_mosaic);
        mosaic.setOnCheckedChangeListener(this);

        CheckBox graffiti = (CheckBox) findViewById(R.id.check_graffiti);
        graffiti.setOnCheckedChangeListener(this);

        CheckBox pose = (CheckBox) findViewById(R.id.check_pose);
        pose.setOnCheckedChangeListener(this);

        mEditStickerCount = (EditText) findViewById(R.id.sticker_max);

        mTextView = (TextView) findViewById(R.id.text);

        // The activity's own onClick handles preview and checks the view id.
        findViewById(R.id.preview).setOnClickListener(this);
        mEditStickerIds = (EditText) findViewById(R.id.stickerIds);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // An id that matches none of the branches is ignored.
        int id = compoundButton.getId();
        if (id == R.id.check_cropper) {
            mBuilder.setEnableCropper(isChecked);
        } else if (id == R.id.check_fliter) {
            mBuilder.setEnableFilter(isChecked);
        } else if (id == R.id.check_sticker) {
            mBuilder.setEnableSticker(isChecked);
        } else if (id == R.id.check_graffiti) {
            mBuilder.setEnableGraffiti(isChecked);
        } else if (id == R.id.check_mosaic) {
            mBuilder.setEnableMosaic(isChecked);
        }else if (id == R.id.check_pose) {
            mBuilder.setEnablePose(isChecked);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is released after the activity's own teardown.
        mPissarro.onDestory();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preview) {
            // Each Image is reduced to a MediaImage carrying only its path. The list is sent as a
            // JSON string under PREVIEW_ALL, and an empty or null selection skips the preview.
            if (mCheckImages != null  && !mCheckImages.isEmpty()) {
                List<MediaImage> mediaImages = new ArrayList<MediaImage>();
                for (Image image : mCheckImages) {
                    MediaImage mImage = new MediaImage();
                    mImage.setPath(image.getPath());
                    mediaImages.add(mImage);
                }
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                intent.putExtra("PREVIEW_ALL", JSON.toJSONString(mediaImages));
                startActivityForResult(intent, 132);
            }
        }
    }
}
