/*
 * Hosts the music selection screen and hands all of its work to a MusicSelectPresenter built from
 * the launch parameters and the launch intent. It also plays the enter and exit window animations,
 * sends back presses to the presenter so the result is built there, and handles results returned
 * from a child screen.
 */
package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicThemeHelper;

public class MusicSelectActivity extends BasePresenterActivity<MusicSelectPresenter> {

    @Override
    protected MusicSelectPresenter createPresenter() {
        return new MusicSelectPresenter(this, getTaopaiParams(), getIntent());
    }

    /**
     * Takes the serialized params extra first and falls back to parsing the intent's data URI when
     * that extra is absent.
     */
    private TaopaiParams getTaopaiParams() {
        TaopaiParams params = (TaopaiParams) getIntent().getSerializableExtra("taopai_enter_param");
        if (params == null) {
            params = TaopaiParams.from(getIntent().getData());
        }
        return params;
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish(), so it applies to this closing
        // transition.
        super.finish();
        overridePendingTransition(0, R.anim.tp_window_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result without data is ignored, so it leaves the presenter's like flag
        // unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 5) {
            // On success the child's data is passed up unchanged as this screen's result and the
            // screen closes. Otherwise only the child's like-change flag is kept, and it
            // overwrites the presenter's current value.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                mPresenter.setLikeChanged(data.getBooleanExtra("like_change", false));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; the presenter sets the result and finishes the activity
        // itself.
        mPresenter.onCloseBtnClick();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is requested before super.onCreate, and the music theme is applied
        // after it.
        overridePendingTransition(R.anim.tp_window_in, 0);
        super.onCreate(savedInstanceState);
        MusicThemeHelper.applyTheme(this);
    }
}
