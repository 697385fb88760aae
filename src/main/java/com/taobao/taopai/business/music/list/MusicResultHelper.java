/*
 * Builds the result Intent that is returned when a track is chosen. It carries the MusicInfo and
 * category name as given, a MusicResource copied field by field from the MusicInfo, the
 * like-changed flag, and the action type "add".
 */
package com.taobao.taopai.business.music.list;

import android.content.Intent;
import android.os.Parcelable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.res.MusicResource;

public class MusicResultHelper {

    /**
     * musicInfo must be non-null because its fields are read directly; categoryName may be null
     * and is stored as given.
     */
    public static Intent createResultIntent(MusicInfo musicInfo, String categoryName, boolean hasLikeChanged) {
        Intent data = new Intent();

        data.putExtra("music_info", musicInfo);
        data.putExtra("selected_category_name", categoryName);

        MusicResource musicResource = new MusicResource();
        musicResource.artists = musicInfo.author;
        musicResource.duration = musicInfo.duration;
        musicResource.liked = musicInfo.hasLike;
        musicResource.logoUrl = musicInfo.logo;
        musicResource.id = musicInfo.musicId;
        musicResource.name = musicInfo.name;
        // musicPath and filePath both take the same local file path.
        musicResource.musicPath = musicInfo.filePath;
        musicResource.filePath = musicInfo.filePath;
        musicResource.musicWavePath = musicInfo.wavePath;
        musicResource.vendorType = musicInfo.vendorType;
        musicResource.refrainStartTime = musicInfo.refrainStartTime;
        musicResource.refrainEndTime = musicInfo.refrainEndTime;

        // The cast makes Java pick the Parcelable overload of putExtra for the resource.
        data.putExtra("select_music", (Parcelable) musicResource);
        data.putExtra("like_change", hasLikeChanged);
        // "add" sets this result apart from the "clear" and "none" action types that
        // MusicSelectPresenter writes when the screen is closed.
        data.putExtra("action_type", "add");
        return data;
    }
}
