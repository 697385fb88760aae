/*
 * Hosts the degraded-flow video recording screen. It builds TaopaiParams from the launching
 * intent, marks them as degraded, stores them back into the intent and hands every extra to a
 * newly added DegradeRecordVideoFragment that fills the content area. Activity results and the
 * back key are forwarded to that fragment.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.KitKatCompat;

/**
 * @description 降级流程的录制视频页面
 */

public class DegradeRecordVideoActivity extends BaseControllerActivity {
    private DegradeRecordVideoFragment mFragment;
    private TaopaiParams mTaopaiParams;

    /**
     * The serialized "taopai_enter_param" extra is used unless it is absent and the intent carries
     * a data URI, in which case the params are parsed from that URI. Both paths apply the KitKat
     * feature limits and set the degrade flag.
     */
    private void initTaopaiParams(Intent intent) {
        if(intent.getSerializableExtra("taopai_enter_param") == null && intent.getData() != null){
            mTaopaiParams = TaopaiParams.from(intent.getData());
            KitKatCompat.disableUnsupportedFeatures(mTaopaiParams);
            mTaopaiParams.isDegradeTaopai = true;
        }else {
            mTaopaiParams = (TaopaiParams)intent.getSerializableExtra("taopai_enter_param");
            KitKatCompat.disableUnsupportedFeatures(mTaopaiParams);
            mTaopaiParams.isDegradeTaopai = true;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so an AUDIO_SERVICE lookup is served by the application context.
        // Every other service lookup is passed through unchanged.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        initTaopaiParams(intent);
        // Emptying the saved state before super.onCreate means no old fragments are restored, so
        // the single fragment added below is the only one.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        // Has to follow initTaopaiParams. It puts the finished params into the intent so they
        // travel inside the extras copied into the fragment's arguments.
        intent.putExtra("pissaro_taopai_param", mTaopaiParams);
        mFragment = new DegradeRecordVideoFragment();
        mFragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed here, and the fragment's processBack decides what happens.
        // mFragment is assigned in onCreate before any key event can arrive.
        if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
            mFragment.processBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
