/*
 * Holds an observable selection over a Project's video tracks. The selection is stored as a track
 * id taken from ProjectCompat.getRawIndex, not as a list position, and -1 means nothing is
 * selected. Positions and ids are converted by scanning the video group in child order. Every
 * change that reaches a new selection calls notifyPropertyChanged so bound views refresh.
 */
package com.taobao.taopai.business.record;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.VideoTrack;

public class VideoListModel extends BaseObservable {

	private final Project project;

	/**
	 * Holds a track id, not a position, despite its name.
	 */
	private int selectedIndex = -1;

	public VideoListModel(Project project) {
		this.project = project;
	}

	private VideoTrack findTrackById(int target) {
		// This is a linear scan that casts every child to VideoTrack, so the group must hold only
		// video tracks.
		for (Node node : ProjectCompat.getVideoGroup(project).getChildNodes()) {
			VideoTrack track = (VideoTrack)node;
			if (getTrackId(track) == target) {
				return track;
			}
		}
		return null;
	}

	private int findTrackPosition(int target) {
		int i = 0;
		for (Node node : ProjectCompat.getVideoGroup(project).getChildNodes()) {
			VideoTrack track = (VideoTrack)node;
			if (getTrackId(track) == target) {
				return i;
			}
			++i;
		}
		return -1;
	}

	@Bindable
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Nullable
	public VideoTrack getSelectedTrack() {
		// Returns null when nothing is selected or the selected id is no longer in the group.
		return findTrackById(selectedIndex);
	}

	public long getTrackIdAt(int position) {
		VideoTrack track = ProjectCompat.getVideo(project, position);
		// An empty position gives -1, the same value as "no selection", so isSelected on a missing
		// position is true while nothing is selected.
		return null != track ? getTrackId(track) : -1;
	}

	public boolean isSelected(int position) {
		return getTrackIdAt(position) == this.selectedIndex;
	}

	public void setSelectedIndex(int index) {
		// index must name an existing track, because the lookup result goes straight into
		// getTrackId.
		int trackId = getTrackId(ProjectCompat.getVideo(project, index));
		if (selectedIndex == trackId) {
			return;
		}
		selectedIndex = trackId;
		notifyPropertyChanged(13);
	}

	public void removeSelectedTrack() {
		// After removal, the selection moves to the last remaining track, and setSelectedIndex
		// sends the notification. The notification below covers the case where no track is left.
		final int position = findTrackPosition(selectedIndex);
		ProjectCompat.removeVideoAt(project, position);
		selectedIndex = -1;
		selectLastTrack();
		if (-1 == selectedIndex) {
			notifyPropertyChanged(13);
		}
	}

	public void selectLastTrack() {
		final int position = ProjectCompat.getVideoCount(project);
		if (0 < position) {
			setSelectedIndex(position - 1);
		}
	}

	public void selectTrackById(long target) {
		if (selectedIndex == target) {
			return;
		}
		// Ids that are not in the project are ignored. The long id is cut down to int for both the
		// lookup and the stored value.
		if (0 > findTrackPosition((int) target)) {
			return;
		}
		selectedIndex = (int) target;
		notifyPropertyChanged(13);
	}

	public int getTrackCount(){
		return ProjectCompat.getVideoCount(project);
	}

	public VideoTrack getTrackAt(int position){
		return ProjectCompat.getVideo(project, position);
	}

	private static int getTrackId(@NonNull VideoTrack track){
		return ProjectCompat.getRawIndex(track);
	}
}
