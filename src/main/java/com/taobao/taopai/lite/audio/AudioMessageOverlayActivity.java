/*
 * Bottom-anchored overlay activity that hosts AudioMessageFragment and acts as its ObjectLocator.
 * It hands out the TaopaiParams parsed from the launch intent's data URI and reports pause and
 * resume to the page tracker.
 */
package com.taobao.taopai.lite.audio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;

public class AudioMessageOverlayActivity extends AppCompatActivity implements ObjectLocator<Void> {
    private TaopaiParams taopaiParams;

    public AudioMessageOverlayActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, so a recording cannot be dismissed by a
        // stray tap.
        setFinishOnTouchOutside(false);
        taopaiParams = TaopaiParams.from(getIntent().getData());
        getWindow().setGravity(
                Gravity.LEFT |
                Gravity.RIGHT |
                Gravity.BOTTOM);
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, which avoids a duplicate.
        if (null == savedInstanceState) {
            Fragment fragment = new AudioMessageFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    protected void onPause() {
        AudioMessagePageTracker.INSTANCE.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioMessagePageTracker.INSTANCE.onActivityResume(this, taopaiParams);
    }

    /**
     * TaopaiParams is the only type served; any other request gets null.
     */
    @Override
    public <T> T locate(Void requester, Class<T> type) {
        if (type == TaopaiParams.class) {
            return type.cast(taopaiParams);
        }
        return null;
    }
}
