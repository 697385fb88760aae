/*
 * Cursor-backed list adapter for photo albums. Each row shows an album's display name, its item
 * count and a cover image loaded center-cropped at a fixed 300 by 300 size. Both constructors
 * build the same ImageOptions once, and every row reuses that instance.
 */
package com.taobao.taopai.business.image.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;

public class AlbumAdapter extends CursorAdapter {

    private ImageOptions mOptions;

    private Context mContext;

    public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCenterCrop();
        builder.setTargetSizeLegacy(300, 300);
        mOptions = builder.build();
        mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Reads the row the cursor is positioned on; CursorAdapter moves the cursor before it
        // calls bindView.
        final MediaAlbums contentInfo = MediaAlbums.valueOf(cursor);
        // 文件夹名称
        TextView albumName = (TextView) view.findViewById(R.id.album_display_name);
        albumName.setText(contentInfo.getBucketDisplayName(mContext));

        // 当前文件夹数量
        TextView total = (TextView) view.findViewById(R.id.album_total);
        // The count is put into the localized format string taken from resources.
        total.setText(String.format(mContext.getString(R.string.taopai_pissarro_album_total), contentInfo.getCount()));

        ImageView cover = (ImageView) view.findViewById(R.id.album_cover);
        Pissarro.getImageLoader().display(contentInfo.getCoverPath(), mOptions, cover);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching: the list view attaches the row itself, and the parent still
        // supplies layout parameters.
        return LayoutInflater.from(context).inflate(R.layout.taopai_album_item, parent, false);
    }

    /**
     * Same setup as the boolean constructor, for callers that pass CursorAdapter flags.
     */
    public AlbumAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCenterCrop();
        builder.setTargetSizeLegacy(300, 300);
        mOptions = builder.build();
        mContext = context;
    }
}
