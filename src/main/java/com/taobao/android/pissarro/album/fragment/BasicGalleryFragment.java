/*
 * Gallery screen: an ImageGridFragment fills the body, and tapping the album name in the toolbar
 * opens a popup list of albums. Picking an album restarts the grid with that album in a bundle
 * under "ALBUM" and shows the album's display name. The back key and the up button both finish the
 * activity, first sending a cancel notice through Utils unless the "FROM_CAMERA" argument was
 * true. setupView needs the action bar that ActionBarFragment installs, so it runs after
 * super.onViewCreated.
 */
package com.taobao.android.pissarro.album.fragment;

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

import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.view.AlbumPopupWindow;
import com.taobao.android.pissarro.util.Utils;

/**
 * Main fragment for display images from gallery.
 */
public class BasicGalleryFragment extends ActionBarFragment {

    /**
     * Created along with this fragment and added to the image_grid_fragment container in
     * onViewCreated.
     */
    protected ImageGridFragment mImageGridFragment = new ImageGridFragment();

    private boolean mFromCameraActivity;

    private AlbumPopupWindow mAlbumPopupWindow;

    private TextView mTextAlbumView;

    private TextView mTextUnfold;

    /**
     * Separate from the superclass's private toolbar field; it is found by R.id.toolbar, not by
     * getToolbarResId.
     */
    private Toolbar mToolbar;

    /**
     * Reused buffer that receives the toolbar's on-screen x and y on each album tap.
     */
    private int[] mOutLocation = new int[2];

    private Point mScreenPoint;

    private void handleCancelAction() {
        if (!mFromCameraActivity) {
            Utils.notifyCancel(getContext());
        }
        getActivity().finish();
    }

    private void setupView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ActionBar actionBar = getActionBar();
        // The built-in title is hidden; the album_name view shows the album name instead.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(getString(R.string.pissarro_all_photos));
        mTextAlbumView = (TextView) view.findViewById(R.id.album_name);
        view.findViewById(R.id.album_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicGalleryFragment.this.mToolbar.getLocationOnScreen(BasicGalleryFragment.this.mOutLocation);
                // The popup fills the space from the toolbar's bottom edge to the bottom of the
                // screen. For example, a 1920 px screen with the toolbar top at 72 and a height of
                // 168 gives 1680.
                int height = BasicGalleryFragment.this.mScreenPoint.y - BasicGalleryFragment.this.mOutLocation[1] - BasicGalleryFragment.this.mToolbar.getHeight();
                BasicGalleryFragment.this.mAlbumPopupWindow.setHeight(height);
                BasicGalleryFragment.this.mAlbumPopupWindow.show(BasicGalleryFragment.this.mTextAlbumView);

                // Turns the unfold indicator upside down while the popup is open; the dismiss
                // listener turns it back.
                mTextUnfold.animate().rotation(180).start();

            }
        });
        mAlbumPopupWindow = new AlbumPopupWindow(getActivity());
        mAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTextUnfold.animate().rotation(0).start();
            }
        });
        mAlbumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup adapter's items are cursors positioned on the clicked album row, which
                // MediaAlbums.valueOf reads.
                Cursor cursor = (Cursor) BasicGalleryFragment.this.mAlbumPopupWindow.getAdapter().getItem(position);
                MediaAlbums mediaAlbums = MediaAlbums.valueOf(cursor);

                Bundle bundle = new Bundle();
                bundle.putParcelable("ALBUM", mediaAlbums);
                BasicGalleryFragment.this.mImageGridFragment.restart(bundle);

                BasicGalleryFragment.this.mAlbumPopupWindow.dismiss();
                BasicGalleryFragment.this.mTextAlbumView.setText(mediaAlbums.getBucketDisplayName(BasicGalleryFragment.this.getContext()));

            }
        });

        // The screen size is read once here and reused on every album tap.
        mScreenPoint = Utils.getScreenSize(getContext());
        mTextUnfold = (TextView) view.findViewById(R.id.unfold);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_image_gallery_fragment;
    }

    /**
     * Fragment has no key callback, so the owner must forward key codes here. Only the back key is
     * consumed: it returns true after finishing.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleCancelAction();
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleCancelAction();
        }
        // The up button is handled above, but the event still goes to super, and super's result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        setupView(view);

        // Arguments must be set before this runs; a missing "FROM_CAMERA" key reads as false, so a
        // cancel notice is sent.
        mFromCameraActivity = getArguments().getBoolean("FROM_CAMERA");

        // Uses the activity's fragment manager, so the grid is a sibling of this fragment rather
        // than a child. commitAllowingStateLoss lets the add go through even after the activity
        // state has been saved.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.image_grid_fragment, mImageGridFragment)
                .commitAllowingStateLoss();
    }

}
