/*
 * Hosts the album picker and the image grid: tapping the toolbar label opens a popup list of
 * albums, and picking one reloads the grid child with that album. The grid fragment is created in
 * the constructor and added in onViewCreated, so subclasses can register listeners on
 * mImageGridFragment right after calling super.onViewCreated. The home button and the back key
 * both go through one cancel path that finishes the activity.
 */
package com.taobao.taopai.business.image.album.fragment;

import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.album.view.AlbumPopupWindow;
import com.taobao.taopai.business.image.edit.fragment.ActionBarFragment;
import com.taobao.taopai.business.image.util.Utils;

/**
 * @desc show the albums, the main methods are performed by its sub classes here.
 */
public class BasicGalleryFragment extends ActionBarFragment {
    protected ImageGridFragment mImageGridFragment;
    private AlbumPopupWindow mAlbumPopupWindow;
    private TextView mTextAlbumView;
    private TextView mTextUnfold;
    private Point mScreenPoint;
    private int[] mOutLocation = new int[2];
    private boolean mFromCameraActivity;
    private Toolbar mToolbar;

    public BasicGalleryFragment() {
        // Created here, not with the view, so subclasses can configure it before it is attached.
        mImageGridFragment = new ImageGridFragment();
    }

    /**
     * Reports the cancel through Utils.onGalleryCancel only when the gallery was not opened from
     * the camera, then always finishes the host activity.
     */
    private void handleCancelAction() {
        if (!mFromCameraActivity) {
            Utils.onGalleryCancel(getContext());
        }
        getActivity().finish();
    }

    private void setupView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(getString(R.string.taopai_pissarro_uploade_pic));

        mTextAlbumView = (TextView) view.findViewById(R.id.album_name);
        view.findViewById(R.id.album_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sizes the popup to the space below the toolbar: with a screen height of 1920, a
                // toolbar top at 72 and a toolbar height of 144, the popup gets 1920 - 72 - 144 =
                // 1704 pixels. The arrow turns 180 degrees while the list is open and turns back
                // on dismiss.
                mToolbar.getLocationOnScreen(mOutLocation);
                int popupHeight = mScreenPoint.y - mOutLocation[1] - mToolbar.getHeight();
                mAlbumPopupWindow.setHeight(popupHeight);
                mAlbumPopupWindow.show(mTextAlbumView);
                mTextUnfold.animate().rotation(180).start();
            }
        });

        mAlbumPopupWindow = new AlbumPopupWindow(getActivity());
        mAlbumPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTextUnfold.animate().rotation(0).start();
            }
        });

        mAlbumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup adapter returns a cursor on the clicked row; the album built from it
                // goes to the grid under the ALBUM key so its loader restarts on that bucket.
                Cursor cursor = (Cursor) mAlbumPopupWindow.getAdapter().getItem(position);
                MediaAlbums album = MediaAlbums.valueOf(cursor);
                Bundle bundle = new Bundle();
                //point to choose the album which hope to browser.
                bundle.putParcelable("ALBUM", album);
                mImageGridFragment.restart(bundle);
                mAlbumPopupWindow.dismiss();
                mTextAlbumView.setText(album.getBucketDisplayName(getContext()));
            }
        });

        mScreenPoint = Utils.getScreenSize(getContext());

        mTextUnfold = (TextView) view.findViewById(R.id.unfold);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_gallery_fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleCancelAction();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Not a framework override, so the host must forward key presses; returns true only for back,
     * which it consumes after cancelling.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleCancelAction();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupView(view);
        // The FROM_CAMERA flag decides whether a cancel is reported; getArguments must not be null
        // here.
        mFromCameraActivity = getArguments().getBoolean("FROM_CAMERA");
        // commitAllowingStateLoss lets the add go through even after the activity state was saved.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.image_grid_fragment, mImageGridFragment).commitAllowingStateLoss();
    }
}
