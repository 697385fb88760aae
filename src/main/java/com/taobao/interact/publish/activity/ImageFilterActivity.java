/*
 * Shows an image in an effect fragment. The bitmap comes from GlobalBitmap when one is held there;
 * otherwise it is loaded in the background from a path found in the launching intent. The intent's
 * data URI wins over the JSON snapshot in the KEY_IMAGE extra. With neither, or when loading
 * yields no bitmap, the activity closes. GlobalBitmap is cleared on destroy, so the shared bitmap
 * lasts only as long as this screen.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.taobao.interact.publish.bean.GlobalBitmap;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.fragment.EffectFragment;
import com.taobao.interact.publish.task.ObtainBitmapTask;
import com.taobao.interact.publish.utils.UriUtils;

public class ImageFilterActivity extends BaseFragmengActivity {

    private void addFilterFragment(Bitmap bitmap) {
        EffectFragment effectFragment = new EffectFragment();
        effectFragment.setBitmap(bitmap);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content, effectFragment, "effect");
        // Allowing state loss lets this run from the async task callback even after the activity
        // state has been saved, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window from the start.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
        Bitmap globalBitmap = GlobalBitmap.getBitmap();
        if (globalBitmap != null) {
            addFilterFragment(globalBitmap);
        } else {
            Intent intent = getIntent();
            String path = null;
            Uri uri = intent.getData();
            // The snapshot is parsed even when a URI is present, but it is only used when there is
            // no URI.
            ImageSnapshot snap = JSON.parseObject(intent.getStringExtra("KEY_IMAGE"), ImageSnapshot.class);
            if (uri != null) {
                path = UriUtils.getPath(this, uri);
            } else if (snap != null) {
                path = snap.getPath();
            } else {
                finish();
                return;
            }

            new ObtainBitmapTask(this) {

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (bitmap == null) {
                        ImageFilterActivity.this.finish();
                    } else {
                        addFilterFragment(bitmap);
                    }
                }
            }.execute(path);
        }
    }

    @Override
    protected void onDestroy() {
        GlobalBitmap.clear();
        super.onDestroy();
    }
}
