/*
 * Hosts the album picker. It reads TaopaiParams from the intent and picks a multi-select or
 * single-select gallery fragment from the shared Pissarro config. The fragment is added only after
 * storage-read permission is granted; if it is denied, the activity shows a toast and finishes.
 * Back presses go to the fragment, and resume and pause report to the page tracker with the
 * params.
 */
package com.taobao.taopai.business.image.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.fragment.BasicGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.ImageGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.UnityGalleryFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.ut.ImageGalleryPageTracker;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.utils.IntentSupport;

public class ImageGalleryActivity extends BaseControllerActivity {

    private BasicGalleryFragment mFragment;

    private TaopaiParams taopaiParams;

    /**
     * Only read access to external storage is requested before the album is shown.
     */
    private String[] mPermissions = {
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the fade-in and slide-down animations replace the default
        // exit transition.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views the activity builds.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);

        taopaiParams = IntentSupport.getTypedSerializableExtra(getIntent(), "pissaro_taopai_param", TaopaiParams.class);

        // Read from the Pissarro singleton, so ImageConfig.configure should have run earlier;
        // otherwise a default-built Config decides the fragment type.
        Config conf = Pissarro.getInstance().getConfig();
        Bundle args = null;
        // Reading the extras is guarded: any throwable leaves args null, and the fallback below
        // then gives the fragment an empty Bundle.
        try {
            args = getIntent().getExtras();
        } catch (Throwable e) {
            e.toString();
        }
        if (args == null) {
            args = new Bundle();
        }

        // Determine which fragment to be added
        if (conf.isMultiSelect()) {
            mFragment = new ImageGalleryFragment();
        } else {
            mFragment = new UnityGalleryFragment();
        }

        // The fragment receives all the intent extras, including the TaopaiParams entry read
        // above.
        mFragment.setArguments(args);
        PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(this, mPermissions);
        task.setRationale(getString(R.string.taopai_pissarro_album_rational_str));
        task.setOnGranted(new Runnable() {
            @Override
            public void run() {
                // Allows state loss because the grant can arrive after the activity has saved its
                // state, when a plain commit would throw.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
            }
        });
        task.setOnDenied(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(ImageGalleryActivity.this, R.string.taopai_pissarro_album_rational_str);
                finish();
            }
        });
        task.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and the fragment decides what happens; mFragment is set in
        // onCreate, so it exists before any key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFragment.onKeyDown(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageGalleryPageTracker.INSTANCE.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageGalleryPageTracker.INSTANCE.onActivityResume(this, taopaiParams);
    }
}
