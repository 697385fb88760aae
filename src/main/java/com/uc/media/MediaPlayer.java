/*
 * Common interface for one player driven by the service: playback control, data source and surface
 * setup, async preparation and release, a generic invoke call, and listeners for its events, with
 * getId identifying the player.
 */
package com.uc.media;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;

public interface MediaPlayer {
	boolean isPlaying();
	void pause();
	void start();
	int getDuration();
	int getPosition();
	void seekTo(long msec);
	int getBufferedPercent();
	void setVolume(float leftVolume, float rightVolume);

	void setDataSource(Context context, DataSource source) throws IOException;
	DataSource getDataSource();

	void setSurface(Surface surface);
	int getVideoWidth();
	int getVideoHeight();
	
	boolean isLooping();
	
	@Deprecated
	void reset();
	void prepareAsync();
	void release();

	int getId();

	Object invoke(String method, int arg1, int arg2, Object obj);

	void addListener(MediaPlayerListener2 listener);
	void removeListener(MediaPlayerListener2 listener);
}
