/*
 * Shows the album list in a drop-down popup backed by AlbumAdapter and receives album cursors as
 * the AlbumLoaderHelper callback. show starts the loader and then opens the window. Every
 * dismissal runs the internal dismiss listener, which destroys the loader before it notifies the
 * caller's listener. Cursors from the loader are swapped into the adapter, and the adapter's
 * cursor is cleared on reset.
 */
package com.taobao.android.pissarro.album.view;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.android.pissarro.album.loader.AlbumLoaderHelper;

public class AlbumPopupWindow implements AlbumLoaderHelper.LoaderCallback {
    private AlbumLoaderHelper loaderHelper;
    private PopupWindow.OnDismissListener dismissListener;
    private PopupWindow popupWindow;
    private AlbumAdapter adapter;

    private ListView listView;
    private View contentView;

    public AlbumPopupWindow(FragmentActivity activity) {
        popupWindow = new AnimationPopupWindow(activity);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        contentView = LayoutInflater.from(activity).inflate(R.layout.pissarro_album_popup_window, null);

        popupWindow.setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.list);

        // Starts with no cursor; rows appear once onLoadFinished swaps one in.
        adapter = new AlbumAdapter(activity, null, false);
        listView.setAdapter(adapter);



        loaderHelper = new AlbumLoaderHelper(activity);

        // The background drawable, together with outside-touchable and focusable, lets a touch
        // outside the window or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(255));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Tears down the loader and clears its callback; the next show registers the
                // callback again through start and loads afresh.
                loaderHelper.destory();

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        adapter.swapCursor(null);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        this.dismissListener = l;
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

    /**
     * The loader is started before the window opens, and each show passes this window to start
     * again, since dismissal clears it.
     */
    public void show(View view) {
        loaderHelper.start(this);

        popupWindow.showAsDropDown(view, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


}
