package com.taobao.taopai.business.music2;

import android.support.v7.app.AppCompatActivity;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

/**
 * The "other music" page; its content catalog is set by DownloadableContentComponent.inject.
 */
public class TPSelectOtherMusicActivity extends AppCompatActivity {

    DownloadableContentCatalog catalog;
}
