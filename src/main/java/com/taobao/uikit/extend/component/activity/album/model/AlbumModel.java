/*
 * Holds the album picker's data as static lists shared by every caller: folder paths, folder
 * names, per-folder image counts and image paths, plus album indexes, a preview index and a
 * selected count. getInstance lazily creates the one instance, and its constructor runs initData,
 * which seeds index 0 of the three folder lists with a placeholder entry. clearData empties
 * everything, including those seeded entries.
 */
package com.taobao.uikit.extend.component.activity.album.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类为文件夹数据模型，使用单例模式为唯一实例
 * 
 */

public final class AlbumModel {
	
	/**
	 * 文件路径
	 */
	public static List<String> albumPaths;
	
	/**
	 * 文件名称
	 */
	public static List<String> albumNames;
	
	/**
	 * 文件中的图片数量
	 */
	public static List<Integer> albumCounts;
	
	/**
	 * 图片路径
	 */
	public static List<String> imagePaths;

	/** AlbumModel单例 */
	public static AlbumModel instance;

	/**
	 * 私有构造方法不允许外部调用创建新对象
	 */
	private AlbumModel() {
		// initData runs only here, on first creation, so the lists are seeded once per instance.
		initData();
	}

	/**
	 * 返回AlbumModel实例
	 */
	public static AlbumModel getInstance() {
		// Not synchronized, so the null check and creation assume calls from a single thread.
		if (instance == null) {
			instance = new AlbumModel();
		}
		return instance;
	}

	/**
	 * 清除数据
	 */
	public void clearData(){
		// This also removes the index 0 entries added by initData; getInstance will not re-seed
		// them, so initData must be called again to restore them.
		albumPaths.clear();
		albumNames.clear();
		albumCounts.clear();
		imagePaths.clear();
		selectedCount = 0;
	}
	
	public static int lastAlbumIndex = 0;
	public static int currentAlbumIndex = 0;

	/** 预览索引 */
	public static int previewIndex;

	public static int selectedCount = 0;
	
	public void initData() {
		if (albumPaths == null) {
			albumPaths = new ArrayList<String>();
		}
		// The size checks make repeated calls idempotent: an entry is added only to an empty list,
		// so the three folder lists stay aligned at index 0.
		if (albumPaths.size() == 0) {
			albumPaths.add("");
		}
		if (albumNames == null) {
			albumNames = new ArrayList<String>();
		}
		if (albumNames.size() == 0) {
			albumNames.add("所有图片");
		}
		if (albumCounts == null) {
			albumCounts = new ArrayList<Integer>();
		}
		if (albumCounts.size() == 0) {
			albumCounts.add(0);
		}
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		// This sets the count to 9, while clearData resets it to 0.
		selectedCount = 9;
	}

}
