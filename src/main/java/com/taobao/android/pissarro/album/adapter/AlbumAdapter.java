/*
 * Binds each row of an album cursor to a list item that shows the album name, its item count and a
 * cover thumbnail. The CursorAdapter positions the cursor and calls newView to inflate an item,
 * then bindView to fill it. bindView reads the current row through MediaAlbums.valueOf, so it only
 * sees the row the cursor is on at that moment. Covers load through the shared Pissarro image
 * loader, using options fixed when the adapter is built.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;

public class AlbumAdapter extends CursorAdapter {
    /**
     * Built once per adapter and reused for every cover: animated loading with a 300 by 300
     * override size.
     */
    private ImageOptions mOptions;
    private Context mContext;

    public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.animate();
        builder.setOverrideSize(300, 300);
        mOptions = builder.build();
        mContext = context;
    }

    public AlbumAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.animate();
        builder.setOverrideSize(300, 300);
        mOptions = builder.build();
        mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MediaAlbums albums = MediaAlbums.valueOf(cursor);
        TextView textView = (TextView) view.findViewById(R.id.album_display_name);
        // Strings come from mContext, the constructor's context, not from the context passed to
        // bindView.
        textView.setText(albums.getBucketDisplayName(mContext));

        TextView totalTextView = (TextView) view.findViewById(R.id.album_total);
        totalTextView.setText(String.format(mContext.getString(R.string.pissarro_album_total), albums.getCount()));

        ImageView coverView = (ImageView) view.findViewById(R.id.album_cover);
        Pissarro.getImageLoader().display(albums.getCoverPath(), mOptions, coverView);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The parent is passed for layout params only; the list view attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.pissarro_album_item, viewGroup, false);
    }
}
