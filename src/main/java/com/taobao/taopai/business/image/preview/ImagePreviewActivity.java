/*
 * Hosts the image preview screen. onCreate sets a light theme before super.onCreate so the theme
 * is in place when the window is built. It reads TaopaiParams from the intent for page tracking,
 * then adds an ImagePreviewFragment that receives all the intent extras. Back key presses go to
 * the fragment, and pause and resume are reported to the page tracker.
 */
package com.taobao.taopai.business.image.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;
import com.taobao.taopai.business.ut.ImagePreviewPageTracker;
import com.taobao.taopai.utils.IntentSupport;

public class ImagePreviewActivity extends BaseControllerActivity {

    private TaopaiParams taopaiParams;
    private ImagePreviewFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);

        taopaiParams = IntentSupport.getTypedSerializableExtra(getIntent(), "pissaro_taopai_param", TaopaiParams.class);

        Bundle arguments;
        // If reading the extras throws, the fragment gets an empty Bundle instead.
        try {
            arguments = getIntent().getExtras();
        }catch (Throwable e){
            arguments = new Bundle();
        }

        mFragment = ImagePreviewFragment.newInstance(arguments);
        // commitAllowingStateLoss lets the fragment be added even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the back key, so the fragment decides whether the screen closes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            mFragment.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        ImagePreviewPageTracker.tracker.onActivityPause(ImagePreviewActivity.this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImagePreviewPageTracker.tracker.onActivityResume(ImagePreviewActivity.this, taopaiParams);
    }

}
