/*
 * Shows the just-captured photo, held in the shared runtime's second bitmap slot, and lets the
 * user retake, edit or apply it. Applying branches on the configuration. In multiple mode it
 * delivers the edited file if one exists and otherwise saves the capture first. In single mode the
 * flow type picks the crop screen, the effect editor or a direct save. Child screens report back
 * through onActivityResult, where an edit result refreshes the preview and a crop or single-mode
 * edit result closes this screen with OK. Page appear and disappear events go to the statistics
 * service.
 */
package com.taobao.android.pissarro.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.crop.ImageClipActivity;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.Runtime;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.task.SaveImageTask;
import com.taobao.android.pissarro.util.FlowUtils;
import com.taobao.android.pissarro.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private Config mConfig = Pissarro.getInstance().getConfig();

    /**
     * Null until the editor returns request 133. Once set, apply delivers this file and further
     * edits start from it instead of the raw capture.
     */
    private String mEditedImagePath;

    private ImageView mImageView;

    /**
     * The path goes to the delivery helper before OK is reported, so the caller sees OK only after
     * the image has been handed over.
     */
    private void complete(String filePath) {
        Utils.deliverImage(this, filePath);
        setResult(RESULT_OK);
        finish();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView editView = (TextView) findViewById(R.id.edit);
        editView.setOnClickListener(this);
        // Editing is offered only when multiple mode and the full flow are both on. Otherwise the
        // button is removed from the layout.
        if (mConfig.isMultiple() && FlowUtils.isFullFlow()) {
            editView.setVisibility(View.VISIBLE);
        } else
            editView.setVisibility(View.GONE);

        mImageView = (ImageView) findViewById(R.id.preview);
        mImageView.setImageBitmap(Runtime.getSecondBitmap());

        findViewById(R.id.anew).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
    }

    private void multipleApply() {
        String temp = mEditedImagePath;
        if (!TextUtils.isEmpty(temp)) {
            complete(temp);
        } else {
            saveCapture();
        }
    }

    /**
     * The save task receives the captured bitmap and hands the saved file's path to onPostExecute,
     * which delivers it through complete.
     */
    private void saveCapture() {
        new SaveImageTask(this) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                complete(s);
            }
        }.execute(Runtime.getSecondBitmap());
    }

    private void toClipActivity() {
        Intent intent = new Intent(this, ImageClipActivity.class);
        // Tells the crop screen to read the image from the shared runtime instead of a file path.
        intent.putExtra("RUNTIME_BITMAP", true);
        startActivityForResult(intent, 136);
    }

    private void toMultipleEffectActivity() {
        Intent intent = new Intent(this, ImageMultipleEditActivity.class);
        // On a first edit the capture is copied into the first runtime slot that the editor reads.
        // Later edits pass the previously saved file so changes build on each other.
        if (TextUtils.isEmpty(mEditedImagePath)) {
            intent.putExtra("RUNTIME_BITMAP", true);
            Runtime.setFirstBitmap(Runtime.getSecondBitmap());
        } else {
            intent.putExtra("RUNTIME_BITMAP", false);
            intent.putExtra("IMAGE_PATH", mEditedImagePath);
        }
        intent.putExtra("FROM_CAMERA_PREVIEW", true);
        startActivityForResult(intent, 133);
    }

    private void toUnityEffectActivity() {
        Intent intent = new Intent(this, ImageMultipleEditActivity.class);
        intent.putExtra("RUNTIME_BITMAP", true);
        Runtime.setFirstBitmap(Runtime.getSecondBitmap());
        // Request 135 is handled by closing with OK, not by updating the preview as 133 does.
        startActivityForResult(intent, 135);
    }

    private void unityApply() {
        // Single flow crops, extended flow edits, and any other flow saves the capture as is.
        if (FlowUtils.isSingleFlow()) {
            toClipActivity();
        } else {
            if (FlowUtils.isExtendedFlow())
                toUnityEffectActivity();
            else
                saveCapture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored, leaving the preview open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 133:
                    // After an edit, the preview reloads from the saved file rather than from the
                    // runtime bitmap.
                    mEditedImagePath = data.getStringExtra("IMAGE_PATH");
                    Pissarro.getImageLoader().display(mEditedImagePath, null, mImageView);
                    break;
                case 135:
                case 136:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retake closes this screen without setting a result.
        if (id == R.id.anew) {
            finish();
        } else if (id == R.id.apply) {
            if (mConfig.isMultiple()) {
                multipleApply();
            } else {
                unityApply();
            }
        } else if (id == R.id.edit) {
            toMultipleEffectActivity();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_camera_preview_activity);
        initViews();
        // Page properties and name are registered once per creation. onResume and onPause then
        // report appear and disappear in pairs.
        Map<String, String> params = new HashMap<>();
        params.put("spm-cnt", "a2116i.11566225");
        params.put("bizid", Pissarro.getInstance().getConfig().getBizId());
        Pissarro.getInstance().getStatistic().updatePageProperties(this, params);
        Pissarro.getInstance().getStatistic().updatePageName(this, "Page_TaoAlbumPreview");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Pissarro.getInstance().getStatistic().pageDisAppear(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Pissarro.getInstance().getStatistic().pageAppear(this);
    }
}
