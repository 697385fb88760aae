/*
 * Shows the album list in a drop-down popup below an anchor view and fills it from
 * AlbumLoaderHelper. show starts loading with this object as the callback, then opens the popup.
 * Each finished cursor is swapped into the adapter, and a reset clears it. Dismissing destroys the
 * loader before telling the optional dismiss listener, so the next show starts a fresh query.
 */
package com.taobao.taopai.business.image.album.view;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.adapter.AlbumAdapter;
import com.taobao.taopai.business.image.album.loader.AlbumLoaderHelper;

public class AlbumPopupWindow implements AlbumLoaderHelper.LoaderCallback {
    private View contentView;
    private PopupWindow popupWindow;
    private AlbumAdapter adapter;
    private ListView listView;
    private AlbumLoaderHelper loaderHelper;

    public AlbumPopupWindow(FragmentActivity activity) {
        popupWindow = new AnimationPopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView = LayoutInflater.from(activity).inflate(R.layout.taopai_album_popup_window, null);
        popupWindow.setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.list);
        // The adapter starts with no cursor and fills once the first load finishes.
        adapter = new AlbumAdapter(activity, null, false);
        listView.setAdapter(adapter);
        loaderHelper = new AlbumLoaderHelper(activity);
        // Together with outside touch and focus, the background lets a touch outside the popup or
        // a back press dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(255));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Destroying the loader here makes the next show create it again instead of
                // reusing the old result through initLoader.
                loaderHelper.destory();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public void onLoadFinished(Cursor data) {
        // The loader owns the cursors and closes them, so swapCursor is used to leave the old
        // cursor open.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset() {
        adapter.swapCursor(null);
    }

    private PopupWindow.OnDismissListener dismissListener;

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public AlbumAdapter getAdapter() {
        return adapter;
    }

    public void setHeight(int height) {
        popupWindow.setHeight(height);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void show(View parent) {
        // Loading starts before the popup appears, so the list fills as soon as data arrives.
        loaderHelper.start(this);
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
