/*
 * Copies a native library packaged as a class-loader resource into the app's files directory and
 * loads it from there with System.load. In loadLibrary, copyLibFromApk picks the resource path
 * from the CPU ABI and clears old copies in the <soName>_bak folder. copyFromApk and copyStream
 * then write the file, which is loaded by absolute path. Errors are caught and surface only as a
 * false result. Two static helpers check the device for x86 ABIs and for NEON/ASIMD support.
 */
package com.alibaba.security.biometrics.facerecognition.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class SoLoader {
	private static SoLoader instance;
	private static Context appContext;


	private SoLoader(Context context){
		this.appContext=context;
	}

	/**
	 * Keeps the first instance; later calls ignore their context argument. The context field is
	 * static, so one context is shared.
	 */
	public static synchronized SoLoader getInstance(Context context){
		if(instance==null){
			instance=new SoLoader(context);
		}
		return instance;
	}

	/**
	 * Accepts entries whose name begins with a fixed prefix; used to find earlier copies of one
	 * library.
	 */
	private class NamePrefixFilter implements FileFilter{
		String prefix="";
		public NamePrefixFilter(String prefix){
			this.prefix=prefix;
		}

		@Override
		public boolean accept(File file) {
			return file.getName().startsWith(prefix);
		}

	}

	public boolean loadLibrary(String soName){

		// The copy lands at <filesDir>/<soName>_bak/lib<soName>.so, for example
		// files/foo_bak/libfoo.so for soName "foo".
		String soFolder = soName+"_bak";

		File dataDir=this.appContext.getFilesDir();
		String tag="loadSO"+soName;
		boolean ret=copyLibFromApk(dataDir.toString(),soFolder,soName);
		if(ret){
			String soLibName="lib"+soName+".so";
			String soPath=soFolder+File.separator+soLibName;
			File file=new File(dataDir.toString()+File.separator+soPath);
			if(file.exists()){
				try{
					tag="System.load:"+file.toString();
					// System.load takes an absolute file path. A link error is swallowed, and the
					// method falls through to false.
					System.load(file.toString());
					return true;
				}catch(UnsatisfiedLinkError ue){
					ue.toString();
				}
			}else{
				String text=String.format(Locale.ENGLISH,"error can't find %1$s lib in plugins_lib",soName);
			}
		}else{
			String stext=String.format(Locale.ENGLISH,"error copy %1$s lib fail",soName);
		}
		return false;
	}


	private void deleteFilesWithPrefix(File dir,String prefix){
		try{
			// If the folder does not exist yet, listFiles returns null and the loop throws. The
			// catch turns that into a no-op, so a first run continues to mkdirs.
			File[] files = dir.listFiles(new NamePrefixFilter(prefix));
			for(File f : files) {
				deleteRecursively(f);
			}
		}catch(Exception e){
			e.toString();
		}
	}

	/**
	 * Depth-first: children are removed before their directory, because File.delete fails on a
	 * non-empty directory.
	 */
	private void deleteRecursively(File file) {
		if(file.exists()){
			if (file.isFile()){
				file.delete();
			} else if (file.isDirectory()){
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
				file.delete();
			}
		}
	}

	private boolean copyLibFromApk(String dataDirectory,String soFolder,String soName){
		boolean copyRet=false;

		// Reads only the primary ABI. x86, armeabi* and arm64* all resolve to the same lib/armeabi
		// entry, and any other ABI returns false without copying.
		String cpuAbi = Build.CPU_ABI;
		String soLibName="lib"+soName+".so";
		String text="copySo2DataLib, dataDirectory="+dataDirectory+", soFolder="+soFolder+", soName="+soName+", Build.CPU_ABI="+cpuAbi+",soLibName="+soLibName;
		String libInApkPath="";
		if ("x86".equals(cpuAbi)) {
			libInApkPath="lib/armeabi/"+soLibName;
		} else if (cpuAbi.startsWith("armeabi")) {
			libInApkPath="lib/armeabi/"+soLibName;
		} else if (cpuAbi.startsWith("arm64")) {
			libInApkPath="lib/armeabi/"+soLibName;
		} else {
			String logMsg="model is not support for the so:"+soName;
			return false;
		}
		
		try {
			File dstSoFolder=new File(dataDirectory+File.separator+soFolder);
			File dstSo=new File(dstSoFolder.toString()+File.separator+soLibName);

			// Removes earlier files named lib<soName>* inside the folder, then makes sure the
			// folder exists before writing.
			deleteFilesWithPrefix(dstSoFolder,"lib"+soName);
			dstSoFolder.mkdirs();
			copyRet=copyFromApk(dataDirectory,libInApkPath,soLibName,dstSo);

		} catch (Exception e) {
			e.toString();
		}

		return copyRet;
	}

	private boolean copyFromApk(String dataDirectory,String zipPath,String soLibName,File dstSo){
		// The resource is looked up through this class's loader; a missing entry returns false.
		InputStream is=SoLoader.class.getClassLoader().getResourceAsStream(zipPath);
		boolean ret=false;
		if(is!=null){
			ret=copyStream(is,dstSo);
			try {
				is.close();
			} catch (IOException e) {
				e.toString();
			}
		}else{
			String tmpLog="error: can't find "+soLibName+" in apk";
			ret=false;
		}
		return ret;
	}
	/**
	 * Replaces outFile with the full contents of is in 1 KB chunks. Any IOException during the
	 * copy or the closes makes the result false, and a partly written file stays on disk.
	 */
	private boolean copyStream(InputStream is,File outFile){
		BufferedInputStream bis=null;
		BufferedOutputStream dest=null;
		FileOutputStream os=null;
		
		boolean copyRet=true;
		try{
			if(outFile.exists()){
				outFile.delete();
			}
			outFile.createNewFile();
			bis = new BufferedInputStream(is);
			os=new FileOutputStream(outFile);
			
			dest=new BufferedOutputStream(os);
			int count;
			byte data[] = new byte[1024];
            while ((count = bis.read(data))!= -1) {
                dest.write(data, 0, count);
            }
            dest.flush();
            os.flush();
            
		}catch(FileNotFoundException fne){
			fne.toString();
			copyRet=false;
		}catch(IOException ie){
			ie.toString();
			copyRet=false;
		}finally{
			try{
				if(os!=null){
					os.close();
				}
				if(bis!=null){
					bis.close();
				}
				if(dest!=null){
					dest.close();
				}
				
			}catch(IOException e){
				e.toString();
				copyRet=false;
			}
		}
		return copyRet;
	}

	/**
	 * 判断是否为x86设备
	 * @return
     */
	public static boolean isX86() {
		// True if either legacy ABI field equals x86 ignoring case, or, on API 21 and later, any
		// SUPPORTED_ABIS entry contains x86, which also matches x86_64.
		if ("x86".equalsIgnoreCase(android.os.Build.CPU_ABI)
				|| "x86".equalsIgnoreCase(android.os.Build.CPU_ABI2)) {
			return true;
		} else if (Build.VERSION.SDK_INT >= 21) {
			String abis[] = Build.SUPPORTED_ABIS;
			if (abis != null && abis.length > 0) {
				for (int i = 0; i < abis.length; ++i) {
					if (abis[i] != null && abis[i].toLowerCase().contains("x86")) {
						return true;
					}
				}
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Scans /proc/cpuinfo for a trimmed, lower-cased line starting with "features". Returns true
	 * if a space-separated token contains neon or equals asimd, the 64-bit ARM flag. Any failure,
	 * including an unreadable file, yields false.
	 */
	public static boolean hasNeonSupport() {
		try {
			FileInputStream is = new FileInputStream("/proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(ir);
			try {
				String line = null;
				while ((line = br.readLine()) != null) {
					line = line.trim().toLowerCase();
					if (line.startsWith("features")) {
						String[] features = line.split(" ");
						for (String feature : features) {
							if (feature.contains("neon")
									|| "asimd".equals(feature)) {
								return true;
							}
						}
					}
				}
			} finally {
				br.close();
				ir.close();
				is.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}
}
