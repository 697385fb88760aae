/*
 * Decodes the image named by the intent and, when that fails, finishes at once with
 * RESULT_CANCELED. Otherwise it shows the image in the crop view and waits for the confirm button.
 * Confirming writes the view's crop to a new cache file and finishes with that path as the result.
 */
package com.taobao.taopai.business.view.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops one image: the file named by the intent's data path (or its "IMAGE_PATH" extra) is shown
 * under a crop frame; confirming saves the cropped part as a JPEG in the cache and returns its
 * path as "IMAGE_PATH".
 */
public class MainCropActivity extends AppCompatActivity {

    private PissarroCropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra wins; the data uri is read only when no extra is given, and only for a "file"
        // uri, whose path names a local file.
        String path = getIntent().getStringExtra("IMAGE_PATH");
        Uri data = getIntent().getData();
        if (path == null && data != null && "file".equals(data.getScheme())) {
            path = data.getPath();
        }
        // decodeFile gives null for an unreadable or undecodable file, so a bad file and a missing
        // path share the cancel branch below.
        Bitmap source = path != null ? BitmapFactory.decodeFile(path) : null;
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            // finish() does not end onCreate, so this return keeps the layout from being built
            // around a null bitmap.
            return;
        }
        setContentView(R.layout.taopai_activity_main_crop);
        cropView = (PissarroCropView) findViewById(R.id.crop_view_main_crop);
        findViewById(R.id.btn_main_crop_confirm).setOnClickListener(v -> confirm());
        cropView.getCropImageView().setImageBitmap(source);
    }

    private void confirm() {
        Bitmap cropped = cropView.getCroppedBitmap();
        if (cropped == null) {
            // No setResult here, so the caller gets the activity's default result,
            // RESULT_CANCELED, and no path.
            finish();
            return;
        }
        // The current time in milliseconds keeps each confirm's file name distinct from earlier
        // ones.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The absolute path lets the caller open the file without knowing this activity's cache
        // directory.
        setResult(RESULT_OK, new Intent().putExtra("IMAGE_PATH", file.getAbsolutePath()));
        finish();
    }
}
