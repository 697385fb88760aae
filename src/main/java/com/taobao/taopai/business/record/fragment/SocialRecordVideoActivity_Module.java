/*
 * Hosts SocialRecordVideoFragment as the activity's whole content and forwards results to it.
 * Before the base context is attached, audio service lookups are redirected to the application
 * context, and every other service comes from the normal context. Saved state is emptied before
 * the super create step, so nothing is restored from it. init puts the taopai params into the
 * intent extras that become the fragment's arguments.
 */
package com.taobao.taopai.business.record.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.common.BaseActivity;

public class SocialRecordVideoActivity_Module extends BaseActivity {
    private SocialRecordVideoFragment mFragment;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes any lookup of AUDIO_SERVICE through this activity return
        // the application-level instance.
        super.attachBaseContext(new ContextWrapper(newBase){
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void beforeSuperCreate(Bundle savedInstanceState) {
        super.beforeSuperCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Cleared in place, so the same bundle object is passed on but carries no saved state.
            savedInstanceState.clear();
        }
    }

    @Override
    protected void init() {
        // mTaopaiParams is inherited from BaseActivity. It must be put into the intent before the
        // extras are copied into the fragment arguments below.
        getIntent().putExtra("pissaro_taopai_param", mTaopaiParams);
        mFragment = new SocialRecordVideoFragment();
        mFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss keeps the commit from throwing if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded explicitly to the fragment before the activity's own handling.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Here the activity handles the result first, then the fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mFragment != null) {
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
