/*
 * Builds a DexClassLoader for a plugin dex or jar and returns null on any failure. Calls are
 * serialized within the process on the class and across processes by a ProcessMutex file in
 * oatDir, which is held until the loader is created and released in finally. Files whose names do
 * not end in .jar are loaded through a symlink with a .jar name, placed in a per-path directory
 * for optimized output.
 */
package com.uc.media.util;

import dalvik.system.DexClassLoader;

import java.io.File;

public class DexLoader {

	@SuppressWarnings("deprecation")
	public static ClassLoader loadDex(String path, String oatDir, String soDir) {
		synchronized (DexLoader.class) {
			return loadDexLocked(path, oatDir, soDir);
		}
	}
	
	@SuppressWarnings("deprecation")
	private static ClassLoader loadDexLocked(String path, String oatDir, String soDir) {
		ClassLoader classLoader = null;
		ProcessLock2.ProcessMutex lock = null;
		String realPath = path;
		
		try {
			File dexFile = new File(path);
			if (!dexFile.exists() ) {
				Logger2.error("ucmedia.DexLoader", "dex file not exists - " + path);
				return null;
			}
			
			File dir = new File(oatDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			// Lock and directory names include path.hashCode(), so different paths that share a
			// file name get separate locks and directories.
			lock = new ProcessLock2.ProcessMutex(DensityUtil2.joinPath(oatDir, "." + dexFile.getName() + "_" + path.hashCode() + ".locker"));
			if (!lock.isLocked()) 
				return null;
			
			String dexDir = DensityUtil2.joinPath(oatDir, ".ucmedia_plugins_" + path.hashCode());
			dir = new File(dexDir);
			if (!dir.exists() && !dir.mkdirs()) {
				Logger2.error("ucmedia.DexLoader", "create directory failed - " + dexDir);
				return null;
			}
			// a file without the .jar ending is loaded through a symlink that has one
			if (!path.endsWith(".jar")) {
				realPath = DensityUtil2.joinPath(dexDir, dexFile.getName() + "_" + path.hashCode() + ".jar");
				if (!DensityUtil2.createSymlink(path, realPath)) {
					Logger2.verbose("ucmedia.DexLoader", "make symlink: " + realPath + " <- " + path);
					return null;
				}
			}
			
			Logger2.verbose("ucmedia.DexLoader", "try to load dex: \n  " +
							"dex path: " + realPath + "\n  " +
			  	   "odex dir: " + dexDir + "\n" +
				   "    so dir: " + soDir);
			// The parent is DexLoader's own class loader, so classes visible to it are found there
			// before the plugin is searched.
			classLoader = new DexClassLoader(realPath, dexDir, soDir, DexLoader.class.getClassLoader());
			Logger2.verbose("ucmedia.DexLoader", "load dex done - " + classLoader);
		} catch (Throwable t) {
			Logger2.error("ucmedia.DexLoader", "load dex " + realPath + " failed: " + t);
			classLoader = null;
		} finally {
			if (lock != null)
				lock.unlock();
		}
		
		return classLoader;
	}

}
