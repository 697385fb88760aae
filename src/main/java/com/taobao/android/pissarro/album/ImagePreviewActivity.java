/*
 * Hosts one image preview fragment full-screen and reports the page to the Pissarro statistics
 * service. onCreate reuses the fragment restored after recreation or builds one from the intent
 * extras, then sets tracking properties and a page name. onResume and onPause mark when the page
 * is visible, and the back key is handed to the fragment.
 */
package com.taobao.android.pissarro.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;

import java.util.HashMap;
import java.util.Map;

public class ImagePreviewActivity extends AppCompatActivity {
    private ImagePreviewFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so the window is built with it.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already re-added the fragment, so it is looked
        // up here rather than added a second time.
        if (savedInstanceState != null) {
            mFragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        if (mFragment == null) {
            mFragment = ImagePreviewFragment.newInstance(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go through even if the activity's state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
        }
        Map<String, String> properties = new HashMap<>();
        //放置业务参数的spmcnt
        properties.put("spm-cnt", "a2116i.11566225");
        //bizID
        properties.put("bizid", Pissarro.getInstance().getConfig().getBizId());
        Pissarro.getInstance().getStatistic().updatePageProperties(this, properties);
        Pissarro.getInstance().getStatistic().updatePageName(this, "Page_TaoAlbumPreview");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, so the fragment alone decides whether the screen
            // closes.
            mFragment.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
