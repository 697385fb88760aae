/*
 * Writes a ZIP archive to the path given to the constructor, from one path, several paths or
 * several File objects. Each public compress opens a new FileOutputStream on that path, so a call
 * replaces any earlier archive. Every source then goes through a recursive walk that adds files as
 * entries and descends into directories. Entry names start at the source itself: a directory
 * "logs" holding "a.txt" becomes the entry "logs/a.txt", and a plain file keeps just its name.
 */
package com.alibaba.mobileim.wxlib.utils;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
	private static final int BUFFER = 8192;

	private File zipFile;

	public ZipCompressor(String pathName) {
		zipFile = new File(pathName);
	}

	/**
	 * Returns false when the source path is missing or any write fails, logging the exception.
	 */
	public boolean compress(String zipPaths) {
		File zipPath = new File(zipPaths);
		if (!zipPath.exists()) {
			return false;
		}
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
			CheckedOutputStream cos = new CheckedOutputStream(fileOutputStream,
					new CRC32());
			ZipOutputStream out = new ZipOutputStream(cos);
			String basedir = "";
			compress(zipPath, out, basedir);
			out.close();
			return true;
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
			return false;
		}
	}

	public void compress(String[] filePaths) {
		if (null == filePaths || filePaths.length == 0)
			return;
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
			CheckedOutputStream cos = new CheckedOutputStream(fileOutputStream,
					new CRC32());
			ZipOutputStream out = new ZipOutputStream(cos);
			String basedir = "";
			for (String filePath : filePaths) {
				// Empty path strings are skipped here; paths that don't exist are skipped later in
				// compressFile.
				if(!TextUtils.isEmpty(filePath)) {
					compress(new File(filePath), out, basedir);
				}
			}
			out.close();
		} catch (Exception e) {
		}
	}

	public void compress(File[] srcFiles) {
		if (null == srcFiles || srcFiles.length <= 0) {
			return;
		}

		ZipOutputStream out = null;
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
			CheckedOutputStream cos = new CheckedOutputStream(fileOutputStream,
					new CRC32());
			out = new ZipOutputStream(cos);
			String basedir = "";

			for (File srcFile : srcFiles) {
				// A failure in any source aborts the remaining ones, but the finally block still
				// closes the stream and finishes the archive.
				compress(srcFile, out, basedir);
			}
		} catch (Exception e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void compress(File file, ZipOutputStream out, String basedir) {
		if (file.isDirectory()) {
			this.compressDirectory(file, out, basedir);
		} else {
			this.compressFile(file, out, basedir);
		}
	}

	private void compressDirectory(File dir, ZipOutputStream out, String basedir) {
		if (!dir.exists())
			return;

		File[] files = dir.listFiles();
		// Empty directories add no entry, since only files are written.
		for (int i = 0; i < files.length; i++) {
			compress(files[i], out, basedir + dir.getName() + "/");
		}
	}

	private void compressFile(File file, ZipOutputStream out, String basedir) {
		if (!file.exists()) {
			return;
		}
		try {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(file));
			// Two sources with the same name under the same prefix make putNextEntry throw a
			// ZipException, which ends the whole run.
			ZipEntry entry = new ZipEntry(basedir + file.getName());
			out.putNextEntry(entry);
			int count;
			byte data[] = new byte[BUFFER];
			while ((count = bis.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}
			bis.close();
		} catch (Exception e) {
			// IO errors are rethrown unchecked so that they reach the catch blocks of the public
			// compress methods.
			throw new RuntimeException(e);
		}
	}
}
