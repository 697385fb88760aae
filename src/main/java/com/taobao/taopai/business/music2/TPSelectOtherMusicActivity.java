package com.taobao.taopai.business.music2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.taobao.taopai.business.DaggerDownloadableContentComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

/**
 * The "other music" page (other_music.html), which the music picker opens for one of its
 * categories ("name", "categoryId"): the category's music list, whose choice ("music_info") this
 * page returns to the picker. Its content catalog is set by DownloadableContentComponent.inject.
 */
public class TPSelectOtherMusicActivity extends AppCompatActivity {

    DownloadableContentCatalog catalog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaopaiParams params = (TaopaiParams) getIntent().getSerializableExtra("taopai_enter_param");
        if (params == null) {
            params = TaopaiParams.from(getIntent().getData());
        }
        DaggerDownloadableContentComponent.builder().setContext(this).setParams(params).get().inject(this);
        setContentView(R.layout.taopai_select_other_music_activity);
        ((TextView) findViewById(R.id.other_music_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.other_music_back).setOnClickListener(v -> finish());
        if (savedInstanceState != null) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putSerializable("taopai_enter_param", params);
        TPSelectMusicFragment fragment = new TPSelectMusicFragment();
        fragment.setArguments(arguments);
        fragment.setCategory(getIntent().getIntExtra("categoryId", -1));
        getSupportFragmentManager().beginTransaction().add(R.id.other_music_list, fragment).commit();
    }
}
