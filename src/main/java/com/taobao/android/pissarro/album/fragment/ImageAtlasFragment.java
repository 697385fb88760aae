/*
 * Builds the album picker screen: a toolbar showing the current album name, with the image grid
 * child fragment placed beneath it. Tapping the album container opens a popup list of albums sized
 * to fill the screen below the toolbar, and rotates the unfold arrow by 180 degrees. Picking an
 * album turns the popup adapter's cursor row into MediaAlbums and passes it under "ALBUM" to the
 * grid's restart. It then closes the popup and shows the album's display name. onClick and onPause
 * use fields that are only set in onViewCreated.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.view.AlbumPopupWindow;
import com.taobao.android.pissarro.util.Utils;

public class ImageAtlasFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created together with this fragment and added into R.id.image_grid_fragment in
     * onViewCreated; album choices reload images through this same instance.
     */
    protected ImageGridFragment mImageGridFragment = new ImageGridFragment();
    private AlbumPopupWindow mAlbumPopupWindow;
    private Toolbar mToolbar;
    private Point mScreenPoint;
    private TextView mTextAlbumView;
    private TextView mTextUnfold;
    /**
     * Reused buffer for getLocationOnScreen; index 1 receives the toolbar's on-screen y.
     */
    private int outLocation[] = new int[2];

    /**
     * The casts require the host activity to be an AppCompatActivity; the navigation icon is
     * tinted only when the toolbar has one.
     */
    private void setupActionBar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.pissarro_gray));
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ViewCompat.setElevation(mToolbar, 2);
        Drawable drawable = mToolbar.getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(getResources().getColor(R.color.pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }
        mTextAlbumView = view.findViewById(R.id.album_name);
        View albumCon=view.findViewById(R.id.album_container);
        albumCon.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_atlas_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 138 returns RESULT_OK, the host activity
        // also reports RESULT_OK and closes.
        if (resultCode == Activity.RESULT_OK && requestCode== 138) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        mToolbar.getLocationOnScreen(outLocation);
        // Popup height is the space below the toolbar, e.g. screen height 1920, toolbar top 72 and
        // toolbar height 144 give 1920 - 72 - 144 = 1704 pixels.
        int viewY = mScreenPoint.y - outLocation[1] - mToolbar.getHeight();
        mAlbumPopupWindow.setHeight(viewY);
        mAlbumPopupWindow.show(mTextAlbumView);
        // The dismiss listener set in onViewCreated turns the arrow back to 0.
        mTextUnfold.animate().rotation(180).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing here also fires the dismiss listener, so the arrow is reset when the screen
        // leaves the foreground.
        mAlbumPopupWindow.dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //title
        setupActionBar(view);
        // Uses the activity's fragment manager, and commitAllowingStateLoss lets the add go
        // through even after state has been saved.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.image_grid_fragment, mImageGridFragment).commitAllowingStateLoss();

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
                // The popup adapter's items are cursor rows, converted here into a MediaAlbums
                // entity.
                MediaAlbums mediaAlbums = MediaAlbums.valueOf((Cursor) mAlbumPopupWindow.getAdapter().getItem(position));
                Bundle bundle = new Bundle();
                bundle.putParcelable("ALBUM", mediaAlbums);
                // The grid's cursor helper reloads with this bundle, and the new images arrive
                // through the grid's onLoadFinished.
                mImageGridFragment.restart(bundle);
                mAlbumPopupWindow.dismiss();
                mTextAlbumView.setText(mediaAlbums.getBucketDisplayName(getContext()));
            }
        });
        // Screen size is read once here and reused by every onClick height calculation.
        mScreenPoint = Utils.getScreenPoint(getContext());
        mTextUnfold = view.findViewById(R.id.unfold);
    }
}
