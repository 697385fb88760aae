/*
 * Shows an image preview fragment built from the launching intent's extras and closes when the
 * shared Observable notifies it. It registers as an observer on creation and unregisters on
 * destroy.
 */
package com.taobao.interact.publish.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.taobao.interact.publish.fragment.ImagePreviewFragment;
import com.taobao.interact.publish.utils.Observable;
import com.taobao.interact.publish.utils.Observer;

public class ImagePreviewActivity extends BaseFragmengActivity implements Observer {
    private Observable mObservable;
    ImagePreviewFragment mImagePreviewFragment;

    @Override
    public void onBackPressed() {
        // The fragment is told about the back navigation before the default back handling runs.
        mImagePreviewFragment.onBackToPrevious();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Holo_NoActionBar);
        mObservable = Observable.getInstance();
        mObservable.addObserver(this);
        // Only a recreated activity can have a restored fragment under this tag. In that case it
        // is reused instead of a second one being added.
        if (savedInstanceState != null) {
            mImagePreviewFragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentByTag("imagePreview");
        }
        if (mImagePreviewFragment == null) {
            mImagePreviewFragment = ImagePreviewFragment.newInstance(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, mImagePreviewFragment, "imagePreview");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        mObservable.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void updata() {
        finish();
    }
}
